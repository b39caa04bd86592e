package com.caltano.constructionwaste.driver.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.caltano.constructionwaste.driver.databinding.FragmentOrderReceiveBinding
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The order lobby: waiting orders to take (status 4) and to assign (status 5), 30 a page.
 */
class OrderReceiveFragment : AppFragment<FragmentOrderReceiveBinding>() {

    private var fragmentList = listOf<MainSubFragment>()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentOrderReceiveBinding = FragmentOrderReceiveBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Status 4 is the first tab and 5 the second, matching the order of tabTitles.
        fragmentList = listOf(4, 5).map { status ->
            MainSubFragment().apply {
                arguments = bundleOf("status" to status)
                // Taking an order changes both lists.
                refreshCallback = object : DataCallback<String> {
                    override fun onCallback(data: String) {
                        // fragmentList is read when the callback runs, so it refreshes both pages
                        // even though the callback is built inside the map.
                        fragmentList.forEach { it.loadList(true) }
                    }
                }
            }
        }
        viewBinding?.run {
            // Both pages and the adapter are rebuilt each time the view is created.
            viewPager.adapter = FragmentPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
                setFragments(fragmentList)
            }
            val tabTitles = listOf("运输", "分配")
            TabLayoutMediator(tablayout, viewPager) { tab, position ->
                tab.text = tabTitles[position]
            }.attach()
        }
    }

    override fun onResume() {
        super.onResume()
        showPosition()
    }

    // The bottom-tab pager shows this page without resuming it.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) showPosition()
    }

    // Distances are measured from the latest fix.
    private fun showPosition() = fragmentList.forEach {
        // This stays null until some location fix has been received.
        it.position = AppUtils.location
        it.updateUI()
    }
}
