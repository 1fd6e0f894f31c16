/*
 * Contract for a touch handler that takes motion events, reports whether a scale gesture is in
 * progress, and passes its results to a listener.
 */
package com.beltenix.mall.utils.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
