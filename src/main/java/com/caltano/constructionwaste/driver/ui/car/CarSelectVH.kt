/*
 * Shows one car in a selectable list, writing its car number, weight and container size into the
 * row's three text views. All three are painted blue when the row is selected and black otherwise;
 * the holder is the row's click listener.
 */
package com.caltano.constructionwaste.driver.ui.car

import android.graphics.Color
import android.os.Bundle

import com.caltano.constructionwaste.driver.databinding.ItemCarSelectBinding
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder

class CarSelectVH(val vb: ItemCarSelectBinding) : AppViewHolder<Bundle>(vb) {
    init {
        vb.root.setOnClickListener(this)
    }

    fun bind(data: CarListRsp, position: Int, selected: Boolean) {
        // The color follows only the selected flag, so rebinding a recycled row resets any earlier
        // highlight.
        val color = if (selected)
            "#0899D3"
        else
            "#000000"
        val intColor = Color.parseColor(color)
        vb.carNo.setTextColor(intColor)
        vb.weight.setTextColor(intColor)
        vb.size.setTextColor(intColor)
        vb.carNo.text = data.carNo
        vb.weight.text = data.weight.toString()
        vb.size.text = data.containerSize.toString()
    }

}
