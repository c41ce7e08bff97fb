// Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoView (not served under this package).
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** 全屏看图用的 ImageView：整张图按比例居中显示。 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
