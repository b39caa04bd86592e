/*
 * Feeds a ViewPager2 from a replaceable list of ready-made fragment instances. setFragments swaps
 * the whole list and refreshes the pager, and createFragment returns the stored instance at a
 * position.
 */
package com.caltano.constructionwaste.driver.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.util.LinkedList

class FragmentPagerAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(
    fragmentManager, lifecycle
) {


    private val fragmentList: LinkedList<Fragment> = LinkedList()


    /**
     * Callers pass already-built fragments; the old list is dropped entirely before the refresh.
     */
    fun setFragments(data: List<Fragment>) {
        fragmentList.clear()
        fragmentList.addAll(data)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount() = fragmentList.size

    /** Each stored instance is its own item, so a new list's fragments replace the shown ones. */
    override fun getItemId(position: Int) = fragmentList[position].hashCode().toLong()

    /**
     * Answers with the same hash-based ids as getItemId, so ids of replaced instances report
     * false.
     */
    override fun containsItem(itemId: Long) = fragmentList.any { it.hashCode().toLong() == itemId }
}
