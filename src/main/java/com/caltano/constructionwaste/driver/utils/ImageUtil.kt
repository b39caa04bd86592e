package com.caltano.constructionwaste.driver.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * Watermark drawing for photos: a dark band across the top, then lines of text on it.
 */
object ImageUtil {

    /**
     * Returns a copy of the bitmap with a translucent black band of the given height at the top.
     */
    fun drawBackground(bitmap: Bitmap, height: Int): Bitmap {
        // The copy is mutable so it can be drawn on, and the input bitmap is left unchanged.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        // Alpha 128 of 255 gives about half-transparent black.
        val paint = Paint().apply { color = Color.argb(128, 0, 0, 0) }
        Canvas(result).drawRect(0f, 0f, result.width.toFloat(), height.toFloat(), paint)
        return result
    }

    /**
     * Returns a copy of the bitmap with the text drawn from the left edge, its baseline at top
     * (pixels).
     */
    fun drawTextToTop(context: Context, bitmap: Bitmap, text: String, textSize: Int, color: Int, top: Int): Bitmap {
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.textSize = textSize.toFloat()
        }
        // The x offset equals textSize, so the text starts one text size in from the left edge,
        // e.g. 40 px for size 40. Every call copies the whole bitmap, so drawing n lines makes n
        // copies.
        Canvas(result).drawText(text, textSize.toFloat(), top.toFloat(), paint)
        return result
    }
}
