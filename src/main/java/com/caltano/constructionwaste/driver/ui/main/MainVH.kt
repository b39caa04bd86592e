/*
 * Fills one order-list row from an OrderListRsp. It shows the address, the name, the appointment
 * time range, the contact, and one car-type line per detail. It also shows the distance from a
 * given position, plus an action button whose visibility and label depend on status, cleanFeeMode
 * and initiator. Clicks on the row and its three buttons go to this holder as listener, and
 * onViewClick returns the base class result.
 */
package com.caltano.constructionwaste.driver.ui.main

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.model.LatLng
import com.caltano.constructionwaste.driver.AppApplication
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.ItemOrderListBinding
import com.caltano.constructionwaste.driver.net.resp.OrderListRsp
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder
import com.caltano.constructionwaste.driver.utils.AppUtils

/**
 * 订单列表
 */
class MainVH(val vb: ItemOrderListBinding)
    : AppViewHolder<Bundle>(vb) {

        /**
         * Listeners are attached once per holder, not on each bind, so recycled holders keep them.
         */
        init {
            vb.itemRoot.setOnClickListener(this)
            vb.btnContact.setOnClickListener(this)
            vb.btnGet.setOnClickListener(this)
            vb.btnGo2.setOnClickListener(this)
        }

    fun bind(data: OrderListRsp, position: LatLng?) {
        vb.apply {
            company.text = data.address
            name.text = data.skuCodeName
            // Keeps the text after the last space with a leading dash, e.g. "a b" becomes "-b"; a
            // null or empty end time gives "".
            val endTime = data.clearEndTime.let {
                it.isNullOrEmpty().let { isEmpty ->
                    if(!isEmpty){
                        "-${it?.split(" ")?.last()}"
                    }else""
                }
            }
            time.text = "预约时间：" + AppUtils.timeStrDeleteSecond(data.clearTime) +AppUtils.timeStrDeleteSecond(endTime)
            contact.text = "${data.fieldPerson} ${data.fieldPhone}"
            //车辆类型
            var carTypes = ""
            // Null details leave the text empty. Each detail adds carTypeName with its weight and
            // volume, and lines are joined by newlines with none after the last, so two details
            // give exactly two lines.
            data.details?.forEachIndexed { index, it ->
                if (index + 1 == data.details.size){
                    carTypes += "${data.carTypeName}(${it.weight}吨 ${it.volume}m³)"
                }else{
                    carTypes += "${data.carTypeName}(${it.weight}吨 ${it.volume}m³)\n"
                }
            }
            type.text = carTypes

            line2.visibility = View.VISIBLE
            // A null position shows a dash instead of a number. An order with lat or lng equal to
            // 0.0 shows blank text. Otherwise, metres divided by 1000 are printed with two
            // decimals, e.g. 12345 m prints 12.35.
            position?.let {
                //计算距离
                if(data.lat==0.0 || data.lng==0.0){
                    distance.text = ""
                }else {
                    distance.text = "距离 ${
                        String.format("%.2f",
                            AMapUtils.calculateLineDistance(
                                LatLng(
                                    data.lat,
                                    data.lng
                                ), it
                            ) / 1000
                        )
                    } km"
                }
            } ?: run {
                distance.text = "距离 - km"
            }
            // Every path sets the button's visibility, so a recycled holder never keeps the
            // previous row's visibility. Outside status 20, the button shows only for status 21
            // with initiator 2.
            if(data.status == 20){
                btnGet.visibility = View.VISIBLE
                val drawableLeft: Drawable? = AppApplication.appContext.getDrawable(R.drawable.ic_main_fire)
                drawableLeft?.setBounds(0, 0, drawableLeft.intrinsicWidth, drawableLeft.intrinsicHeight)

                vb.btnGet.setCompoundDrawables(drawableLeft, null, null, null)
                btnGet.setBackgroundColor(Color.parseColor("#FFFFFF"))
                btnGet.setTextColor(Color.parseColor("#0899D3"))
                btnGet.setPadding(20, 0, 0, 0)
                // Modes 1 and 2 share one label and modes 3 and 4 share the other; any other mode
                // hides the button even when status is 20.
                when(data.cleanFeeMode){
                    1->{
                        btnGet.text = "抢单   "
                    }
                    2->{
                        btnGet.text = "抢单   "
                    }
                    3->{
                        btnGet.text = "接单   "
                    }
                    4->{
                        btnGet.text = "接单   "
                    }
                    else ->{
                        btnGet.visibility = View.GONE
                    }
                }
            }else btnGet.visibility = if(data.status==21 && data.initiator==2) View.VISIBLE else View.GONE
        }
    }

    override fun onViewClick(v: View?): Bundle? {
        return super.onViewClick(v)
    }

}
