/*
 * Shows the details of one clearance order as a full-screen dialog. The id given to newInstance
 * goes into the arguments, and the view model reads those arguments and loads the detail. Each
 * result emitted on orderDetailFlow is either bound into labelled text views or shown as a toast
 * with its error message. The order's photos come as a comma-separated string and fill a
 * horizontal list. Tapping a photo opens a gallery over all the photos, starting at the tapped
 * one.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentCleanInfoBinding
import com.caltano.constructionwaste.driver.net.resp.CleanItem
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.order.adapter.WastePicAdapter
import com.caltano.constructionwaste.driver.ui.order.vm.OrderClearItemInfoVM
import com.caltano.constructionwaste.driver.ui.widget.PicsGalleryFragment
import com.caltano.constructionwaste.driver.ui.widget.SpaceDividerItemDecoration
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast

class CleanInfoFragment : AppDialog<FragmentCleanInfoBinding>() {
    companion object {
        /**
         * The child order id is stored under the "id" key, which is the bundle that parseArgs
         * later receives.
         */
        fun newInstance(childOrderID: String): CleanInfoFragment {
            return CleanInfoFragment().apply {
                arguments = bundleOf("id" to childOrderID)
            }
        }
    }

    /**
     * Scoped to this fragment, so the loaded detail lasts as long as the fragment does.
     */
    val vm by viewModels<OrderClearItemInfoVM>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the dialog frame; the window is stretched to full size later in onViewCreated.
        setStyle(
            DialogFragment.STYLE_NO_FRAME,
            com.caltano.constructionwaste.driver.R.style.Dialog_fullScreen
        )
    }


    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCleanInfoBinding {
        return FragmentCleanInfoBinding.inflate(inflater, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set here rather than in onCreate because the dialog's window exists by this point.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        viewBinding?.titlebar?.init(requireActivity())

        vm.parseArgs(arguments)

        // The collector is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // does not touch a dead binding.
        vm.orderDetailFlow
            .collectWithLifecycle(viewLifecycleOwner) {
                if (it.success()) {
                    bindDataView(it.data)
                } else toast(it.errMsg())
            }

        vm.loadClearDetail()

        val wastePicsAdapter = WastePicAdapter()
            wastePicsAdapter.setViewholderClickListener { v, position, _ ->
                clickWastePicView(v, position)
            }
        this.wastePicsAdapter = wastePicsAdapter
        viewBinding?.picRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpaceDividerItemDecoration(context, RecyclerView.HORIZONTAL).apply {
                // The gap between pictures is twice the meta_2 dimension along the row, and zero
                // across it.
                setDividerSize(resources.getDimensionPixelSize(R.dimen.meta_2) * 2, 0)
            })
            adapter = wastePicsAdapter
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // When the dialog closes, the host activity's status bar is set to the light_blue color.
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.light_blue)
    }

    var wastePicsAdapter: WastePicAdapter? = null

    fun clickWastePicView(v: View?, position: Int) {
        v?.isClickable = false

        // This is only reached from the adapter's click listener, so the adapter is already
        // assigned. Each stored string is parsed into a Uri for the gallery.
        val uris = wastePicsAdapter?.dataList!!.mapTo(ArrayList<Uri>()) {
            Uri.parse(it)
        }

        PicsGalleryFragment.createFragment("", uris, position)
            .show(childFragmentManager, null)
        v?.isClickable = true
    }


    fun bindDataView(data: CleanItem? ) {
        if (data == null) return

        viewBinding?.apply {
            // Every row is a grey label followed by its value. Nullable fields fall back to an
            // empty string, so only the label shows.
            setTitleText(idno, "清运单号： ", data.clearOrderNo)
            setTitleText(startDatetime, "接单时间： ", data.startTime)
            setTitleText(cleanCompany, "清运公司： ", data.companyName ?: "")
            setTitleText(driver, "司机： ", data.driverName)
            setTitleText(driverPhone, "联系电话： ", data.driverPhone)
            setTitleText(carNo, "车牌号： ", data.carNo ?: "")
            setTitleText(carType, "车型： ", data.carTypeName ?: "")
            setTitleText(carLaodWeight, "核定载重量（吨）： ", data.weight.toString())
            setTitleText(carLoadVolume, "立方数（m³）： ", data.containerSize.toString())

            setTitleText(cleanAddress, "预处置场所: ", data.dumpingSiteName?: "")
            setTitleText(finishDatetime, "完成时间： ",  data.endTime ?: "")

            // The whole weighing section is hidden when the order has no dumping order, and shown
            // again when it has one.
            if (data.dumpingOrder == null)  weighViews.isGone = true
            else {
                weighViews.isGone = false
                data.dumpingOrder?.let {
                    setTitleText(weighIdno, "过磅单号： ", it.weighOrderNo)
                    setTitleText(weighAddress, "处置场所： ", it.poundName)
                    setTitleText(weighHandler, "过磅员： ", it.weighUser)

                    setTitleText(allWeight, "毛重(吨)： ", it.allWeight.toString())
                    setTitleText(tareWeight, "皮重(吨)： ", it.weightLeave.toString())
                    setTitleText(netWeight, "净重(吨)： ", it.weight.toString())

                    setTitleText(weighDatetime, "开始时间： ",  it.timeWeight)
                    setTitleText(weighFinishDatetime, "结束时间： ", it.timeLeave)
                }
            }
        }

        // The adapter is updated only when the string is non-empty. For example, "a,b" becomes two
        // pictures.
        data.photographPhotos?.takeIf { it.isNotEmpty() }?.apply {
            wastePicsAdapter?.setDataList(split(","), false)
        }
    }

    // The title part is drawn in grey, the value keeps the view's text color
    fun setTitleText(view: TextView, title: String, value: String) {
        view.text = SpannableString("$title$value").apply {
            // The span covers only the characters of the title. For a title 6 characters long,
            // indices 0 to 5 are grey and the value starts at index 6.
            setSpan(ForegroundColorSpan(Color.parseColor("#979797")), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}
