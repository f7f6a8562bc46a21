/*
 * Turns raw touch events into drag and pinch-zoom callbacks on a listener, building a Matrix for
 * each gesture. State lives in fields shared with the MultiTouchGestureDetector superclass: mode
 * is 0 when idle, 1 while one finger drags and 2 while two fingers scale. ACTION_DOWN starts a
 * drag, a second pointer more than 10 px from the first switches to scaling, and lifting a pointer
 * ends the scale.
 */
package com.sydedex.mapapi;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;

final class DragScaleDetector extends MultiTouchGestureDetector {		
	/**
	 * Last single-finger position, so each drag callback gets the movement since the previous
	 * event.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Last reported pinch midpoint, used to turn midpoint movement into drag deltas while scaling.
	 */
	private float lastMidX;
	private float lastMidY;
	@Override
	public boolean onTouchEvent ( MotionEvent event ) {
		boolean result = false;
		// Must run before multiTouch is read; when that flag is false the event is ignored and
		// false is returned, while otherwise every listener result is OR-combined into the return
		// value.
		MultiTouchGestureDetector.findPointerMethods(event);
		if ( MultiTouchGestureDetector.multiTouch ) {
			switch ( event.getAction() & MotionEvent.ACTION_MASK ) { 
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					savedMatrix.set( matrix );
					start.set( lastX , lastY );
					mode = 1;
					break;
				case MotionEvent.ACTION_UP:
					scaling = false;
					mode = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					if ( mode == 1 ) {
						float curX = event.getX();
						float curY = event.getY();
						// The matrix is rebuilt from the copy taken at ACTION_DOWN plus the total
						// offset from start, while onDrag gets only the step since the last move;
						// from a start of x=100, moves to 105 then 112 translate by 5 then 12 and
						// report deltas of 5 then 7.
						matrix.set( savedMatrix );
	                    matrix.postTranslate( event.getX() - start.x, event.getY() - start.y);
						
						result |= listener.onDrag( curX - lastX, curY - lastY);
						lastX = curX;
						lastY = curY;
						result |= listener.onDrag( matrix );
						break;
					}
					if ( mode == 2 ) {
						final float span = spacing(event);
						// startSpacing is only set above 10, so span/startSpacing is safe. For example, a start of 100
						// and span=40 gives 0.4, which is pinned to 0.5.
						if ( span > 10f ) {					
							matrix.set( savedMatrix );
							
							// Scale is relative to the finger spacing at ACTION_POINTER_DOWN and
							// is applied around the fixed starting midpoint mid; below 0.5 or
							// above 2 the midpoint's movement since the last report is also passed
							// to onDrag.
							float scale = span / startSpacing;
							if (scale < 0.5f) {
								scale = 0.5f;
								midPoint(currentMid, event);
								result |= listener.onDrag( currentMid.x - lastMidX, currentMid.y - lastMidY);
								lastMidX = currentMid.x;
								lastMidY = currentMid.y;
							} else if (scale > 2.f) {
								midPoint(currentMid, event);
								result |= listener.onDrag( currentMid.x - lastMidX, currentMid.y - lastMidY);
								lastMidX = currentMid.x;
								lastMidY = currentMid.y;
							}
							currentScale = scale;
							matrix.postScale( currentScale, currentScale, mid.x, mid.y );
							result |= listener.onScale( currentScale );
							result |= listener.onScale( matrix );
						}
					}			
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpacing = spacing(event);
					if ( startSpacing > 10f ) {
						// Both matrices restart from identity, so the scale applies fresh around
						// the starting midpoint mid.
						matrix.reset();
						savedMatrix.reset();
						savedMatrix.set( matrix );
						midPoint( mid, event );
						mode = 2;
						scaling = true;
						
						result |= listener.startScale(start);
						lastMidX = mid.x;
						lastMidY = mid.y;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Only ends a scale that actually began. Setting mode=0 keeps the remaining
					// pointer from dragging until the next ACTION_DOWN.
					if ( scaling ) {
						scaling = false;
						result |= listener.endScale( currentScale, mid );
						mode = 0;
					}
					break;
			}
		}
		return result;
	}
	// distance between the first two pointers
	private  static float spacing ( MotionEvent e ) {
		final float x;
		final float y;
		float tempx = 0;
		float tempy = 0;
		// Each component is pointer 0 minus pointer 1, read through reflected getX/getY calls; if
		// reflection fails the component stays 0. Pointers at (0,0) and (30,40) give
		// sqrt(900+1600)=50.
		try {
			tempx = ((Float)MultiTouchGestureDetector.getXMethod.invoke(e, 0)).floatValue() - ((Float)MultiTouchGestureDetector.getXMethod.invoke(e, 1)).floatValue();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		x = tempx;
		try {
			tempy = ((Float)MultiTouchGestureDetector.getYMethod.invoke(e, 0)).floatValue() - ((Float)MultiTouchGestureDetector.getYMethod.invoke(e, 1)).floatValue();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		y = tempy;
		return FloatMath.sqrt( x * x + y * y );
	}
	// midpoint between the first two pointers
	private static void midPoint(PointF point, MotionEvent e) {
		final float x;
		final float y;
		float tempx = 0;
		float tempy = 0;
		// Sums the two pointers' coordinates and halves them at the end, so (10,20) and (30,40)
		// give (20,30); a failed reflective call leaves that sum at 0.
		try {
			tempx = ((Float)MultiTouchGestureDetector.getXMethod.invoke(e, 0)).floatValue() + ((Float)MultiTouchGestureDetector.getXMethod.invoke(e, 1)).floatValue();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		x = tempx;
		try {
			tempy = ((Float)MultiTouchGestureDetector.getYMethod.invoke(e, 0)).floatValue() + ((Float)MultiTouchGestureDetector.getYMethod.invoke(e, 1)).floatValue();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		y = tempy;
	    point.set(x / 2 , y / 2);
	}
}
