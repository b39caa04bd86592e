/*
 * Holder for one grid cell: the first cell shows a fixed example drawable, the last shows an
 * upload icon, and any cell between loads its Uri with Glide. The delete control is shown only for
 * those middle photo cells.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.ItemNinegridBinding
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder

class NineGridImageVH(val vb: ItemNinegridBinding) :
    AppViewHolder<Bundle>(vb) {
    /**
     * The holder itself handles taps on the image and the delete control, so both clicks go
     * through its onClick.
     */
    init {
        vb.Image.setOnClickListener(this)
        vb.Delete.setOnClickListener(this)
    }

    fun bind(
        data: Uri,
        isLast: Boolean,
        isFirst: Boolean
    ) {
        // For the first and last cells the data Uri is ignored and a drawable is loaded instead.
        if (isFirst) {
            Glide.with(itemView.context)
                .load(R.drawable.ic_info_example_1)
                .placeholder(R.drawable.ic_info_example_1)
                .fallback(R.drawable.ic_info_example_1)
                .into(vb.Image)
            // Visibility is set on every branch because recycled holders keep the state of the
            // cell they showed before.
            vb.Delete.visibility = View.GONE

        } else if (isLast) {
            Glide.with(itemView.context)
                .load(R.drawable.ic_upload_pic)
                .placeholder(R.drawable.ic_upload_pic)
                .fallback(R.drawable.ic_upload_pic)
                .into(vb.Image)
            vb.Delete.visibility = View.GONE
        } else {
            // RoundedCorners(5) clips the loaded photo to a 5 px corner radius.
            Glide.with(itemView.context)
                .load(data)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            5
                        )
                    )
                )
                .into(vb.Image)
            vb.Delete.visibility = View.VISIBLE
        }
    }
}
