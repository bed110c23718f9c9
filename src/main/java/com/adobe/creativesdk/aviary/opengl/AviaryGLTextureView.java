/*
 * Displays TextureView content under a pan-and-zoom transform driven by touch. onTouchEvent feeds
 * every event to a pinch detector and, while no pinch is running, to a gesture detector whose
 * listener forwards double taps, scrolls, flings and long presses back to the view's own methods.
 * Each gesture updates the shared mCenter and mScale and passes the candidate center through
 * clampTranslation, so the content leaves no gap at a view edge. It then hands the result to
 * setTransformForCenterAndScale, which builds the Matrix, records the displayed content size and
 * notifies the registered listener. The aspect fit uses the size given to setImageSize, and until
 * that call the image counts as 1 by 1.
 */
package com.adobe.creativesdk.aviary.opengl;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.ui.view.GestureDetectorCompat;
import com.adobe.creativesdk.aviary.internal.graphics.animation.EasingType;
import com.adobe.creativesdk.aviary.internal.graphics.animation.QuadInterpolator;

public class AviaryGLTextureView extends TextureView
{
    /// Logger/debugging
    protected static LoggerFactory.Logger logger = LoggerFactory.getLogger( AviaryGLTextureView.class.getSimpleName() );

    /**
     * Creates no detectors, center or easing; only the two-argument constructor below sets those
     * up.
     */
    public AviaryGLTextureView(Context context) {
        super(context);
    }
    
    public AviaryGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mScaleListener = new ScaleListener();
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
        mGestureListener = new GestureListener();
        mGestureDetector = new GestureDetectorCompat(getContext(), mGestureListener, null);
        
        // The view starts centered at scale 1, matching the field defaults.
        mCenter = new PointF(0,0);
        mEasing = new QuadInterpolator(EasingType.Type.OUT);

        this.mScaleEnabled = true;
    }
    
    /// Scaling Logic
    public void setScaleEnabled(boolean enabled){ mScaleEnabled = enabled; }
    public boolean isScaleEnabled(){ return mScaleEnabled; }
    /**
     * Only stores the size and does not rebuild the transform, so the new aspect ratio applies
     * from the next gesture, resetZoom or zoomTo.
     */
    public void setImageSize(int width, int height)
    {
        logger.info("setImageSize(%d, %d)", width, height);
        this.mImageWidth = width;
        this.mImageHeight = height;
    }

    /**
     * Replacing mCenter with a new object also stops a running fling, which checks that mCenter is
     * still the point it last wrote.
     */
    public void resetZoom()
    {
        mCenter = new PointF(0,0);
        mScale = 1.f;
        setTransformForCenterAndScale(mCenter, mScale); 
    }
    
    @Override
    public void setLongClickable(boolean longClickable)
    {
        super.setLongClickable(longClickable);
        
        
        // Keeps long-press detection in step with the view flag.
        mGestureDetector.setIsLongpressEnabled(longClickable);
    }
    
    public void setLongPressTimeout(long timeout)
    {
        mGestureDetector.setLongPressTimeout(timeout);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The pinch detector sees every event, including the ones that end a pinch.
        this.mScaleDetector.onTouchEvent(event);

        // Read before the gesture detector handles this event, so on release it still tells
        // whether a long press was active when the finger lifted.
        boolean wasInLongPress = mGestureDetector.isInLongPress();
        
        // During a pinch the gesture detector gets no events, so two-finger movement fires no
        // scroll or fling.
        if( ! this.mScaleDetector.isInProgress() ) {
            this.mGestureDetector.onTouchEvent(event);
        }


        // On release the scale is snapped back into range. Below 1 it returns to scale 1 at the
        // view center, and above kMaxScale it returns to kMaxScale at the current center. zoomTo
        // applies only the transform and leaves mScale and mCenter as they are.
        if( (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
        {
            if (wasInLongPress){
                if (mCancelLongClickListener != null){
                    Log.e("View", "cancel long press");
                    mCancelLongClickListener.onCancelLongClick(this);
                }
            }
            
            if(this.mScale < 1.f)
            {
                zoomTo(1.f, 0.f, 0.f); 
            }
            else if( this.mScale > kMaxScale)
            {
                zoomTo(kMaxScale, this.mCenter.x, this.mCenter.y);
            }
        }
        // Always consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }
    
    /**
     * Called from onTouchEvent when a finger lifts while a long press was active; its return value
     * is ignored.
     */
    public interface OnCancelLongClickListener{
        public boolean onCancelLongClick( View v );
    }
  
    public void setOnCancelLongClickListener( OnCancelLongClickListener cancelLongClickListener ){
        mCancelLongClickListener = cancelLongClickListener;
    }
    
    private OnCancelLongClickListener mCancelLongClickListener;
    

    /**
     * Runs the view's long-click handling only when long clicks are enabled; GestureListener drops
     * the returned flag.
     */
    private boolean onLongPress(MotionEvent e)
    {
        boolean handled = false;
        
        if (isLongClickable())
        {
            performLongClick();
            handled = true;
        }
        
        return handled;
    }
    
    /**
     * Cycles the zoom through 2, kMaxScale and back to kMinScale, and recenters so the tapped
     * point moves to the middle of the view. Example: scale 1, center (0,0), a 1000 px wide view
     * and widthRatio 1. A tap at x 750 gives unscaledX -0.5, newScale 2 and ratio 2, so newCenterX
     * is -1. Clamping keeps -1 because the right edge lands exactly on 1, and the tapped content
     * point now sits at -1 + 2 * 0.5 = 0.
     */
    public boolean onDoubleTap(MotionEvent e)
    {
        if(mScaleEnabled)
        {
            float x = e.getX();
            float y = e.getY();
            float newScale;
            if(mScale < 2.f)
            {
                newScale = 2.f;
            }
            else if(mScale < kMaxScale)
            {
                newScale = kMaxScale;
            }
            else
            {
                newScale = kMinScale;
            }

            float scaleRatio = newScale / this.mScale;
            // The tap position in the normalized frame with its sign flipped: the left edge gives
            // 1, the right edge -1, the top -1 and the bottom 1.
            float unscaledX = -2.f*x / getWidth() + 1.f;
            float unscaledY = 2.f*y / getHeight() - 1.f;
            float newCenterX = scaleRatio * (mCenter.x + unscaledX);
            float newCenterY = scaleRatio * (mCenter.y + unscaledY);

            PointF newCenter = clampTranslation(newCenterX, newCenterY, newScale);
            zoomTo(newScale, newCenter.x, newCenter.y); 
            
            // Stored after zoomTo because zoomTo keeps neither value; the new mCenter object also
            // stops a running fling.
            this.mCenter = newCenter;
            this.mScale = newScale;
        }
        return false;
    }

    /**
     * Pans by the finger movement at the current scale, with one finger only and never during a
     * pinch. Distances are previous minus current position. A finger moving 100 px left in a 1000
     * px wide view gives distanceX 100, so the center moves 0.2 units, which is 100 px, to the
     * left and the content follows the finger. A positive distanceY raises mCenter.y because y
     * grows upward in this frame.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        boolean handled = false;
        if (mScaleEnabled && e1 != null && e2 != null && !(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) && !mScaleDetector.isInProgress())
        {
            float width = getWidth();
            float height = getHeight();
            if(width <= 0 || height <= 0)
            {
                return false;
            }
            logger.verbose("scroll distance " + distanceX + " " + distanceY );
            float newX = (-2.f * distanceX / width) + this.mCenter.x;
            float newY = (2.f * distanceY / height) + this.mCenter.y;
            this.mCenter = clampTranslation(newX, newY, mScale);
            setTransformForCenterAndScale(this.mCenter, this.mScale);
            handled = true;
        }
        return handled;
    }
     
    /**
     * Multiplies the scale by the detector's step factor and moves the center away from the focus.
     * A step that would leave the range kMinScale to kMaxScale is dropped but still reported as
     * handled, so ScaleGestureDetector measures its next factor from this event instead of
     * accumulating it.
     */
    public boolean onScale(ScaleGestureDetector detector)
    {
        boolean handled = false;
        if(mScaleEnabled)
        {
            float width = getWidth();
            float height = getHeight();
            if(width <= 0 || height <= 0)
            {
                return false;
            }
            float factor = detector.getScaleFactor();
            // The focus in the normalized frame: x runs from -1 at the left edge to 1 at the
            // right, and y from 1 at the top to -1 at the bottom.
            float x = 2.f * detector.getFocusX() / width - 1.f;
            float y = 1.f - 2.f * detector.getFocusY() / height;
            
            float newScale = factor * this.mScale;
            if (newScale < kMinScale || newScale > kMaxScale)
                return true;
            
            // The center moves (factor - 1) units along the unit direction away from the pinch
            // focus, so the content grows away from the fingers. A focus on the center gives no
            // direction, so the center stays.
            float dx = (this.mCenter.x - x); 
            float dy = (this.mCenter.y - y);
            float hyp = (float)Math.sqrt(dx*dx + dy*dy);
            if(hyp > 0)
            {
                dx = dx/hyp;
                dy = dy/hyp;
            }
            
            // Example: factor 1.1 with the focus straight left of the center moves the center 0.1
            // units right.
            float newX = mCenter.x + dx * (factor-1);
            float newY = mCenter.y + dy * (factor-1);
            
            // Clamped against the new scale so that shrinking content cannot uncover an edge.
            PointF newCenter = clampTranslation(newX, newY, newScale);
            this.mCenter = newCenter;
            this.mScale = newScale;
            setTransformForCenterAndScale(this.mCenter, this.mScale); 
            
            handled = true;  
        }
        return handled;
    }
    
    /**
     * Starts a 300 ms eased pan when either velocity exceeds 800 px per second. Slower flings,
     * multi-touch, a running pinch or disabled zoom return false. The target comes from the total
     * drag from e1 to e2, not from the velocity.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if(!mScaleEnabled)
        {
            return false;
        }
        else if (e1 == null || e2 == null)
        {
            return false;
        }
        else if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
        {
            return false;
        }
        else if (this.mScaleDetector.isInProgress())
        {
            return false;
        }
        
        logger.verbose("on fling");
        final float distanceTimeFactor = 4;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();

        if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800)
        {
            final float originalX = this.mCenter.x;
            final float originalY = this.mCenter.y;
            
            // Distance is measured in displayed content widths: dragging 500 px across content
            // shown 2000 px wide moves the target 500 * 4 / 2000 = 1 unit, which is half the view
            // width. y is subtracted because screen y grows downward and normalized y grows
            // upward.
            final float newX = dx * distanceTimeFactor/this.mTransformedImageWidth  + originalX;
            final float newY = originalY - dy * distanceTimeFactor/this.mTransformedImageHeight;
            final float startScale = this.mScale;

            PointF newPosition = clampTranslation(newX, newY, startScale); 
            // mCenter follows the animation frame by frame. A scroll, pinch, double tap or newer
            // fling that sets its own mCenter stops it.
            this.mCenter = new PointF(originalX, originalY);
            // The point the animation last wrote; the one-element array lets the anonymous
            // Runnable replace it.
            final PointF[] frame = { this.mCenter };
            final float newPositionX = newPosition.x;
            final float newPositionY = newPosition.y;
            logger.verbose("Fling to " +newPositionX + " " +newPositionY);

            final long startTime = System.currentTimeMillis();
            final AviaryGLTextureView me = this;
            // The Handler binds to the looper of the calling thread, so every frame runs there.
            final Handler handler = new Handler();
            final float flingTime = 300;
            // The animation runs on the looper of the thread that handles touch and reposts itself
            // until 300 ms have passed. The last frame lands exactly on the clamped target.
            handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Identity check, not value comparison: any other assignment to mCenter
                        // ends the animation, even one with equal coordinates.
                        if(me.mCenter != frame[0])
                        {
                            return;
                        }
                        logger.verbose("Easy!");
                        // Capped so the interpolation input stays within 0 to 1 even when a frame
                        // runs late.
                        float currentTime = Math.min(flingTime, (float)(System.currentTimeMillis()-startTime));

                        float dx = mEasing.getInterpolation(currentTime / flingTime) * (newPositionX - originalX); 
                        float dy = mEasing.getInterpolation(currentTime / flingTime) * (newPositionY - originalY); 

                        logger.verbose("Time fraction = " + currentTime/flingTime);
                        logger.verbose("dx dy " + dx + " " + dy);
                        logger.verbose("new position " + (originalX+dx) + " " + (originalY + dy));
                        me.zoomTo(startScale, originalX + dx, originalY + dy);
                        // mCenter and frame[0] get the same new object, so the next frame's check
                        // passes unless something else has replaced mCenter.
                        me.mCenter = frame[0] = new PointF(originalX + dx, originalY + dy);
                        if(currentTime < flingTime)
                        {
                            handler.post(this);
                        }
                    }
                });


            return true;
        }
        return false;
    }
    
    /**
     * Clamps the requested center for the given scale and applies the transform. mScale and
     * mCenter are not updated, so callers that need the new values kept must store them.
     */
    public void zoomTo(float newScale, float newCenterX, float newCenterY)
    {
        PointF newCenter = clampTranslation(newCenterX, newCenterY, newScale);

        setTransformForCenterAndScale(newCenter, newScale); 
    }

    /**
     * Returns the center to use for a requested center and scale. halfX and halfY are the
     * content's half extents in normalized units, where the view spans -1 to 1. Example:
     * widthRatio 1, scale 2 and xPos 1.5 give halfX 2 and left -0.5. That is above -1, so x
     * becomes 1 and the left edge sits on -1. A view with no size gives (0,0).
     */
    private PointF clampTranslation(float xPos, float yPos, float scale)
    {
        PointF newCenter;
        float width = getWidth();
        float height = getHeight();
        if(width <= 0 || height <= 0)
        {
            newCenter = new PointF(0.f, 0.f);
        }
        else
        {
            float halfRemainderX;
            float halfRemainderY;
            {
                // Aspect fit: when the image is larger than the view on an axis relative to its
                // size, both ratios are divided so the larger one becomes 1. An image of 2000 by
                // 1000 in a 1000 by 1000 view gives 2 and 1, then 1 and 0.5. Ratios that both
                // start below 1 are kept.
                float widthRatio = mImageWidth / width;
                float heightRatio = mImageHeight / height;

                if(widthRatio >= 1)
                {
                    heightRatio = heightRatio / widthRatio;
                    widthRatio = widthRatio / widthRatio;
                }

                if(heightRatio >= 1)
                {
                    widthRatio = widthRatio / heightRatio;
                    heightRatio = heightRatio / heightRatio;
                }
                halfRemainderX = widthRatio;
                halfRemainderY = heightRatio;
            }
            newCenter = new PointF(0.f, 0.f);
            float halfX = scale * halfRemainderX;
            float halfY = scale * halfRemainderY;

            float left = xPos - halfX;
            float right = xPos + halfX;
            float bottom = yPos - halfY;
            float top = yPos + halfY;

            // when the scaled image fits inside the view on both axes it stays centered
            if(!(halfX < 1 && halfY < 1))
            {
                newCenter.x = xPos;
                newCenter.y = yPos;

                // Each axis is handled on its own. Content smaller than the view on that axis is
                // centered there. Otherwise a gap at the low edge moves the content so that edge
                // sits on -1, and a gap at the high edge moves it so that edge sits on 1.
                if(halfY < 1)
                {
                    newCenter.y = 0.f;
                } else if(bottom > -1)
                {
                    newCenter.y = halfY - 1.f;
                } else if(top < 1)
                {
                    newCenter.y = -halfY + 1.f;
                }

                if(halfX < 1)
                {
                    newCenter.x = 0.f;
                } else if(left > -1)
                {
                    newCenter.x = halfX - 1.f;
                } else if(right < 1)
                {
                    newCenter.x = -halfX + 1.f;
                }
            }
        }
        return newCenter;
    }
    
    /**
     * Builds the Matrix in four steps: move the view center to the origin, shrink to the aspect
     * fit, apply the zoom, then move the origin to the pixel point named by center. Nothing
     * changes, and no listener is told, while the view has no size.
     */
    private void setTransformForCenterAndScale(PointF center, float newScale)
    {
        float width = getWidth();
        float height = getHeight();
        if(width <= 0 || height <= 0)
        {
            logger.log("Parent view has no width or height.  Returning");
            logger.log("Width: "+width+" Height: "+height);
            return;
        }
        float widthRatio = mImageWidth / width;
        float heightRatio = mImageHeight / height;
        if(widthRatio >= 1)
        {
            heightRatio /= widthRatio;
            widthRatio /= widthRatio;
        }

        if(heightRatio >= 1)
        {
            widthRatio /= heightRatio;
            heightRatio /= heightRatio;
        }

        final Matrix m = new Matrix();
        m.postTranslate(-getWidth()/2.f, -getHeight()/2.f);
        m.postScale(widthRatio, heightRatio);  // this will depend on the aspect ratio of the image.  Should fill screen without distorting
        m.postScale(newScale, newScale);  
        // Center (0,0) maps to the view middle; center (1,0) puts the content's middle on the
        // right edge.
        m.postTranslate(width * (center.x + 1) / 2.f, height * (1 - center.y) / 2.f);
        
        // Displayed content size in pixels, read by the fling distance calculation.
        this.mTransformedImageWidth = width * widthRatio * newScale;
        this.mTransformedImageHeight = height * heightRatio * newScale;
        logger.verbose("center = %g, %g", center.x, center.y);
        logger.verbose("newScale: %g", newScale);
        logger.verbose("widthRatio = %g, heightRatio = %g", widthRatio, heightRatio);
        logger.verbose("ImageSize = %g, %g", mImageWidth, mImageHeight);
        logger.verbose("ParentSize = %g, %g", width, height);
        logger.verbose("Transformed ImageSize = %g, %g", mTransformedImageWidth, mTransformedImageHeight);
        logger.verbose(m.toString());
        this.setTransform(m);

        // Runs after every applied transform, including each fling frame.
        notifyListener();
    }

    /**
     * Maps the view bounds through the current transform, giving where the content is drawn in
     * view coordinates.
     */
    public RectF getBitmapRect()
    {
    	RectF rect = new RectF(0, 0, getWidth(), getHeight());
    	Matrix m = this.getTransform(null);
    	m.mapRect(rect);
    	return rect;
    }   
    
    /**
     * Forwards each detector callback to the view method of the same name; onLongPress drops its
     * result.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return AviaryGLTextureView.this.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
        {
            return AviaryGLTextureView.this.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return AviaryGLTextureView.this.onFling(e1, e2, velocityX, velocityY);
        }
        
        @Override
        public void onLongPress(MotionEvent e1)
        {
            AviaryGLTextureView.this.onLongPress(e1);
        }
    }

    /**
     * Only onScale is forwarded; begin and end keep the default behavior.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        return AviaryGLTextureView.this.onScale(detector);
      }
    }

    /// View Control Variables
    private final float kMinScale = 1;
    /**
     * Zoom range in multiples of the aspect-fit size. onScale stays within it, double tap cycles
     * up to kMaxScale, and release snaps back into it.
     */
    private final float kMaxScale = 4;
    private float mScale = 1;
    private float mImageWidth = 1;
    private float mImageHeight = 1;
    /**
     * Pixel size of the content as last transformed; onFling reads it.
     */
    private float mTransformedImageWidth = 1;
    private float mTransformedImageHeight = 1;
    private GestureDetectorCompat mGestureDetector;
    private GestureListener mGestureListener;
    private ScaleGestureDetector mScaleDetector;
    private ScaleListener mScaleListener;
    /**
     * Content center in a frame where the view spans -1 to 1 on both axes, with x growing
     * rightward and y upward, so (0,0) is the view middle. Every gesture replaces this object
     * rather than changing its fields, and the fling animation relies on that.
     */
    private PointF mCenter;
    private QuadInterpolator mEasing;
    private boolean mScaleEnabled;

    /// Notification that there was in movement that may indicate a change in bounding rect
    public interface AviaryGLTextureViewListener
    {
        public void onImagePositionChange();
    }
    /**
     * Holds a single listener: a new call replaces the old one, and null removes it.
     */
    public void setAviaryGLTextureViewListener(AviaryGLTextureViewListener l)
    {
        this.mListener = l;
    }
    private void notifyListener() {
        if( mListener!=null )
        {
            mListener.onImagePositionChange();
        }
    }
    private AviaryGLTextureViewListener mListener;

}
