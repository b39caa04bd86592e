/*
 * Loads one picture into pic through Coil's shared image loader with rounded corners. The holder's
 * own click listener makes the picture tappable.
 */
package com.caltano.constructionwaste.driver.ui.order.adapter

import android.os.Bundle

import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.ItemWastePicBinding
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder

class WastePicVH(val vb: ItemWastePicBinding) : AppViewHolder<Bundle>(vb) {

	/**
	 * Corner radius in pixels, twice the meta_2 dimension. It is read once per holder and used for
	 * all four corners.
	 */
	val imgCorn = itemView.resources.getDimension(R.dimen.meta_2) * 2

	init {
		vb.pic.setOnClickListener(this)
	}

	fun bind(data: String) {
		vb.pic.run {
			// The request targets pic itself, so Coil sets the loaded image on that view when the
			// queued load finishes.
			Coil.imageLoader(context).enqueue(ImageRequest.Builder(context)
				.data(data).target(this)
				.transformations(RoundedCornersTransformation(imgCorn, imgCorn, imgCorn, imgCorn))
				.build()
			)
		}
	}
}
