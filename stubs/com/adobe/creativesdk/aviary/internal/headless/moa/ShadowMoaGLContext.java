package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.graphics.Bitmap;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the native GL engine's contexts: a Robolectric shadow of MoaGLContext's native
 * methods. Handles come from a counter; a GL data keeps its image as plain bitmaps, the last commit
 * and the last render. Nothing is drawn.
 */
@Implements( MoaGLContext.class )
public class ShadowMoaGLContext {

    static final class GLData {
        Bitmap commit;
        Bitmap render;
    }

    private static final AtomicLong handles = new AtomicLong();
    private static final Set<Long> contexts = ConcurrentHashMap.newKeySet();
    static final Map<Long, GLData> glData = new ConcurrentHashMap<>();

    @Implementation
    protected static long createEGLContext() {
        long handle = handles.incrementAndGet();
        contexts.add( handle );
        return handle;
    }

    @Implementation
    protected static void destroyEGLContext( long contextHandle ) {
        contexts.remove( contextHandle );
    }

    @Implementation
    protected static boolean isEGLContextLost( long contextHandle ) {
        return !contexts.contains( contextHandle );
    }

    @Implementation
    protected static long createEGLSurfaceFromAndroidSurfaceAndMakeCurrent( long contextHandle, Surface surface ) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long allocGLData( long contextHandle ) {
        long handle = handles.incrementAndGet();
        glData.put( handle, new GLData() );
        return handle;
    }

    @Implementation
    protected static void freeGLData( long contextHandle, long glDataHandle ) {
        glData.remove( glDataHandle );
    }

    /**
     * Keeps a copy of the bitmap, no larger than maxSize, as the committed and rendered image.
     */
    @Implementation
    protected static void setImage( long contextHandle, long glDataHandle, Bitmap bmp, int orientation, int maxSize, boolean preview ) {
        GLData data = glData.get( glDataHandle );
        if ( data == null ) {
            return;
        }
        float scale = Math.min( 1f, maxSize / (float) Math.max( bmp.getWidth(), bmp.getHeight() ) );
        Bitmap image = scale < 1f
            ? Bitmap.createScaledBitmap( bmp, Math.max( 1, Math.round( bmp.getWidth() * scale ) ), Math.max( 1, Math.round( bmp.getHeight() * scale ) ), true )
            : bmp;
        data.commit = image.copy( Bitmap.Config.ARGB_8888, true );
        data.render = image.copy( Bitmap.Config.ARGB_8888, true );
    }

    @Implementation
    protected static long createGLMoaBitmap( long contextHandle, int width, int height ) {
        return handles.incrementAndGet();
    }
}
