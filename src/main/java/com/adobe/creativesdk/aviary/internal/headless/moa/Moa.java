package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * This class is a bridge between moa library and apps.
 * <p/>
 * Moa's JNI representation is a bit home made, if you want to modify some functions, some enums or structures, think twice
 */
@Keep
@KeepClassMembers
public final class Moa {

    /**
     * Default vertical margin for meme text writing
     */
    public static final double kMemeFontVMargin = 0;

    /**
     * Font name to be used by default in the meme writing
     */
    public static final String kMemeFontName = "LeagueGothic-Regular";

    /**
     * Guards the native initialization
     */
    public static final Object M_LOCK = new Object();

    public static final String kMoaAdobeCapturePackId = "com.adobe.internal.capture";

    public static final double kMoaActionlistMemeOutlineSizeMultiplier = 0.04;

    // init the library on class load
    static {
        // Runs once when the class is initialized. encoders is loaded before aviary_native2. If
        // either load fails, the class fails to initialize and none of the native methods here can
        // be called.
        System.loadLibrary("encoders");
        System.loadLibrary("aviary_native2");
    }

    private Moa() {}

    /**
     * Initialize the native library
     *
     * @param context       the app context
     * @param contentFolder content folder passed to the native layer
     * @param store         content location flag passed to the native layer
     */
    public static void init( Context context, String contentFolder, int store ) {
        int result;

        // Serializes concurrent init calls so that nativeInit never runs twice at the same time.
        synchronized ( M_LOCK ) {

            // This can be null when the package lookup fails, and null is then passed to
            // nativeInit as is.
            String sourceDir = getApplicationSourceDir( context );

            result = nativeInit( context, sourceDir, contentFolder, store );
            // Only a positive code counts as failure; zero and negative results return normally.
            if ( result > 0 ) {
                throw new RuntimeException( "JNI initialization exception. code: " + result );
            }
        }
    }

    /**
     * Returns this app's installed source path, or null if its ApplicationInfo can't be read.
     */
    private static String getApplicationSourceDir( Context context ) {
        String sourceDir = null;
        ApplicationInfo applicationInfo = getApplicationInfo( context );
        if ( null != applicationInfo ) {
            sourceDir = applicationInfo.sourceDir;
        }
        return sourceDir;
    }

    private static ApplicationInfo getApplicationInfo( Context context ) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        // Any exception, including NameNotFoundException, is swallowed and leaves the result null.
        // GET_META_DATA is requested, but only sourceDir is read afterwards.
        try {
            applicationInfo = packageManager.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
        } catch ( Exception e ) {

        }
        return applicationInfo;
    }

    /**
     * Return moalite version
     *
     * @return version
     */
    public static String getMoaLiteVersion() {
        return nativeMoaliteVersion();
    }

    /**
     * Describes all available action types
     */
    public static enum MoaActionType {

        BLEMISH,
        BLUR,
        COLOR,
        CROP,
        CROPANDRESIZE,
        DRAW,
        EFFECT,
        ENHANCE,
        TILTSHIFT,
        FRAME,
        GROUP,
        LIGHTING,
        MEME,
        ORIENTATION,
        OVERLAY,
        REDEYE,
        RESIZE,
        SHARPNESS,
        STICKER,
        TEXT,
        VIGNETTE,
        WHITEN,
        ADJUST,
        FOCUS,
        SPLASH,
        PERSPECTIVE;
    }

    /**
     * Vignette layer mode
     */
    public static enum MoaActionlistVignetteMode {

        MoaActionlistVignetteModeBlack,
        MoaActionlistVignetteModeWhite,
        MoaActionlistVignetteModeBlackLaplacian,
        MoaActionlistVignetteModeWhiteLaplacian
    }

    /**
     * Text case style
     */
    public static enum MoaActionlistTextCase {

        MoaActionlistTextCaseNormal,
        MoaActionlistTextCaseLower,
        MoaActionlistTextCaseUpper
    }

    public static enum MoaActionlistTextVerticalAlign {
        /**
         * Stored by ordinal in MoaActionlistTextAttributes.vAlignment, so reordering these
         * constants changes the value handed to native code.
         */
        MoaActionlistTextVerticalAlignTop,
        MoaActionlistTextVerticalAlignBottom
    }

    /**
     * Text alignment enum
     */
    public static enum MoaActionlistTextAlign {
        /**
         * Stored by ordinal in MoaActionlistTextAttributes.alignment, so reordering these
         * constants changes the value handed to native code.
         */
        MoaActionlistTextAlignRight,
        MoaActionlistTextAlignCenter,
        MoaActionlistTextAlignLeft
    }

    /**
     * Available enhance filters
     */
    public static enum MoaActionlistEnhanceType {

        MoaActionlistEnhanceTypeHiDef,
        MoaActionlistEnhanceTypePortrait,
        MoaActionlistEnhanceTypeFood,
        MoaActionlistEnhanceTypeScenery,
        MoaActionlistEnhanceTypeNight,
        MoaActionlistEnhanceTypeIlluminate,
        MoaActionlistEnhanceTypeColorFix
    }

    /**
     * The various shapes of the tiltshift regions
     */
    public static enum MoaToolShapeMode {

        MoaToolShapeModeRadial,
        MoaToolShapeModeLinear,
        MoaToolShapeModeNone
    }

    /**
     * Define the different <b>tilt shift</b> modes
     */
    public static enum MoaActionlistTiltShiftMode {

        /**
         * Radial Tilt Shift
         */
        MoaActionlistTiltShiftModeRadial,
        /**
         * Linear Tilt Shift
         */
        MoaActionlistTiltShiftModeLinear
    }

    /**
     * Data structure for text rendering attributes
     */
    @Keep
    @KeepClassMembers
    public static final class MoaActionlistTextAttributes {

        /**
         * Only the Builder writes these fields, and the object is passed whole to the native text
         * methods. The keep annotations preserve the member names. alignment and vAlignment hold
         * enum ordinals, not the enums themselves.
         */
        int color;
        int outlineColor;
        int alignment;
        int vAlignment;
        double fontSize;
        double outlineRatio;
        String fontFile;
        String fontName;


        /**
         * Proper constructor initialization
         */
        private MoaActionlistTextAttributes() {
            // Defaults are color and outline 0, size and outline ratio 0, and left/top alignment.
            // fontName stays null until it is set.
            color = 0x000000;
            outlineColor = 0x000000;
            fontSize = 0;
            outlineRatio = 0;
            fontFile = null;
            alignment = MoaActionlistTextAlign.MoaActionlistTextAlignLeft.ordinal();
            vAlignment = MoaActionlistTextVerticalAlign.MoaActionlistTextVerticalAlignTop.ordinal();
        }

        /**
         * This class is used to build an instance of MoaActionlistTextAttributes
         */
        public static class Builder {

            /**
             * Every setter writes into this one instance, and build returns it without a copy.
             * Setters called after build therefore change the object already returned, and each
             * build call returns that same object.
             */
            final MoaActionlistTextAttributes attr;

            public Builder() {
                attr = new MoaActionlistTextAttributes();
            }

            public Builder setVerticalAlignment( MoaActionlistTextVerticalAlign alignment ) {
                // A null alignment throws NullPointerException from ordinal().
                attr.vAlignment = alignment.ordinal();
                return this;
            }

            public Builder setColor( int color ) {
                attr.color = color;
                return this;
            }

            public Builder setOutlineColor( int color ) {
                attr.outlineColor = color;
                return this;
            }

            public Builder setFontName( String fontName ) {
                attr.fontName = fontName;
                return this;
            }

            public Builder setFontFile( String fontFile ) {
                attr.fontFile = fontFile;
                return this;
            }

            public Builder setFontSize( double size ) {
                attr.fontSize = size;
                return this;
            }

            public Builder setOutlineRatio( double ratio ) {
                attr.outlineRatio = ratio;
                return this;
            }

            public Builder setAlignment( MoaActionlistTextAlign alignment ) {
                attr.alignment = alignment.ordinal();
                return this;
            }

            public MoaActionlistTextAttributes build() {
                return attr;
            }
        };
    }

    /**
     * This class is used to pass inputs and outputs from Java to JNI layer and vice versa.
     * Builder pattern is used to force the use of a Context and a source {@link android.graphics.Bitmap}
     */
    @Keep
    @KeepClassMembers
    public static final class MoaJniIO {

        /**
         * srcBitmap is never null because Builder.build checks it; dstBitmap may be null.
         */
        final Bitmap srcBitmap;
        final Bitmap dstBitmap;
        final boolean saveActionlist;

        String actionList;
        String contentFolder;
        String assets;

        Context context;

        /**
         * volatile, so a cancel from one thread is seen by a later isActive on another. Starts
         * true in the constructor.
         */
        volatile boolean active;

        MoaJniIO( Context context, Bitmap src, Bitmap dst, boolean saveActionlist ) {
            srcBitmap = src;
            dstBitmap = dst;
            this.context = context;
            this.saveActionlist = saveActionlist;
            active = true;

        }

        /**
         * Return the contentFolder
         *
         * @return
         */
        public String getContentFolder() {
            return contentFolder;
        }

        /**
         * Return the output bitmap
         *
         * @return
         */
        public Bitmap getOutputBitmap() {
            return dstBitmap;
        }

        /**
         * get the action list
         *
         * @return
         */
        public String getActionList() {
            return actionList;
        }

        /**
         * Get the app context
         *
         * @return
         */
        public Context getContext() {
            return context;
        }

        /**
         * Cancel the current transformation
         */
        public void cancel() {
            // Only clears the flag; nothing on the Java side is stopped here.
            active = false;
        }

        /**
         * return @true if the current transformation is running
         *
         * @return
         */
        public boolean isActive() {
            return active;
        }

        /**
         * The Builder pattern. Constructing a new <i>MoaJniIO</i> class requires a Context and a source bitmap,
         * the destination bitmap may be &lt;<i>null</i>&gt;
         */
        public static class Builder {

            Bitmap src;
            private String contentFolder;
            private String assets;
            /**
             * Defaults to true; only skipActionlist clears it.
             */
            boolean saveActionlist = true;
            final Context context;
            Bitmap dst;
            String actionList;

            public Builder( Context context ) {
                this.context = context;
            }

            public Builder withSrc( Bitmap bitmap ) {
                src = bitmap;
                return this;
            }

            public Builder withCustomContent( File rootDir, String assets ) {
                // rootDir must be non-null; its absolute path becomes the content folder.
                contentFolder = rootDir.getAbsolutePath();
                this.assets = assets;
                return this;
            }

            public Builder withDst( Bitmap bitmap ) {
                dst = bitmap;
                return this;
            }

            public Builder withActionList( String actionList ) {
                this.actionList = actionList;
                return this;
            }

            public Builder skipActionlist() {
                saveActionlist = false;
                return this;
            }

            public MoaJniIO build() {
                // Context and source bitmap are required. dst, content folder and assets may stay
                // null.
                if ( context == null ) {
                    throw new IllegalArgumentException( "Context missing" );
                }
                if ( src == null ) {
                    throw new IllegalArgumentException( "src bitmap cannot be null" );
                }
                MoaJniIO io = new MoaJniIO( context, src, dst, saveActionlist );
                // An empty action list is treated as absent, so io.actionList stays null rather
                // than empty.
                if ( !TextUtils.isEmpty( actionList ) ) {
                    io.actionList = actionList;
                }
                io.contentFolder = contentFolder;
                io.assets = assets;
                return io;
            }
        }
    }

    /**
     * Parcelable carrier for recipe execution. Only the three strings go through a Parcel, so
     * context, bitmaps and active are not restored on unparceling.
     */
    @Keep
    @KeepClassMembers
    public static final class MoaStreamsIO implements Parcelable {

        public String actionList;
        public String zipFile;

        public String manifest;
        public Context context;
        public Bitmap src;
        public Bitmap dst;

        /**
         * Starts false in both constructors; cancel also writes false.
         */
        volatile boolean active;

        @Override
        public String toString() {
            return "MoaStreamsIO{" +
                "actionList='" + actionList + '\'' +
                ", zipFile='" + zipFile + '\'' +
                ", manifest='" + manifest + '\'' +
                ", active=" + active +
                '}';
        }

        public void cancel() {
            active = false;
        }

        public MoaStreamsIO() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel( Parcel dest, int i ) {
            // The write order zipFile, actionList, manifest must match the reads in the Parcel
            // constructor.
            dest.writeString( zipFile );
            dest.writeString( actionList );
            dest.writeString( manifest );
        }

        /**
         * Parcelable requires this static CREATOR field.
         */
        public static final Creator<MoaStreamsIO> CREATOR = new Creator<MoaStreamsIO>() {
            @Override
            public MoaStreamsIO createFromParcel( Parcel in ) {
                return new MoaStreamsIO( in );
            }

            @Override
            public MoaStreamsIO[] newArray( int size ) {
                return new MoaStreamsIO[ size ];
            }
        };

        protected MoaStreamsIO( Parcel in ) {
            zipFile = in.readString();
            actionList = in.readString();
            manifest = in.readString();
        }
    }

    /**
     * outputFiles is kept by reference, so later changes to the caller's array are visible here.
     */
    @Keep
    @KeepClassMembers
    public static final class MoaStreamsPublishIO {

        public final String actionList;

        public final String[] outputFiles;
        public final Context context;

        /**
         * Starts true. cancel clears it, and the volatile write is visible to other threads.
         */
        volatile boolean active;

        public MoaStreamsPublishIO( Context context, String actionList, String[] outputFiles ) {
            this.context = context;
            this.actionList = actionList;
            this.outputFiles = outputFiles;
            active = true;
        }

        public void cancel() {
            active = false;
        }

        public boolean isActive() {
            return active;
        }

        public static class Builder {

            private String actionList;
            private String[] outputFiles;
            private Context context;

            public Builder( Context context ) {
                this.context = context;
            }

            public Builder withActionList( String actionList ) {
                this.actionList = actionList;
                return this;
            }

            public Builder withOutputFiles( String... outputFiles ) {
                this.outputFiles = outputFiles;
                return this;
            }

            public MoaStreamsPublishIO build() {
                // Only context is checked; actionList and outputFiles may be null.
                if ( context == null ) {
                    throw new IllegalArgumentException( "Context cannot be null" );
                }
                return new MoaStreamsPublishIO( context, actionList, outputFiles );
            }
        }

    }

    public static native boolean executeLighting( MoaJniIO mem, double lightingType, double brightness,
                                                 double maskScale, double rotation );

    /**
     * Execute an orientation action
     *
     * @param mem        the mem container
     * @param horizontal True if a fliph is needed
     * @param vertical   True if a flipv is needed
     * @param angle      rotation angle
     * @param zoom       zoom factor
     * @return
     */
    public static native boolean executeOrientation( MoaJniIO mem, boolean horizontal, boolean vertical, double angle, double zoom );

    /**
     * Execute a crop transformation
     *
     * @param mem  the mem container
     * @param minx
     * @param miny
     * @param maxx
     * @param maxy
     * @return
     */
    public static native boolean executeCrop( MoaJniIO mem, double minx, double miny, double maxx, double maxy );

    /**
     * JNI interface for text rendering
     *
     * @param mem        the mem pointer
     * @param text       A string representing the text to be rendered
     * @param attributes Text rendering attributes ( font display size, color, etc. )
     * @param centerx    x-axis pivot point mapped in the range [ 0, 1 ]
     * @param centery    y-axis pivot point mapped in the range [ 0, 1 ]
     * @param maxwidth   Texts max width, this property is used to eventually include text rasterization inside a bounding box and perform text alignment
     * @param rotation   text rotation
     * @return <b>true</b> if the operation succeded
     * @see #getActionListForText(String, MoaActionlistTextAttributes, double, double, double, double)
     */
    public static native boolean executeText( MoaJniIO mem, String text, MoaActionlistTextAttributes attributes, double centerx,
                                              double centery, double maxwidth, double rotation );

    public static native boolean executeColor( MoaJniIO mem, double red, double green, double blue, double skip_preserve );

    /**
     * Adjust tool.
     *
     * @param mem        memory object
     * @param exposure   exposure value
     * @param contrast   contrast value
     * @param brightness brightness value
     * @param saturation saturation value
     * @param warmth     warmth value
     * @param tint       tint value
     * @param highlights highlights value
     * @param shadows    shadows value
     * @param sharpness  sharpness value
     * @param vignette   vignette value
     * @return
     */
    public static native boolean executeAdjust( MoaJniIO mem, double exposure, double contrast, double brightness, double saturation,
                                                double warmth, double tint, double highlights, double shadows, double sharpness,
                                                double vignette );

    /**
     * Execute a recipe described by the given streams container.
     *
     * @param streamsIO the streams container
     * @return
     */
    public static native boolean executeRecipe( @NonNull MoaStreamsIO streamsIO );

    public static native boolean executeFrame( MoaJniIO mem, String frame, String content, double alpha, boolean invert );

    /**
     * General json effect action.
     *
     * @param mem           memory object
     * @param jsonUrl       String path of the uncompressed effect
     * @param jsonAssetName String asset name
     * @param intensity     effect intensity
     * @return
     */
    public static native boolean executeJsonEffect( MoaJniIO mem, String jsonUrl, String jsonAssetName, double intensity );

    public static native boolean executeJsonEffect( MoaJniIO mem, String jsonUrl, double intensity );

    /**
     * Execute enhance action
     *
     * @param mem  the memory pointer
     * @param mode enhance mode
     * @return
     */
    public static native boolean executeEnhance( MoaJniIO mem, int mode );

    public static native boolean executeSharpness( MoaJniIO mem, double strength );

    /**
     * Create a generic text action object
     *
     * @param text             Text to render
     * @param textAttributes   text attributes
     * @param centerX          center x
     * @param centerY          center y
     * @param maxWidth         max width of the rendered text
     * @param rotationDegrees text rotation
     * @return New Text Action
     */
    public static native String getActionListForText( String text, MoaActionlistTextAttributes textAttributes, double centerX, double centerY, double maxWidth, double rotationDegrees );

    public static native String getActionListForMeme( String text, String font, MoaActionlistTextAttributes textAttributes );

    public static native String getActionListForOrientation( boolean horizontal, boolean vertical, double angle, double zoom );

    public static native String getActionListForEffect( String preset, String intensity, double opacity );

    public static native String getActionListForOverlay( String overlayPath, String actionPath, double opacity, double overlayScale, double overlayRotation );

    public static native String getActionListForSticker( String overlayPath, String actionPath, double angle, double sx, double sy, double opacity, double size, double density, boolean flipv );

    public static native String getActionListForCustomSticker( String path, String actionPath, double cx, double cy, double sx, double sy, double opacity, double angle, boolean flipv );

    /**
     * Render the given action list
     *
     * @param action Actionlist string
     * @return the resulting bitmap
     */
    public static native Bitmap test( String action );

    /**
     * Package-private; outside callers go through getMoaLiteVersion.
     */
    static native String nativeMoaliteVersion();

    /**
     * Notify to the memory pointer that the internal image has changed
     *
     * @param bitmap
     * @see #executeActionList(MoaJniIO, String[])
     */
    public static native void notifyPixelsChanged( Bitmap bitmap );

    /**
     * init passes its contentFolder as assetsPath and store as contentFolderLocation, under
     * M_LOCK. A positive return is treated as failure.
     */
    static native int nativeInit( Context context, String sourceDir, String assetsPath, int contentFolderLocation );

    /**
     * Execute an action on the memory pointer
     *
     * @param mem        the memory pointer
     * @param actionList Action list ( Json or string )
     * @return the result of the action execution
     */
    public static native boolean executeActionList( MoaJniIO mem, String actionList[] );

}
