/*
 * Shows a list of image source strings, each handed to a WastePicVH that loads it. Holders are
 * inflated from ItemWastePicBinding without attaching them to the parent.
 */
package com.caltano.constructionwaste.driver.ui.order.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.caltano.constructionwaste.driver.databinding.ItemWastePicBinding
import com.caltano.constructionwaste.driver.ui.base.AppAdapter

class WastePicAdapter : AppAdapter<String, WastePicVH>() {
    override fun createViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ) = WastePicVH(ItemWastePicBinding.inflate(layoutInflater, parent, false))

    override fun onBindViewHolder(holder: WastePicVH, position: Int) {
        holder.bind(getDataList()[position])
    }
}
