/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, not served): the gallery's picture view
 * in layout item_pic. It is a plain android.widget.ImageView with the constructors that layout
 * inflation uses; pinch-zoom is not rebuilt.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
