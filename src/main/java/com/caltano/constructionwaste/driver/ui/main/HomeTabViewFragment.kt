/*
 * Builds a three-tab home screen. onViewCreated adds custom-view tabs to the TabLayout, registers
 * this fragment as their listener, and gives the ViewPager a TabLayoutAdapter over a MainFragment,
 * an OrderReceiveFragment and a MineFragment. Selecting a tab moves the pager to the same index
 * without animation, so the tab order and the fragment list order must stay aligned.
 */
package com.caltano.constructionwaste.driver.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentMainTabBinding
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.ui.mine.MineFragment
import com.google.android.material.tabs.TabLayout

class HomeTabViewFragment :
    AppFragment<FragmentMainTabBinding>(), View.OnClickListener,TabLayout.OnTabSelectedListener {


    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): FragmentMainTabBinding {
        return FragmentMainTabBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If viewBinding is null, none of the tabs or pages are set up.
        viewBinding?.apply {
            val tabHome = mainTabLayout.newTab().also {
                it.customView = getTabView("首页", R.drawable.selector_icon_home)
            }
            val tabLobby = mainTabLayout.newTab().also {
                it.customView = getTabView("接单大厅", R.drawable.selector_icon_lobby)
            }
            val tabMine = mainTabLayout.newTab().also {
                it.customView = getTabView("我的", R.drawable.selector_icon_mine)
            }

            // Adding order gives tab positions 0, 1 and 2, matching the indices of the fragments
            // list below.
            mainTabLayout.addTab(tabHome)
            mainTabLayout.addTab(tabLobby)
            mainTabLayout.addTab(tabMine)
            // Registered after the tabs are added, so the automatic selection of the first added
            // tab fires no callback; the pager starts at item 0 anyway.
            mainTabLayout.addOnTabSelectedListener(this@HomeTabViewFragment)



            val fragments = listOf<Fragment>(
                MainFragment(),
                OrderReceiveFragment(),
                MineFragment()
            )
            // Pages are created through the activity's supportFragmentManager rather than this
            // fragment's child manager.
            val adapter = TabLayoutAdapter(fragments,
                requireActivity().supportFragmentManager)
            mainViewPager.adapter = adapter
            mainViewPager.isSaveEnabled=false // 防止fragment 恢复现场
            // With three pages and a limit of 2, every page stays alive: from page 0, pages 1 and
            // 2 are both retained.
            mainViewPager.offscreenPageLimit=2
        }
    }


    /**
     * Inflated with a null parent, so the root's layout params from item_tab_view are not applied;
     * the caller installs the returned view as the tab's customView.
     */
    private fun getTabView(title:String, iconRes: Int): View {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.item_tab_view, null)

        val tv: TextView = view.findViewById(R.id.tv) //标题
        val iv: ImageView = view.findViewById(R.id.iv) //图标

        tv.text = title
        iv.setImageResource(iconRes)
        return view
    }


    override fun onClick(v: View?) {
        when (v) {

        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tab position is used directly as the pager index.
        viewBinding?.mainViewPager?.setCurrentItem(tab!!.position, false)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Only reselecting the first tab re-applies the pager position; reselecting other tabs
        // does nothing.
        if (tab?.position.toString() == "0")
            viewBinding?.mainViewPager?.setCurrentItem(tab!!.position,false)
    }

}
