/*
 * Builds the Moa data containers and MoaFontProxy fonts directly, without any engine call, and
 * checks what each one keeps. It covers builder arguments and their defaults, the required context
 * and source, the active flag that cancel clears, a MoaStreamsIO round trip through a Parcel, and
 * font style parsing and toString.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith( RobolectricTestRunner.class )
public class MoaContainersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One 4 by 4 bitmap serves as both source and destination, so assertSame on the output bitmap
     * shows the io keeps the very object it was given.
     */
    private final Bitmap src = Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 );

    @Test
    public void jniIOBuilderKeepsWhatItIsGiven() {
        // The path is relative, but the assertion below expects the absolute form back, so the
        // content folder is reported resolved against the working directory.
        File root = new File( "content" );
        Moa.MoaJniIO io = new Moa.MoaJniIO.Builder( context ).withSrc( src ).withDst( src )
            .withCustomContent( root, "assets" ).withActionList( "{\"actionlist\":[]}" ).build();
        assertSame( src, io.getOutputBitmap() );
        assertEquals( root.getAbsolutePath(), io.getContentFolder() );
        assertEquals( "{\"actionlist\":[]}", io.getActionList() );
        // Without skipActionlist the io is set to save its action list.
        assertTrue( io.saveActionlist );
        // A new io is active until cancel clears the flag; MoaEngineTest shows that an engine call
        // on a cancelled io gives false.
        assertTrue( io.isActive() );
        io.cancel();
        assertFalse( io.isActive() );
    }

    @Test
    public void jniIOBuilderRequiresContextAndSourceAndDropsAnEmptyActionList() {
        // A null context is refused even when a source is set, and a context with no source is
        // refused too; both throw IllegalArgumentException from build.
        assertThrows( IllegalArgumentException.class, () -> new Moa.MoaJniIO.Builder( null ).withSrc( src ).build() );
        assertThrows( IllegalArgumentException.class, () -> new Moa.MoaJniIO.Builder( context ).build() );
        // An empty action list string is stored as null, leaving out withDst leaves the output
        // bitmap null, and skipActionlist turns saveActionlist off.
        Moa.MoaJniIO io = new Moa.MoaJniIO.Builder( context ).withSrc( src ).withActionList( "" ).skipActionlist().build();
        assertNull( io.getActionList() );
        assertNull( io.getOutputBitmap() );
        assertFalse( io.saveActionlist );
    }

    @Test
    public void textAttributesHoldOrdinalsAndDefaults() {
        Moa.MoaActionlistTextAttributes defaults = new Moa.MoaActionlistTextAttributes.Builder().build();
        // The alignment fields are ints that hold enum ordinals; with nothing set, the builder
        // gives Left and Top.
        assertEquals( Moa.MoaActionlistTextAlign.MoaActionlistTextAlignLeft.ordinal(), defaults.alignment );
        assertEquals( Moa.MoaActionlistTextVerticalAlign.MoaActionlistTextVerticalAlignTop.ordinal(), defaults.vAlignment );

        Moa.MoaActionlistTextAttributes attr = new Moa.MoaActionlistTextAttributes.Builder()
            .setAlignment( Moa.MoaActionlistTextAlign.MoaActionlistTextAlignCenter )
            .setVerticalAlignment( Moa.MoaActionlistTextVerticalAlign.MoaActionlistTextVerticalAlignBottom )
            .setColor( 0xff0000 ).setFontSize( 12 ).setFontName( "font" ).build();
        // The test expects ordinal 1 for both Center and Bottom, so each is second in its enum;
        // reordering either enum changes what these fields hold.
        assertEquals( 1, attr.alignment );
        assertEquals( 1, attr.vAlignment );
        assertEquals( 0xff0000, attr.color );
        assertEquals( "font", attr.fontName );
    }

    @Test
    public void streamsPublishIOBuilderRequiresAContext() {
        // The context is checked in build, even when nothing else is set.
        assertThrows( IllegalArgumentException.class, () -> new Moa.MoaStreamsPublishIO.Builder( null ).build() );
        Moa.MoaStreamsPublishIO io = new Moa.MoaStreamsPublishIO.Builder( context ).withActionList( "list" )
            .withOutputFiles( "a.png", "b.png" ).build();
        assertEquals( "list", io.actionList );
        // The output files are kept in the order given.
        assertArrayEquals( new String[] { "a.png", "b.png" }, io.outputFiles );
        assertTrue( io.isActive() );
        io.cancel();
        assertFalse( io.isActive() );
    }

    @Test
    public void streamsIOCrossesAParcel() {
        Moa.MoaStreamsIO io = new Moa.MoaStreamsIO();
        io.actionList = "list";
        io.zipFile = "recipe.zip";
        // A null manifest must come back as null, not as an empty string.
        io.manifest = null;
        Parcel parcel = Parcel.obtain();
        io.writeToParcel( parcel, 0 );
        // Writing leaves the parcel position at the end, so it must be rewound to 0 before
        // createFromParcel reads the fields back.
        parcel.setDataPosition( 0 );
        Moa.MoaStreamsIO copy = Moa.MoaStreamsIO.CREATOR.createFromParcel( parcel );
        // The copy has already read everything it needs, so the parcel can be recycled before the
        // asserts.
        parcel.recycle();
        assertEquals( "list", copy.actionList );
        assertEquals( "recipe.zip", copy.zipFile );
        assertNull( copy.manifest );
    }

    @Test
    public void fontStylesAndDescription() {
        // The toString below lists these arguments in the order given here, with the last one
        // labelled original.
        MoaFontProxy.MoaFont font = MoaFontProxy.create( "Sans-BoldItalic", "Sans", "/fonts/sans.ttf", false,
            new String[] { "bold", "italic" }, "Sans-BoldItalic" );
        assertTrue( font.isBoldItalic() );
        // styles come in any order
        assertTrue( MoaFontProxy.create( "Sans-BoldItalic", "Sans", "/fonts/sans.ttf", false,
            new String[] { "italic", "bold" }, "Sans-BoldItalic" ).isBoldItalic() );
        assertEquals( "MoaFont{Sans-BoldItalic, Sans, /fonts/sans.ttf, false, [bold, italic], original: Sans-BoldItalic}",
            font.toString() );

        // Null styles give an empty array from getStyles rather than null, and the font is neither
        // bold nor italic.
        MoaFontProxy.MoaFont plain = MoaFontProxy.create( "Sans", "Sans", "/fonts/sans.ttf", false, null, "Sans" );
        assertFalse( plain.isBold() );
        assertFalse( plain.isItalic() );
        assertEquals( 0, plain.getStyles().length );
    }

    @Test
    public void fontFromAFileMakesATypeface() {
        // The path is resolved against the working directory, so this test needs to run from the
        // module root, where src/main/assets exists.
        MoaFontProxy.MoaFont font = MoaFontProxy.create( "DejaVu", "DejaVu",
            new File( "src/main/assets/fonts/LeagueGothic-Regular.ttf" ).getAbsolutePath(), false, null, "DejaVu" );
        assertNotNull( MoaFontProxy.create( context, font ) );
    }
}
