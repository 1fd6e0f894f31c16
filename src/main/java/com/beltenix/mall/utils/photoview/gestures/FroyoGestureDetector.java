/*
 * Turns touch events into drag, fling and scale callbacks on one listener, which must be set
 * before any gesture because the callbacks use it without a check. Each event first feeds a
 * platform scale detector. The first pointer then drives a velocity tracker that lives from down
 * until up or cancel. Drags are reported once movement passes the touch slop while no scale is
 * running, and a fling is reported on up when speed reaches the minimum.
 */
package com.beltenix.mall.utils.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Reports one-finger drags and flings and two-finger scaling to its listener.
 */
public class FroyoGestureDetector implements GestureDetector {
	private final ScaleGestureDetector scaleDetector;
	private final float touchSlop;
	private final float minimumVelocity;
	private OnGestureListener listener;
	private VelocityTracker velocityTracker;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public FroyoGestureDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// A NaN or infinite factor is dropped and reported as not handled, so the listener
				// only ever gets finite scales.
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		float x = ev.getX(0);
		float y = ev.getY(0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			lastX = x;
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker == null) {
				break;
			}
			float dx = x - lastX;
			float dy = y - lastY;
			// Until the slop is crossed, lastX and lastY stay at the down point, so distance is
			// measured from there; with a slop of 8, a move of dx 6 and dy 8 gives 10 and starts
			// the drag.
			if (!dragging) {
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging && !isScaling()) {
				listener.onDrag(dx, dy);
				lastX = x;
				lastY = y;
				velocityTracker.addMovement(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging && velocityTracker != null) {
				velocityTracker.addMovement(ev);
				// Velocity comes out in pixels per second; it is negated for the fling, so a
				// finger moving right gives a negative x.
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				float vy = velocityTracker.getYVelocity();
				if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
					listener.onFling(lastX, lastY, -vx, -vy);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		default:
			break;
		}
		return true;
	}
}
