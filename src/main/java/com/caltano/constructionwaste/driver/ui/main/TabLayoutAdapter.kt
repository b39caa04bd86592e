package com.caltano.constructionwaste.driver.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabLayoutAdapter(  //fragment的集合
    var fmList: List<Fragment>,
    fm: FragmentManager
) :
    FragmentStatePagerAdapter(fm) {
    // Returns the Fragment associated with a specified position.
    override fun getItem(position: Int): Fragment {
        // Returns the given instance, so fmList must hold one fragment per page, in tab order.
        return fmList[position]
    }

    // Returns the number of views available.
    override fun getCount(): Int {
        return fmList.size
    }

}
