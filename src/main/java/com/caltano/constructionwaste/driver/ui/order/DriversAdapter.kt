/*
 * Shows DriverInfo rows in DriverVH holders and keeps one selected position. Each bind passes that
 * position to the holder. A click moves the selection before the base adapter's click handling
 * runs.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.caltano.constructionwaste.driver.databinding.ItemDriverBinding
import com.caltano.constructionwaste.driver.net.resp.DriverInfo
import com.caltano.constructionwaste.driver.ui.base.AppAdapter

class DriversAdapter : AppAdapter<DriverInfo, DriverVH>() {

    /**
     * Starts at NO_POSITION, so no row counts as selected until the first click.
     */
    var checkedPosition = RecyclerView.NO_POSITION

    override fun createViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ) = DriverVH(ItemDriverBinding.inflate(layoutInflater, parent, false))

    override fun onBindViewHolder(holder: DriverVH, position: Int) {
        holder.bind(getDataList()[position], checkedPosition)
    }

    override fun onViewHolderClick(v: View?, position: Int, data: Bundle?) {
        // Refreshes the previously selected row while its index is still known, so it rebinds
        // against the new checkedPosition.
        notifyItemChanged(checkedPosition)
        checkedPosition = position
        super.onViewHolderClick(v, position, data)
    }
}
