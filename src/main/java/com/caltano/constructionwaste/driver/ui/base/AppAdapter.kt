/*
 * Base RecyclerView adapter that owns its item list and leaves holder creation to subclasses
 * through createViewHolder. The adapter sets itself as each new holder's click target, and clicks
 * then go on to viewholderClickListener if one is set. setDataList either appends with a
 * range-insert notice or replaces the list with a full refresh.
 */
package com.caltano.constructionwaste.driver.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class AppAdapter<T, vh : AppViewHolder<Bundle>> : RecyclerView.Adapter<vh>(),
    AppViewHolder.OnClickListener<Bundle> {

    /**
     * Created from the first parent's context, then reused for every holder.
     */
    private var layoutInflater: LayoutInflater? = null

    /**
     * The generated setter is renamed on the JVM so it does not clash with
     * setViewholderClickListener, which has the same signature. Both assign this field.
     */
    @set:JvmName("assignViewholderClickListener")
    var viewholderClickListener: AppViewHolder.OnClickListener<Bundle>? = null

    fun setViewholderClickListener(listener: AppViewHolder.OnClickListener<Bundle>?) {
        viewholderClickListener = listener
    }

    //数据集合
    @get:JvmName("dataListField")
    val dataList: MutableList<T> = mutableListOf()

    /**
     * The property getter is renamed to dataListField, so this method gives the same list to Java
     * callers. Changes made through it are not announced to the RecyclerView.
     */
    fun getDataList(): MutableList<T> = dataList

    /**
     * 设置数据
     *
     * @param data
     * @param append
     */
    open fun setDataList(data: List<T>?, append: Boolean) {
        // In append mode, null or empty data changes nothing and sends no notification.
        if (append) {
            data?.apply {
                if (!isEmpty()) {
                    // The start is read before addAll. With 3 items and 2 appended, the range
                    // inserted is 3..4.
                    val position: Int = itemCount
                    dataList.addAll(this)
                    notifyItemRangeInserted(position, size)
                }
            }
        } else {
            // In replace mode the list is cleared first, so null or empty data leaves the list
            // empty and still refreshes.
            dataList.clear()
            data?.apply {
                if (!isEmpty()) {
                    dataList.addAll(this)
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * With no outer listener set, the click is dropped here.
     */
    override fun onViewHolderClick(v: View?, position: Int, data: Bundle?) {
        viewholderClickListener?.onViewHolderClick(v, position, data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): vh {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        // Setting viewClick on each new holder is what sends its clicks through onViewHolderClick.
        return createViewHolder(layoutInflater!!, parent, viewType).also { viewholder ->
           viewholder.viewClick = this
        }
    }

    abstract fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): vh
}
