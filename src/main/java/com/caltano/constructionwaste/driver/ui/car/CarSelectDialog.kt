/*
 * Shows a full-screen dialog of tabbed car lists: an "all" page first, then one page per entry in
 * AppUtils.carTypeList, each a CarSelectSubFragment given a status argument. The dialog copies its
 * callback into every page while building them in onViewCreated, so setCallback must run before
 * the view is created. A later call does not reach pages that already exist. Swiping is turned
 * off, so only tab taps move between pages, through onTabSelected.
 */
package com.caltano.constructionwaste.driver.ui.car

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentCommonViewPageBinding
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.main.FragmentPagerAdapter
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CarSelectDialog : AppDialog<FragmentCommonViewPageBinding>(), TabLayout.OnTabSelectedListener {

    /**
     * Holds no logic of its own. Pages call it with the bound car's id after a successful bind.
     */
    private var callback: DataCallback<Int>? = null
    private var fragmentList = mutableListOf<CarSelectSubFragment>()

    companion object {
        fun createDialog(): CarSelectDialog {
            return CarSelectDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog_fullScreen)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCommonViewPageBinding? {
        return FragmentCommonViewPageBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the window to fill the screen in both directions, alongside the no-frame
        // full-screen style set in onCreate.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Page 0 gets status -1, which the page reads as all car types. It also replaces any list
        // from an earlier view creation.
        fragmentList = mutableListOf(CarSelectSubFragment().apply {
            arguments = bundleOf("status" to -1)
            okCallback = callback
        })


        viewBinding?.apply {
            titleBar.setOnBackClickListener {
                dismiss()
            }
            titleBar.setTitle("车辆选择")
            tablayout.addOnTabSelectedListener(this@CarSelectDialog)
            // The titles stay index-aligned with fragmentList. Index 0 is the "all" title, then
            // one name per car type in list order; for example, two types give three tabs. If
            // carTypeList is null, only the "all" page and tab exist.
            var list = mutableListOf<String>("全部")
            AppUtils.carTypeList?.apply {
                forEach {
                    list.add(it.name)
                    fragmentList.add(CarSelectSubFragment().apply {
                        arguments = bundleOf("status" to it.id)
                        okCallback = callback
                    })
                }
                // There are size + 1 pages, so a limit of size keeps every other page alive. Their
                // loaded lists survive tab switches. ViewPager2 takes no limit below 1.
                viewPager.offscreenPageLimit = maxOf(size, 1)
            }

            // The adapter is built on childFragmentManager and the view lifecycle, so the pages
            // belong to this dialog's view.
            viewPager.adapter = FragmentPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply { setFragments(fragmentList) }
            // With swiping off, page changes come only from tab selection.
            viewPager.isUserInputEnabled = false
            // Each tab's label is the title at its position, which relies on the titles matching
            // fragmentList one to one.
            TabLayoutMediator(tablayout, viewPager) { tab, position ->
                tab.text = list[position]
            }.attach()
        }
    }

    fun setCallback(callback: DataCallback<Int>?) {
        this.callback = callback
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        viewBinding?.viewPager?.apply {
            // Jumps straight to the tapped tab's page without a smooth scroll.
            setCurrentItem(tab!!.position, false)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Only tab 0 reacts to reselection, by setting the current page to 0 again.
        if (tab?.position.toString() == "0") {
            viewBinding?.viewPager?.apply {
                setCurrentItem(tab!!.position, false)
            }
        }
    }

}
