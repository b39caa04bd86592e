/*
 * Shows one clean-site entry's name and address. The holder registers itself as the click listener
 * for the go button.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.os.Bundle

import com.caltano.constructionwaste.driver.databinding.ItemCleanSiteBinding
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder

class SiteVH(
    val vb: ItemCleanSiteBinding
) : AppViewHolder<Bundle>(vb) {

    init {
        vb.go.setOnClickListener(this)
    }

    fun bind(data: CleanSiteAddress) {
        with(vb) {
            title.text = data.name
            des.text = data.address
        }
    }
}
