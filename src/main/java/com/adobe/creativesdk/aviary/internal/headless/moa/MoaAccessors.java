/*
 * Static helpers that query the native editing library about an action list without running it on
 * a bitmap. They answer what output size an action would give for an input size, and they write
 * meme or text bitmap files for a publish container. The public Java overloads take Size objects
 * and unpack them into the width and height ints the native methods expect.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.adobe.android.common.util.Size;
import com.adobe.creativesdk.aviary.internal.headless.actionlist.MoaActionListParser;

import proguard.annotation.Keep;

@Keep
public class MoaAccessors {

    static {
        // Loads the same two libraries as Moa, so these native methods link whichever class is
        // used first. Loading a library again in the same class loader does nothing.
        System.loadLibrary("encoders");
        System.loadLibrary("aviary_native2");
    }

    @Keep
    static native int[] getOutputSizeAfterInput( String actionList, int sourceWidth, int sourceHeight );

    @Keep
    static native boolean[] generateMemeBitmapFiles( Moa.MoaStreamsPublishIO io, int sourceWidth, int sourceHeight );

    @Keep
    static native boolean generateTextBitmapFile( Moa.MoaStreamsPublishIO io, int sourceWidth, int sourceHeight );

    @Keep
    public static native boolean convertActionList( String actionList );

    @NonNull
    public static Size getOutputSizeAfterInput( @Nullable MoaActionListParser.MoaAction moaAction, Size inputSize ) {
        // Every failure gives a 0x0 size, never null: a null action, an action list the parser
        // cannot build, or a native result that is null or not exactly two entries. Example: a
        // native result of {800, 600} becomes Size(800, 600).
        Size size;
        if ( null == moaAction ) {
            size = new Size( 0, 0 );
        } else {
            MoaActionListParser.MoaActionList actionList = MoaActionListParser.newActionList( moaAction );
            if ( null == actionList ) {
                size = new Size( 0, 0 );
            } else {
                int[] sizeArray = getOutputSizeAfterInput( actionList.toString(), inputSize.getWidth(), inputSize.getHeight() );
                if ( null != sizeArray && sizeArray.length == 2 ) {
                    size = new Size( sizeArray[ 0 ], sizeArray[ 1 ] );
                } else {
                    size = new Size( 0, 0 );
                }
            }
        }
        return size;
    }

    @Nullable
    public static boolean[] generateMemeBitmapFiles( Moa.MoaStreamsPublishIO io, Size sourceSize ) {
        return generateMemeBitmapFiles( io, sourceSize.getWidth(), sourceSize.getHeight() );
    }

    @Nullable
    public static boolean generateTextBitmapFile( Moa.MoaStreamsPublishIO io, Size sourceSize ) {
        return generateTextBitmapFile( io, sourceSize.getWidth(), sourceSize.getHeight() );
    }

}
