/*
 * Base holder that acts as the click listener for its views. It turns a click into a call on
 * viewClick with the adapter position and whatever onViewClick returns. AppAdapter assigns
 * viewClick when it creates the holder.
 */
package com.caltano.constructionwaste.driver.ui.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.rennoria.sdk.agent.engine.external.MethodInfo

open class AppViewHolder<T>(val viewBinding: ViewBinding) :
    RecyclerView.ViewHolder(viewBinding.root), View.OnClickListener {

    var viewClick: OnClickListener<T>? = null

    /**
     * Subclasses override this to return per-click data. The default sends null.
     */
    open fun onViewClick(v: View?): T? {
        return null
    }

    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, AppViewHolder::class.java)
        v?.apply {
            // The view is unclickable while the listener runs, then clickable again afterwards.
            isClickable = false
        }
        viewClick?.apply {
            // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is
            // detached.
            onViewHolderClick(v, bindingAdapterPosition, onViewClick(v))
        }
        v?.apply {
            isClickable = true
        }
        MethodInfo.onClickEventEnd()
    }

    fun interface OnClickListener<T> {
        fun onViewHolderClick(v: View?, position: Int, data: T?)
    }
}
