/*
 * Shows cars in a list and marks a row as chosen when its item equals selectedCar; callers that
 * change selectedCar must refresh the rows so the mark moves.
 */
package com.caltano.constructionwaste.driver.ui.car

import android.view.LayoutInflater
import android.view.ViewGroup

import com.caltano.constructionwaste.driver.databinding.ItemCarSelectBinding
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.ui.base.AppAdapter

class CarSelectAdapter: AppAdapter<CarListRsp, CarSelectVH>() {

    var selectedCar: CarListRsp? = null

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): CarSelectVH {
        return CarSelectVH(ItemCarSelectBinding.inflate(layoutInflater, parent, false))
    }

    override fun onBindViewHolder(holder: CarSelectVH, position: Int) {
        // The mark compares items with equals, so a selectedCar taken from another list only shows
        // if CarListRsp equality matches it to one of these items.
        holder.bind(dataList[position], position,selectedCar == dataList[position])
    }

}
