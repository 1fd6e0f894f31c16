/*
 * Callbacks a gesture detector raises: drag deltas, a fling's start point with its velocities, and
 * a scale factor around a focus point.
 */
package com.beltenix.mall.utils.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
