/*
 * Shows a bottom-anchored, frameless dialog that lists clean sites; tapping a row returns that
 * site through a callback and closes the dialog. create stores the title and a Gson JSON copy of
 * the list in the fragment arguments, and the callback in a field. onViewCreated parses the JSON,
 * fills the adapter and installs a row click listener. There is no confirm step, and the only
 * button, close, is handled in onClick.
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
import com.caltano.constructionwaste.driver.databinding.DialogChooseCleansiteBinding
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder
import com.caltano.constructionwaste.driver.ui.widget.SpaceDividerItemDecoration
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ChooseSiteDialog : AppDialog<DialogChooseCleansiteBinding>(), View.OnClickListener {

    var sitesAdapter: SitesAdapter? = null
    /**
     * Kept only as a field set by create; when null, a row tap still dismisses without reporting
     * anything.
     */
    var callback: DataCallback<CleanSiteAddress>? = null

    companion object {

        fun create(
            title: String,
            data: List<CleanSiteAddress>,
            callback: DataCallback<CleanSiteAddress>
        ): ChooseSiteDialog {
            val args = bundleOf("title" to title)
            // data is non-null, so the "data" entry is written unless Gson throws; on an exception
            // it is left out, sites parses as null and the list opens empty.
            try {
                val json = Gson().toJson(data)
                json?.let {
                    args.putString("data", json)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val dialog = ChooseSiteDialog()
            dialog.arguments = args
            dialog.callback = callback
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog_fullScreen)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogChooseCleansiteBinding {
        return DialogChooseCleansiteBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setGravityBottom()
        val data = arguments?.getString("data", null)
        val sites = data?.let {
            // The TypeToken keeps the element type so Gson builds CleanSiteAddress objects.
            Gson().fromJson<List<CleanSiteAddress>>(it, object : TypeToken<List<CleanSiteAddress>>() {}.type)
        }

        val title = arguments?.getString("title")
        title?.let {
            viewBinding?.title?.text = it
        }

        viewBinding?.let {
            it.close.setOnClickListener(this)
            sitesAdapter = SitesAdapter().also { adapter ->
                adapter.setDataList(sites, false)
                // A row tap is the selection: the site at the tapped position goes to the
                // callback, then chooseSite dismisses; the Bundle argument is not read.
                adapter.setViewholderClickListener(object : AppViewHolder.OnClickListener<Bundle> {

                    override fun onViewHolderClick(v: View?, position: Int, data: Bundle?) {
                        callback?.onCallback(adapter.dataList[position])
                        chooseSite()
                    }
                })
            }
            // In this layout the list view is bound as driversRecyclerview, even though it holds
            // sites.
            it.driversRecyclerview.layoutManager = LinearLayoutManager(requireContext())
            val itemDecoration = SpaceDividerItemDecoration(
                it.driversRecyclerview.context,
                RecyclerView.VERTICAL
            ).apply {
                this.setDividerSize(1, 1)
                // Light gray dividers of size 1, 1 between rows; this dialog toggles no
                // empty-state view.
                this.setDrawable(ColorDrawable(Color.LTGRAY))
            }
            it.driversRecyclerview.addItemDecoration(itemDecoration)
            it.driversRecyclerview.adapter = sitesAdapter
        }
    }

    override fun onClick(v: View?) {
        if (v == viewBinding?.close) {
            dismiss()
        }
    }

    /**
     * Only dismisses; the row listener calls it after the callback, so the selection is reported
     * first.
     */
    fun chooseSite() {
        dismiss()
    }
}
