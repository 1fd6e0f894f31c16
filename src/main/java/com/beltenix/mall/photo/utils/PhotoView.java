/*
 * Displays an image through a matrix that gestures change directly. The gesture detector reports
 * drags, pinches and flings to this view as the listener. Drags translate the matrix, and pinches
 * scale it around the focus point. A fling replays decaying drags frame by frame. Setting a new
 * drawable resets both the matrix and the tracked scale.
 */
package com.beltenix.mall.photo.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.beltenix.mall.utils.photoview.gestures.FroyoGestureDetector;
import com.beltenix.mall.utils.photoview.gestures.GestureDetector;
import com.beltenix.mall.utils.photoview.gestures.OnGestureListener;

/**
 * An ImageView that zooms with two fingers (1x to 3x) and pans and flings with one.
 */
public class PhotoView extends ImageView implements OnGestureListener {
	private static final float MAX_SCALE = 3.0f;
	private final Matrix matrix = new Matrix();
	private final GestureDetector gestureDetector;
	/**
	 * The current total zoom, kept within 1.0 to MAX_SCALE so onScale can clamp without reading
	 * the matrix back.
	 */
	private float scale = 1.0f;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new FroyoGestureDetector(context);
		gestureDetector.setOnGestureListener(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new image starts unzoomed and unpanned, and scale is reset with the matrix so the
		// two stay in step.
		matrix.reset();
		scale = 1.0f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onDrag(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Clamps the target zoom, then applies only the ratio to the current zoom. Example: at 2.5
		// with factor 1.5, the target 3.75 becomes 3.0, and the matrix is scaled by 3.0 / 2.5 =
		// 1.2.
		float next = Math.max(1.0f, Math.min(MAX_SCALE, scale * scaleFactor));
		matrix.postScale(next / scale, next / scale, focusX, focusY);
		scale = next;
		setImageMatrix(matrix);
	}

	/** Glides on after a fling, slowing each animation frame until it stops. */
	@Override
	public void onFling(float startX, float startY, final float velocityX, final float velocityY) {
		SDK16.postOnAnimation(this, new Runnable() {
			// The speed is turned into a per-frame step with its sign reversed. A 600 px/s fling
			// gives steps of 10, 8.5, 7.225 and so on, and stops once both steps are at or below
			// 0.5.
			private float vx = -velocityX / 60f;
			private float vy = -velocityY / 60f;

			@Override
			public void run() {
				onDrag(vx, vy);
				vx *= 0.85f;
				vy *= 0.85f;
				if (Math.abs(vx) > 0.5f || Math.abs(vy) > 0.5f) {
					SDK16.postOnAnimation(PhotoView.this, this);
				}
			}
		});
	}
}
