/*
 * Binds a list of Uris into NineGridImageVH holders and tells each holder whether it sits first or
 * last, so the holder picks the example image, the upload tile or the photo.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caltano.constructionwaste.driver.databinding.ItemNinegridBinding
import com.caltano.constructionwaste.driver.ui.base.AppAdapter

class NineGridImageAdapter : AppAdapter<Uri, NineGridImageVH>() {
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NineGridImageVH {
        return NineGridImageVH(ItemNinegridBinding.inflate(layoutInflater, parent, false))
    }

    override fun onBindViewHolder(holder: NineGridImageVH, position: Int) {
        // In a one-item list position 0 is both first and last; bind checks isFirst first, so the
        // example image wins.
        holder.bind(dataList[position], position == dataList.size - 1, position == 0)
    }
}
