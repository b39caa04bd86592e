/*
 * A row in a driver list. bind shows the name and phone, and marks both as checked only when the
 * given checked position equals this row's absolute adapter position. A tap toggles the name and
 * copies its state to the phone before passing the click on to the base holder.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.os.Bundle
import android.view.View
import com.caltano.constructionwaste.driver.databinding.ItemDriverBinding
import com.caltano.constructionwaste.driver.net.resp.DriverInfo
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder

class DriverVH(
    val vb: ItemDriverBinding
): AppViewHolder<Bundle>(vb) {

    init {
        vb.root.setOnClickListener(this)
    }

    fun bind(data: DriverInfo, checkPosition: Int) {
        vb.name.isChecked = checkPosition == absoluteAdapterPosition
        vb.phone.isChecked = vb.name.isChecked
        vb.name.text = data.realName
        vb.phone.text = data.phone
    }

    override fun onClick(v: View?) {
        vb.name.toggle()
        vb.phone.isChecked = vb.name.isChecked
        // Called after the toggle, so the base click handling runs once the checked state has
        // already changed.
        super.onClick(v)
    }
}
