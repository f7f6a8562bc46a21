package com.sydedex.mapapi;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;

final class aj extends MultiTouchGestureDetector {		
	private float k;
	private float l;
	private float m;
	private float n;
	@Override
	public boolean onTouchEvent ( MotionEvent event ) {
		boolean result = false;
		MultiTouchGestureDetector.access$500(event);
		if ( MultiTouchGestureDetector.m ) {
			switch ( event.getAction() & MotionEvent.ACTION_MASK ) { 
				case MotionEvent.ACTION_DOWN:
					k = event.getX();
					l = event.getY();
					d.set( c_2 );
					e.set( k , l );
					b = 1;
					break;
				case MotionEvent.ACTION_UP:
					j = false;
					b = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// Sends both the step since the last move and a matrix rebuilt from the down
					// snapshot plus the total offset, so the matrix does not accumulate error.
					if ( b == 1 ) {
						float curX = event.getX();
						float curY = event.getY();
						c_2.set( d );
	                    c_2.postTranslate( event.getX() - e.x, event.getY() - e.y);
						
						result |= a.onDrag( curX - k, curY - l);
						k = curX;
						l = curY;
						result |= a.onDrag( c_2 );
						break;
					}
					// Only reached when not dragging, because the drag branch breaks.
					if ( b == 2 ) {
						final float span = b(event);
						// h is only set above 10, so span/h is well defined. For example, h=100
						// and span=40 gives 0.4, which is pinned to 0.5.
						if ( span > 10f ) {					
							c_2.set( d );
							
							float scale = span / h;
							// Above 2 the scale is not pinned. Outside 0.5 to 2, midpoint movement
							// since the last report is also sent as a drag.
							if (scale < 0.5f) {
								scale = 0.5f;
								a(g, event);
								result |= a.onDrag( g.x - m, g.y - n);
								m = g.x;
								n = g.y;
							} else if (scale > 2.f) {
								a(g, event);
								result |= a.onDrag( g.x - m, g.y - n);
								m = g.x;
								n = g.y;
							}
							i = scale;
							c_2.postScale( i, i, f.x, f.y );
							result |= a.onScale( i );
							result |= a.onScale( c_2 );
						}
					}			
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					h = b(event);
					if ( h > 10f ) {
						// Both matrices restart from identity, so the scale applies fresh around
						// the starting midpoint f.
						c_2.reset();
						d.reset();
						d.set( c_2 );
						a( f, event );
						b = 2;
						j = true;
						
						result |= a.startScale(e);
						m = f.x;
						n = f.y;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Only ends a scale that actually began. Setting b=0 keeps the remaining
					// pointer from dragging until the next ACTION_DOWN.
					if ( j ) {
						j = false;
						result |= a.endScale( i, f );
						b = 0;
					}
					break;
			}
		}
		return result;
	}
	// distance between the first two pointers
	private  static float b ( MotionEvent e ) {
		// Uses pointers 0 and 1. A reflection failure leaves that axis at 0. Pointers at (0,0) and
		// (30,40) give 50.
		final float x;
		final float y;
		float tempx = 0;
		float tempy = 0;
		try {
			tempx = ((Float)MultiTouchGestureDetector.k.invoke(e, 0)).floatValue() - ((Float)MultiTouchGestureDetector.k.invoke(e, 1)).floatValue();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		x = tempx;
		try {
			tempy = ((Float)MultiTouchGestureDetector.l.invoke(e, 0)).floatValue() - ((Float)MultiTouchGestureDetector.l.invoke(e, 1)).floatValue();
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
	private static void a(PointF point, MotionEvent e) {
		// A reflection failure leaves that axis sum at 0. Pointers at (0,0) and (30,40) give
		// (15,20).
		final float x;
		final float y;
		float tempx = 0;
		float tempy = 0;
		try {
			tempx = ((Float)MultiTouchGestureDetector.k.invoke(e, 0)).floatValue() + ((Float)MultiTouchGestureDetector.k.invoke(e, 1)).floatValue();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		x = tempx;
		try {
			tempy = ((Float)MultiTouchGestureDetector.l.invoke(e, 0)).floatValue() + ((Float)MultiTouchGestureDetector.l.invoke(e, 1)).floatValue();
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
