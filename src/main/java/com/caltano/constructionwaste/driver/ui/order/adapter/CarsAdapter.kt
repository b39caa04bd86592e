/*
 * Shows CleanItem rows in CarVH holders and passes the adapter-wide initiator to each bind. It
 * also remembers the item behind the latest click so it can be read afterwards.
 */
package com.caltano.constructionwaste.driver.ui.order.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.caltano.constructionwaste.driver.databinding.ItemOrderDetailCarBinding
import com.caltano.constructionwaste.driver.net.resp.CleanItem
import com.caltano.constructionwaste.driver.ui.base.AppAdapter

class CarsAdapter : AppAdapter<CleanItem, CarVH>() {

    /**
     * Reset to null on each setDataList call, including appends.
     */
    var lastClickItem: CleanItem? = null

    // A value of 2 hides the first two action buttons in each row
    var initiator = 1

    override fun setDataList(data: List<CleanItem>?, append: Boolean) {
        lastClickItem = null
        super.setDataList(data, append)
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ) = CarVH(ItemOrderDetailCarBinding.inflate(layoutInflater, parent, false))

    override fun onBindViewHolder(holder: CarVH, position: Int) {
        holder.bind(getDataList()[position], initiator)
    }

    override fun onViewHolderClick(v: View?, position: Int, data: Bundle?) {
        // Stored before calling super, so the item is already set while the base click handling
        // runs.
        lastClickItem = getDataList()[position]
        super.onViewHolderClick(v, position, data)
    }

}
