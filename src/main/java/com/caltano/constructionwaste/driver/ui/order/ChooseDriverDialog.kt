/*
 * Shows a bottom-anchored, frameless full-screen dialog that lists drivers and returns the chosen
 * one through a callback. create puts the title and a Gson JSON copy of the driver list into the
 * fragment arguments, and keeps the callback in a field. onViewCreated parses that JSON back,
 * fills the adapter and wires the close and confirm buttons. Confirm goes to confirmDriver, which
 * reads the adapter's checked position, passes that driver to the callback and dismisses.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogChooseDriverBinding
import com.caltano.constructionwaste.driver.net.resp.DriverInfo
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.widget.SpaceDividerItemDecoration
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ChooseDriverDialog : AppDialog<DialogChooseDriverBinding>(), View.OnClickListener {

    /**
     * Assigned in onViewCreated; until then confirmDriver sees a null adapter, counts zero items
     * and simply dismisses.
     */
    var driversAdapter: DriversAdapter? = null
    /**
     * Held only as a field, not in the arguments, so it is whatever create assigned to this
     * instance; when null, a confirmed choice just closes the dialog.
     */
    var callback: DataCallback<DriverInfo>? = null

    companion object {

        fun create(
            title: String,
            drivers: List<DriverInfo>?,
            callback: DataCallback<DriverInfo>
        ): ChooseDriverDialog {
            val args = bundleOf("title" to title)
            // A null list writes no "drivers" entry, so onViewCreated parses null, the adapter
            // gets null and the noData view is shown.
            drivers?.let {
                try {
                    val driverJson = Gson().toJson(it)
                    driverJson?.let {
                        args.putString("drivers", driverJson)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val dialog = ChooseDriverDialog()
            dialog.arguments = args
            dialog.callback = callback
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate, before the dialog window is built, so the no-frame
        // full-screen theme takes effect.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_fullScreen)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogChooseDriverBinding {
        return DialogChooseDriverBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setGravityBottom()
        val driverJson = arguments?.getString("drivers", null)
        val drivers = driverJson?.let {
            // The TypeToken keeps the List<DriverInfo> element type, which Gson needs to build
            // DriverInfo objects instead of generic maps.
            Gson().fromJson<List<DriverInfo>>(
                it, object : TypeToken<List<DriverInfo>>() {}.type
            )
        }

        val title = arguments?.getString("title")
        title?.let {
            viewBinding?.title?.text = it
        }

        viewBinding?.let {
            it.confirm.setOnClickListener(this)
            it.close.setOnClickListener(this)
            driversAdapter = DriversAdapter().also { adapter ->
                adapter.setDataList(drivers, false)
            }
            it.driversRecyclerview.layoutManager = LinearLayoutManager(requireContext())
            val itemDecoration = SpaceDividerItemDecoration(it.driversRecyclerview.context, RecyclerView.VERTICAL).apply {
                this.setDividerSize(1, 1)
                this.setDrawable(ColorDrawable(Color.GRAY))
            }
            it.driversRecyclerview.addItemDecoration(itemDecoration)
            it.driversRecyclerview.adapter = driversAdapter
            // Decided from the parsed list, not the adapter: both a null list and an empty one
            // show noData.
            if (drivers.isNullOrEmpty()) {
                it.noData.visibility = View.VISIBLE
            } else {
                it.noData.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the bound buttons by equality; clicks from any other
        // view do nothing.
        if (v == viewBinding?.close) {
            dismiss()
        } else if (v == viewBinding?.confirm) {
            confirmDriver()
        }
    }

    fun confirmDriver() {
        // 检查是不是没有可选的数据
        val itemCount = driversAdapter?.itemCount ?: 0
        // With nothing to pick, confirm behaves like close.
        if (itemCount <= 0) {
            // 没有可选的数据可以直接关闭dialog了
            dismiss()
            return
        }
        // 不允许不选择司机
        val checkedPosition = driversAdapter?.checkedPosition ?: return
        // A negative position is treated as no selection: the method returns without dismissing,
        // so the dialog stays open until a driver is checked.
        if (checkedPosition < 0) {
            return
        }
        // The callback runs before dismiss, so the caller receives the driver while the dialog is
        // still showing.
        val driverInfo = driversAdapter?.dataList?.get(checkedPosition) ?: return
        callback?.onCallback(driverInfo)
        dismiss()
    }
}
