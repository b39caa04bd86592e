/*
 * Runs one page of the car picker, showing the cars for the status passed in its arguments. On
 * view creation it requests the list through the view model and preselects
 * UserHandler.selectedCar. Row taps move the selection, and the confirm button asks the view model
 * to bind the selected car. A successful bind stores the returned car in UserHandler.selectedCar
 * and passes the selected car's id to okCallback. Both results are collected with the view
 * lifecycle, so they only update the views while this page's view exists.
 */
package com.caltano.constructionwaste.driver.ui.car

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltano.constructionwaste.driver.databinding.FragmentCarSelectSubBinding
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder
import com.caltano.constructionwaste.driver.ui.car.vm.CarSelectVM
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast
import com.caltano.constructionwaste.driver.utils.DataCallback

class CarSelectSubFragment() :
    AppFragment<FragmentCarSelectSubBinding>() {

    private val vm: CarSelectVM by viewModels()
    /**
     * Replaced with the rows of each successful list result that carries data.
     */
    private var dataList: List<CarListRsp> = ArrayList()
    var okCallback: DataCallback<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCarSelectSubBinding? {
        return FragmentCarSelectSubBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            recycleview.layoutManager = LinearLayoutManager(context)
        }
        val adapter = CarSelectAdapter().apply {
            setViewholderClickListener(object : AppViewHolder.OnClickListener<Bundle> {
                override fun onViewHolderClick(v: View?, position: Int, data: Bundle?) {
                    // Stores the tapped row's item and redraws every row, so the previous mark
                    // clears.
                    this@apply.selectedCar = this@apply.dataList[position]
                    this@apply.notifyDataSetChanged()
                }
            })
        }
        // Marks the car that is already bound. It shows only if it equals one of the loaded items.
        UserHandler.selectedCar?.apply {
            adapter.selectedCar = this
        }
        viewBinding?.recycleview?.adapter = adapter
        viewBinding?.buttonSure?.setOnClickListener {
            // With nothing selected, a prompt is shown and no bind request is made.
            adapter.selectedCar?.apply {
                vm.bindCar(id)
            }?:run {
                "请选择车辆".toast()
            }

        }

        vm.infoResult.collectWithLifecycle(viewLifecycleOwner){
            // Failed results and results without data are ignored, so the list keeps its previous
            // rows.
            if (it.success() && it.data != null) {
                dataList = it.data!!.rows
                adapter.setDataList(dataList, false)
            }
        }

        vm.bindCarResult.collectWithLifecycle(viewLifecycleOwner){
            // The toast runs for both outcomes, with the error message on failure.
            AppUtils.rspToast(it.success(), it.errMsg(), false, "绑定车辆")
            if (it.success() && it.data != null) {
                UserHandler.selectedCar = it.data
                // The id comes from the adapter's current selection, not from the returned data.
                okCallback?.onCallback(adapter.selectedCar!!.id)
            }
        }

        // -1 means all car types
        arguments?.getInt("status").apply {
            // Missing arguments give null here, which also loads with null. A bundle without the
            // key gives 0, which is passed on as it is.
            if (this == -1) vm.getInfo(null) else vm.getInfo(this)
        }
    }

}
