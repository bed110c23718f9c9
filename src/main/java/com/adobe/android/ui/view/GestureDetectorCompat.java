package com.adobe.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Scroll, fling and taps come from {@link GestureDetector}. The long press is detected here, so that
 * its timeout can be set and its state read: it fires once the finger has stayed down, within the
 * touch slop, for the timeout, and {@link #isInLongPress()} stays true until the event that ends
 * that gesture has been handled.
 */
public class GestureDetectorCompat {

    private final GestureDetector detector;
    private final GestureDetector.OnGestureListener listener;
    private final Handler handler;
    private final int touchSlopSquare;
    private long longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private boolean longPressEnabled = true;
    private boolean inLongPress;
    private MotionEvent downEvent;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            inLongPress = true;
            listener.onLongPress( downEvent );
        }
    };

    public GestureDetectorCompat( Context context, GestureDetector.OnGestureListener listener, Handler handler ) {
        this.listener = listener;
        this.handler = handler != null ? handler : new Handler();
        detector = new GestureDetector( context, listener, handler );
        detector.setIsLongpressEnabled( false );
        int touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
        touchSlopSquare = touchSlop * touchSlop;
    }

    public void setIsLongpressEnabled( boolean enabled ) {
        longPressEnabled = enabled;
        if ( !enabled ) {
            handler.removeCallbacks( longPress );
        }
    }

    public void setLongPressTimeout( long timeout ) {
        longPressTimeout = timeout;
    }

    public boolean isInLongPress() {
        return inLongPress;
    }

    public boolean onTouchEvent( MotionEvent event ) {
        int action = event.getActionMasked();
        switch ( action ) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks( longPress );
                inLongPress = false;
                if ( downEvent != null ) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain( event );
                if ( longPressEnabled ) {
                    handler.postDelayed( longPress, longPressTimeout );
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downEvent.getX();
                float dy = event.getY() - downEvent.getY();
                if ( dx * dx + dy * dy > touchSlopSquare ) {
                    handler.removeCallbacks( longPress );
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks( longPress );
                break;
            default:
                break;
        }

        boolean handled;
        if ( !inLongPress ) {
            handled = detector.onTouchEvent( event );
        } else if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ) {
            // After a long press the release ends the gesture without a tap, scroll or fling.
            MotionEvent cancel = MotionEvent.obtain( event );
            cancel.setAction( MotionEvent.ACTION_CANCEL );
            handled = detector.onTouchEvent( cancel );
            cancel.recycle();
        } else {
            handled = true;
        }

        if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ) {
            handler.removeCallbacks( longPress );
            inLongPress = false;
        }
        return handled;
    }
}
