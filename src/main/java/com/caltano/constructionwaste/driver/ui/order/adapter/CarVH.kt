/*
 * Binds one CleanItem into a row with a title, load details, a price, a status toggle and three
 * action buttons. It maps the tapped button to a CarAction code. The status (2, 3, 4, 10 or other)
 * picks each button's text, enabled state and visibility. An initiator of 2 then hides action and
 * action1.
 */
package com.caltano.constructionwaste.driver.ui.order.adapter

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.caltano.constructionwaste.driver.databinding.ItemOrderDetailCarBinding
import com.caltano.constructionwaste.driver.net.resp.CleanItem
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder

class CarVH(val vb: ItemOrderDetailCarBinding) : AppViewHolder<Bundle>(vb) {
	init {
		arrayOf(vb.action, vb.action1, vb.action2).forEach {
			it.setOnClickListener(this)
		}
	}

	fun bind(data: CleanItem, initiator: Int) {
		with(vb) {
			title.text = data.appCarTypeName
			info.text = "${data.weight}吨  ${data.containerSize}方"
			money.text = "￥ ${data.price ?: ""}"
			// A null or non-positive price blanks the money text, so a price of 0f or null shows
			// nothing rather than the currency sign alone.
			if ((data.price ?: 0f) <= 0f) {
				money.text = ""
			}
			state.text = data.statusDes
			// Statuses 3, 4 and 10 check the state toggle; status 2 and any other status leave it
			// unchecked.
			state.isChecked = (data.status == 3) ||
					(data.status == 4) ||
					(data.status == 10)
			// Every branch sets the visibility of all three buttons, because a recycled holder
			// keeps whatever the previous row set. For status 2, the action label depends on
			// whether load photos exist, and photos also hide action1 even when assignment is
			// allowed.
			if (data.status == 2) {
				val hasPhotos = !data.photographPhotos.isNullOrEmpty()
				if (hasPhotos) {
					action.text = "过磅完成"
				} else {
					action.text = "装车拍照"
				}
				action.isEnabled = true
				action.visibility = View.VISIBLE
				action2.isEnabled = true
				action2.visibility = View.VISIBLE
				if (data.canAssign) {
					action1.text = "指派"
					action1.isEnabled = true
					action1.visibility =
						if (hasPhotos) {
							View.GONE
						} else {
							View.VISIBLE
						}
				} else {
					// When assignment isn't allowed, only action2 stays visible.
					action1.text = "已指派"
					action1.isEnabled = false
					action1.visibility = View.GONE

					action2.isEnabled = true
					action2.visibility = View.VISIBLE
					action.visibility = View.GONE
				}
			} else if (data.status == 3) {
				state.isChecked = true
				action.text = "已完成"
				action.isEnabled = false
				action.visibility = View.GONE
				action1.text = "已指派"
				action1.isEnabled = false
				action1.visibility = View.GONE
				action2.isEnabled = true
				action2.visibility = View.VISIBLE
			} else if (data.status == 4) {
				action2.isEnabled = true
				action2.visibility = View.VISIBLE
				action.visibility = View.GONE
				action1.visibility = View.GONE
			} else if (data.status == 10) {
				action.text = "过磅完成"
				action.isEnabled = false
				action.visibility = View.GONE
				action1.text = "指派清运"
				action1.isEnabled = false
				action1.visibility = View.GONE
				action2.isEnabled = true
				action2.visibility = View.VISIBLE
			} else {
				action.visibility = View.GONE
				action1.visibility = View.GONE
				action2.visibility = View.GONE
			}
			// Runs after the status branches, so it overrides their visibility for action and
			// action1.
			if (initiator == 2) {
				action.visibility = View.GONE
				action1.visibility = View.GONE
			}
		}
	}

	/**
	 * Compares the clicked view by identity with the three buttons; any other view maps to 0.
	 */
	override fun onViewClick(v: View?) = bundleOf(
		"action" to when (v) {
			vb.action -> CarAction.FinishClean.code
			vb.action1 -> CarAction.SetCleaner.code
			vb.action2 -> CarAction.CleanInfo.code
			else -> 0
		}
	)
}
