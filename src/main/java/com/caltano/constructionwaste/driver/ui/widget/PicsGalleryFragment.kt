/*
 * Shows a full-screen, swipeable gallery of pictures given as Uris. createFragment puts the title,
 * the list and a start index into the fragment arguments. onViewCreated reads them back, sets the
 * title bar and fills a view pager through PicsAdapter, opening at the given index. Each page is a
 * PicViewHolder that loads its Uri with Coil's shared image loader into a photo view. The back
 * button on the title bar dismisses the dialog.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import coil.Coil
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentPicsGalleryBinding
import com.caltano.constructionwaste.driver.databinding.ItemPicBinding
import com.caltano.constructionwaste.driver.ui.base.AppAdapter
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder

class PicsGalleryFragment : AppDialog<FragmentPicsGalleryBinding>() {

    /**
     * Set only in onViewCreated; stays null if no "pics" list was passed, and then no adapter is
     * attached, so the pager stays empty.
     */
    private var picsUri: List<Uri>? = null
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentPicsGalleryBinding {
        return FragmentPicsGalleryBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frameless full-screen style; it is set in onCreate so it applies before the dialog
        // window is created.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MATCH_PARENT both ways, so the window fills the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewBinding?.title?.setOnBackClickListener {
            dismiss()
        }
        val title = arguments?.getString("title", "") ?: ""
        viewBinding?.title?.setTitle(title)
        picsUri = arguments?.getParcelableArrayList<Uri>("pics")
        // A missing index gives 0, the first picture.
        val index = arguments?.getInt("index", 0) ?: 0

        picsUri?.let {
            val adapter = PicsAdapter()

            adapter.setDataList(it, false)
            viewBinding?.viewpager?.adapter = adapter
            // With false the pager jumps straight to the page without animating; for example,
            // index 2 opens on the third picture.
            viewBinding?.viewpager?.setCurrentItem(index, false)
        }
    }

    companion object {
        fun createFragment(
            title: String,
            pics: java.util.ArrayList<Uri>,
            index: Int = 0,
        ): PicsGalleryFragment {
            val fragment = PicsGalleryFragment()
            // These keys must match the ones read in onViewCreated; fragment arguments are kept
            // when the fragment is recreated.
            fragment.arguments = bundleOf("title" to title, "pics" to pics, "index" to index)
            return fragment
        }
    }


    class PicsAdapter : AppAdapter<Uri, PicsGalleryFragment.PicViewHolder>() {
        override fun createViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int,
        ): PicViewHolder {
            return PicViewHolder(ItemPicBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
            // dataList is the list given to setDataList in onViewCreated.
            holder.bind(dataList[position])
        }

    }

    class PicViewHolder(val viewbinding: ItemPicBinding) :
        AppViewHolder<Bundle>(viewbinding) {
        /**
         * Coil.imageLoader returns the app-wide loader, so all holders share one loader and its
         * cache.
         */
        var coilLoader: ImageLoader? = Coil.imageLoader(itemView.context)
        private var loading: Disposable? = null

        fun bind(pic: Uri) {
            // A rebound holder drops its earlier load, so that one can't overwrite this picture.
            loading?.dispose()
            val request = ImageRequest.Builder(itemView.context).apply {
                data(pic)

                // Only onSuccess changes the view; onStart and onError leave the photo view
                // showing whatever drawable it already had.
                target(object : Target {
                    override fun onStart(placeholder: Drawable?) {

                    }

                    override fun onSuccess(result: Drawable) {
                        viewbinding.photoview.setImageDrawable(result)
                    }


                    override fun onError(error: Drawable?) {

                    }
                })
            }.build()
            // The Disposable is kept so that the next bind can cancel this request.
            loading = coilLoader?.enqueue(request)
        }
    }

}
