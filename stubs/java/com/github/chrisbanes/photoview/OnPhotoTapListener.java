// Stand-in for PhotoView: a tap on the shown picture, at x and y as fractions (0..1) of its width
// and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
