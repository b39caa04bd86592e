/*
 * Turns a list of CleanSiteAddress items into SiteVH rows, inflated from ItemCleanSiteBinding
 * without attaching them to the parent.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.view.LayoutInflater
import android.view.ViewGroup

import com.caltano.constructionwaste.driver.databinding.ItemCleanSiteBinding
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.ui.base.AppAdapter

class SitesAdapter : AppAdapter<CleanSiteAddress, SiteVH>() {

    override fun createViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ) = SiteVH(ItemCleanSiteBinding.inflate(layoutInflater, parent, false))

    /**
     * Each row is bound by its index into the base adapter's data list.
     */
    override fun onBindViewHolder(holder: SiteVH, position: Int) {
        holder.bind(getDataList()[position])
    }

}
