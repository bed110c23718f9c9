/*
 * Drives AviaryGLTextureView through onTouchEvent with hand-built MotionEvents and checks
 * getBitmapRect, the image's rectangle in view pixels, after double taps, drags, flings, pinches
 * and long presses. Each test starts from a 1000 by 1000 view showing a 1000 by 1000 image at 1x,
 * so the rect begins at (0, 0, 1000, 1000) and a zoom of z makes it 1000 z wide. The helpers share
 * one event clock, time, that every event moves forward. The main looper is idled by hand wherever
 * the view posts work for later, as for flings and long presses.
 */
package com.adobe.creativesdk.aviary.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith( RobolectricTestRunner.class )
public class AviaryGLTextureViewTest {

    private AviaryGLTextureView view;
    /**
     * Each touch adds 50 ms so the events of one gesture stay close, and doubleTap first adds 1000
     * ms so its first tap cannot pair with an earlier one.
     */
    private long time;
    /**
     * Counts calls of the position listener set in layOut.
     */
    private int positionChanges;

    @Before
    public void layOut() {
        // The bounds and the image size match, so at 1x the image fills the view exactly; calling
        // resetZoom after setImageSize starts every test from that state.
        view = new AviaryGLTextureView( RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build() );
        view.layout( 0, 0, 1000, 1000 );
        view.setImageSize( 1000, 1000 );
        view.setAviaryGLTextureViewListener( () -> positionChanges++ );
        view.resetZoom();
        time = SystemClock.uptimeMillis();
    }

    private void touch( int action, float x, float y ) {
        time += 50;
        // Down time and event time are the same, so the gap between events comes only from the
        // clock.
        MotionEvent event = MotionEvent.obtain( time, time, action, x, y, 0 );
        view.onTouchEvent( event );
        event.recycle();
    }

    /** Two fingers on a horizontal line through y, from x to x + span. */
    private void pinch( int action, float x, float y, float span ) {
        time += 50;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ 2 ];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ 2 ];
        for ( int i = 0; i < 2; i++ ) {
            properties[ i ] = new MotionEvent.PointerProperties();
            properties[ i ].id = i;
            properties[ i ].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[ i ] = new MotionEvent.PointerCoords();
            // Finger 0 is at x and finger 1 at x + span, so the focus is x + span / 2: x of 300
            // with a span of 600 puts it at 600.
            coords[ i ].x = x + i * span;
            coords[ i ].y = y;
        }
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device 0, edge flags, the touchscreen source and flags, in the order
        // MotionEvent.obtain takes them.
        MotionEvent event = MotionEvent.obtain( time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0 );
        view.onTouchEvent( event );
        event.recycle();
    }

    private void doubleTap( float x, float y ) {
        // Keeps each double tap clear of the double tap timeout after whatever came before.
        time += 1000;
        touch( MotionEvent.ACTION_DOWN, x, y );
        touch( MotionEvent.ACTION_UP, x, y );
        touch( MotionEvent.ACTION_DOWN, x, y );
        touch( MotionEvent.ACTION_UP, x, y );
    }

    private void assertRect( float left, float top, float right, float bottom ) {
        // RectF equality compares the floats exactly, so each edge must match with no tolerance.
        assertEquals( new RectF( left, top, right, bottom ), view.getBitmapRect() );
    }

    @Test
    public void doubleTapCyclesTheZoomAndCentresTheTappedPoint() {
        assertRect( 0, 0, 1000, 1000 );
        // Listener calls made during setup are not counted.
        positionChanges = 0;
        doubleTap( 250, 250 );
        // at 2x the tapped point ( 250, 250 ) is drawn at the view's centre
        assertRect( 0, 0, 2000, 2000 );
        assertTrue( positionChanges > 0 );
        doubleTap( 500, 500 );
        // at 4x the same point stays at the centre: 4 * ( 250 - 125 ) = 500
        assertRect( -500, -500, 3500, 3500 );
        doubleTap( 500, 500 );
        // A third double tap goes back to 1x, closing the 1x, 2x, 4x cycle.
        assertRect( 0, 0, 1000, 1000 );
    }

    @Test
    public void scrollStopsAtTheImageEdges() {
        // at 1x the image fills the view and does not move
        touch( MotionEvent.ACTION_DOWN, 500, 500 );
        // At 1x a 400 px drag has no room to move the image.
        touch( MotionEvent.ACTION_MOVE, 900, 500 );
        touch( MotionEvent.ACTION_UP, 900, 500 );
        assertRect( 0, 0, 1000, 1000 );

        doubleTap( 500, 500 );
        // The tapped point 500 becomes 1000 at 2x and is drawn at 500, so left is 500 - 1000 =
        // -500.
        assertRect( -500, -500, 1500, 1500 );
        time += 1000;
        touch( MotionEvent.ACTION_DOWN, 500, 500 );
        touch( MotionEvent.ACTION_MOVE, 700, 400 );
        // The drag of +200, -100 moves the rect by the same amounts.
        assertRect( -300, -600, 1700, 1400 );
        // A further +1300, +1600 would put left and top at 1000; they stop at 0, where the image
        // edge meets the view edge.
        touch( MotionEvent.ACTION_MOVE, 2000, 2000 );
        touch( MotionEvent.ACTION_UP, 2000, 2000 );
        assertRect( 0, 0, 2000, 2000 );
    }

    @Test
    public void flingEndsOnTheClampedTarget() {
        doubleTap( 500, 500 );
        time += 1000;
        long down = time;
        touch( MotionEvent.ACTION_DOWN, 500, 500 );
        touch( MotionEvent.ACTION_MOVE, 650, 500 );
        // Moves at +50 ms and +100 ms and the up at +150 ms keep the whole gesture under 300 ms.
        touch( MotionEvent.ACTION_MOVE, 800, 500 );
        // the scroll alone moves the image by 300 px
        assertRect( -200, -500, 1800, 1500 );
        touch( MotionEvent.ACTION_UP, 900, 500 );
        assertTrue( time - down < 300 );
        // This runs the posted fling to its end: its target lies past the left edge, so left stops
        // at 0, and with no vertical motion top stays at -500.
        shadowOf( Looper.getMainLooper() ).idle();
        assertRect( 0, -500, 2000, 1500 );
    }

    @Test
    public void pinchZoomsWithinOneToFourTimes() {
        // the view fills only part of its window: the pinch focus is measured in the view
        FrameLayout window = new FrameLayout( view.getContext() );
        window.addView( view );
        window.layout( 0, 0, 2000, 2000 );
        view.layout( 0, 0, 1000, 1000 );
        touch( MotionEvent.ACTION_DOWN, 300, 400 );
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action bits, as when a second
        // finger lands.
        pinch( MotionEvent.ACTION_POINTER_DOWN | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT ), 300, 400, 200 );
        pinch( MotionEvent.ACTION_MOVE, 300, 400, 300 );
        // A span going from 200 to 600 would be 3x, yet the width is 2000, because the scale
        // counts from the 300 span of the previous move: 600 / 300 = 2.
        pinch( MotionEvent.ACTION_MOVE, 300, 400, 600 );
        assertEquals( 2000, view.getBitmapRect().width(), 0.01 );
        // the focus ( 600, 400 ) is ( 0.2, 0.2 ) in view units, so the centre moves 0.71 the other way on each axis
        assertEquals( -853.55, view.getBitmapRect().left, 0.01 );
        assertEquals( -146.45, view.getBitmapRect().top, 0.01 );
        // steps that would pass 4x or fall below 1x are dropped
        pinch( MotionEvent.ACTION_MOVE, 300, 400, 1300 );
        assertEquals( 2000, view.getBitmapRect().width(), 0.01 );
        // 600 / 1300 ≈ 0.46 would give about 0.92x, which is below 1, so it is dropped too; this
        // shows the span baseline moved to 1300 even though that step was dropped.
        pinch( MotionEvent.ACTION_MOVE, 300, 400, 600 );
        assertEquals( 2000, view.getBitmapRect().width(), 0.01 );
        // 900 / 600 = 1.5 turns 2x into 3x.
        pinch( MotionEvent.ACTION_MOVE, 300, 400, 900 );
        assertEquals( 3000, view.getBitmapRect().width(), 0.01 );
        pinch( MotionEvent.ACTION_POINTER_UP | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT ), 300, 400, 900 );
        touch( MotionEvent.ACTION_UP, 300, 400 );
        // Lifting the fingers keeps the zoom already reached.
        assertEquals( 3000, view.getBitmapRect().width(), 0.01 );

        view.resetZoom();
        assertRect( 0, 0, 1000, 1000 );

        // a pinch centred on the image zooms about its centre
        time += 1000;
        touch( MotionEvent.ACTION_DOWN, 400, 500 );
        pinch( MotionEvent.ACTION_POINTER_DOWN | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT ), 400, 500, 200 );
        pinch( MotionEvent.ACTION_MOVE, 350, 500, 300 );
        // Fingers at 400 and 600, then 350 and 650, then 200 and 800 keep the focus at the view
        // centre (500, 500), so 300 to 600 doubles the zoom with the rect centred.
        pinch( MotionEvent.ACTION_MOVE, 200, 500, 600 );
        assertRect( -500, -500, 1500, 1500 );
    }

    @Test
    public void longPressPerformsALongClickAndItsReleaseCancelsIt() {
        int[] calls = new int[ 2 ];
        // Both listeners count their calls and return true, calls[0] for long clicks and calls[1]
        // for cancels.
        view.setOnLongClickListener( v -> ++calls[ 0 ] > 0 );
        view.setOnCancelLongClickListener( v -> ++calls[ 1 ] > 0 );
        view.setLongClickable( true );
        // The timeout is shortened to 200 ms so the looper can be idled to just before it and then
        // just to it.
        view.setLongPressTimeout( 200 );

        touch( MotionEvent.ACTION_DOWN, 500, 500 );
        // 199 ms is one short of the timeout; the extra 1 ms then fires the long click.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 199 ) );
        assertEquals( 0, calls[ 0 ] );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 1 ) );
        assertEquals( 1, calls[ 0 ] );
        touch( MotionEvent.ACTION_UP, 500, 500 );
        // Releasing after a long click calls the cancel listener.
        assertEquals( 1, calls[ 1 ] );

        // a short press and a finger that moves away are no long press
        touch( MotionEvent.ACTION_DOWN, 500, 500 );
        // The 1 s idle further on would run any long press still pending from this down, so the
        // counts staying at 1 show that the up removed it.
        touch( MotionEvent.ACTION_UP, 500, 500 );
        time += 1000;
        touch( MotionEvent.ACTION_DOWN, 500, 500 );
        // A 100 px move cancels the pending long press, even though the finger stays down past the
        // timeout.
        touch( MotionEvent.ACTION_MOVE, 600, 500 );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        touch( MotionEvent.ACTION_UP, 600, 500 );
        assertEquals( 1, calls[ 0 ] );
        assertEquals( 1, calls[ 1 ] );

        // With long click turned off, holding for a second does nothing.
        view.setLongClickable( false );
        touch( MotionEvent.ACTION_DOWN, 500, 500 );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        touch( MotionEvent.ACTION_UP, 500, 500 );
        assertEquals( 1, calls[ 0 ] );
    }
}
