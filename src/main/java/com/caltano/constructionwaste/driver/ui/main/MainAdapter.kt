/*
 * Binds OrderListRsp rows into MainVH holders inflated from ItemOrderListBinding, passing the
 * shared curPosition into each bind so a row can show its distance.
 */
package com.caltano.constructionwaste.driver.ui.main

import android.view.LayoutInflater
import android.view.ViewGroup

import com.amap.api.maps2d.model.LatLng
import com.caltano.constructionwaste.driver.databinding.ItemOrderListBinding
import com.caltano.constructionwaste.driver.net.resp.OrderListRsp
import com.caltano.constructionwaste.driver.ui.base.AppAdapter

/**
 * 订单列表
 */
class MainAdapter : AppAdapter<OrderListRsp, MainVH>() {

    /**
     * Changing this only affects rows bound afterwards; nothing here triggers a rebind.
     */
    var curPosition: LatLng? = null
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = MainVH(ItemOrderListBinding.inflate(layoutInflater, parent, false))

    override fun onBindViewHolder(holder: MainVH, position: Int) {
        holder.bind(dataList[position],curPosition)
    }
}
