/*
 * Drives Moa's static engine calls, the MoaAccessors helpers, MoaFontProxy and the GL classes end
 * to end under Robolectric. Results are judged by single pixels of small solid bitmaps and by the
 * JSON action lists the calls return or leave in the io. Every list read here has the form
 * {"actionlist":[{"action":…,"args":[…]}]}.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.adobe.android.common.util.Size;
import com.adobe.creativesdk.aviary.internal.headless.actionlist.MoaActionListParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The engine jobs, run through the native engine's stand-in.
 */
@RunWith( RobolectricTestRunner.class )
public class MoaEngineTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards; it serves as the engine's
     * content folder and holds the bitmap files that get written.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Solid 8 by 8 bitmaps let one pixel tell which colour reached the destination: red from a
     * source, or black if it was left untouched.
     */
    private static Bitmap bitmap( int color ) {
        Bitmap bitmap = Bitmap.createBitmap( 8, 8, Bitmap.Config.ARGB_8888 );
        bitmap.eraseColor( color );
        return bitmap;
    }

    @Test
    public void initStartsTheEngineOnAnExistingFolderAndThrowsOtherwise() throws Exception {
        // The folder exists, so init succeeds and a version string is available; a path under it
        // that was never created makes init throw with code 1 in the message.
        Moa.init( context, folder.getRoot().getAbsolutePath(), 0 );
        assertNotNull( Moa.getMoaLiteVersion() );
        RuntimeException error = assertThrows( RuntimeException.class,
            () -> Moa.init( context, new File( folder.getRoot(), "missing" ).getAbsolutePath(), 0 ) );
        assertEquals( "JNI initialization exception. code: 1", error.getMessage() );
    }

    @Test
    public void anActionFillsTheDestinationAndSavesItsActionList() throws Exception {
        Bitmap dst = bitmap( Color.BLACK );
        Moa.MoaJniIO io = new Moa.MoaJniIO.Builder( context ).withSrc( bitmap( Color.RED ) ).withDst( dst ).build();
        // The destination pixel turns from black to the red of the source.
        assertTrue( Moa.executeCrop( io, 0, 0, 1, 1 ) );
        assertEquals( Color.RED, dst.getPixel( 3, 3 ) );
        // The saved list holds one action named crop, with one arg for each of the four bounds.
        JSONObject action = new JSONObject( io.getActionList() ).getJSONArray( "actionlist" ).getJSONObject( 0 );
        assertEquals( "crop", action.getString( "action" ) );
        assertEquals( 4, action.getJSONArray( "args" ).length() );
        // The same saved list is accepted by convertActionList and by test, which gives a bitmap
        // for any list it can read.
        assertTrue( MoaAccessors.convertActionList( io.getActionList() ) );
        assertNotNull( Moa.test( io.getActionList() ) );
        // This is called after the destination's pixels changed; it only has to return.
        Moa.notifyPixelsChanged( dst );

        // No destination is set here, and because of skipActionlist even a successful run leaves
        // getActionList null.
        Moa.MoaJniIO skipped = new Moa.MoaJniIO.Builder( context ).withSrc( bitmap( Color.RED ) ).skipActionlist().build();
        assertTrue( Moa.executeActionList( skipped, new String[] { io.getActionList() } ) );
        assertNull( skipped.getActionList() );
    }

    @Test
    public void aCancelledActionGivesFalseAndLeavesTheDestination() {
        Bitmap dst = bitmap( Color.BLACK );
        Moa.MoaJniIO io = new Moa.MoaJniIO.Builder( context ).withSrc( bitmap( Color.RED ) ).withDst( dst ).build();
        // Cancelling before the call is enough: the engine call gives false and the destination
        // keeps its black pixels.
        io.cancel();
        assertFalse( Moa.executeEnhance( io, Moa.MoaActionlistEnhanceType.MoaActionlistEnhanceTypeHiDef.ordinal() ) );
        assertEquals( Color.BLACK, dst.getPixel( 3, 3 ) );
    }

    @Test
    public void recipesRunOnlyFromAReadableActionList() {
        Moa.MoaStreamsIO io = new Moa.MoaStreamsIO();
        io.src = bitmap( Color.GREEN );
        io.dst = bitmap( Color.BLACK );
        // A new MoaStreamsIO has a null actionList, which is refused; the orientation list built
        // next is accepted, and the green source reaches the destination.
        assertFalse( Moa.executeRecipe( io ) );
        io.actionList = Moa.getActionListForOrientation( true, false, 90, 1 );
        assertTrue( Moa.executeRecipe( io ) );
        assertEquals( Color.GREEN, io.dst.getPixel( 0, 0 ) );
        // Text that is not JSON gives null rather than an exception.
        assertNull( Moa.test( "not a list" ) );
    }

    @Test
    public void actionListsNameTheirActionAndArguments() throws Exception {
        Moa.MoaActionlistTextAttributes attributes = new Moa.MoaActionlistTextAttributes.Builder().setFontName( "Sans" ).build();
        // The meme list carries the text, the font name and the attributes as args 0, 1 and 2,
        // with the attributes as a JSON object.
        JSONObject meme = new JSONObject( Moa.getActionListForMeme( "hello", Moa.kMemeFontName, attributes ) )
            .getJSONArray( "actionlist" ).getJSONObject( 0 );
        assertEquals( "meme", meme.getString( "action" ) );
        assertEquals( "hello", meme.getJSONArray( "args" ).getString( 0 ) );
        assertEquals( "Sans", meme.getJSONArray( "args" ).getJSONObject( 2 ).getString( "fontName" ) );
    }

    @Test
    public void outputSizeAfterAnAction() throws Exception {
        Size input = new Size( 640, 480 );
        // A null action still gives a Size, zero by zero, rather than null.
        Size none = MoaAccessors.getOutputSizeAfterInput( null, input );
        assertEquals( 0, none.getWidth() );
        // an action that names no action makes an unreadable list
        Size unreadable = MoaAccessors.getOutputSizeAfterInput( new MoaActionListParser.MoaAction( new JSONObject() ), input );
        assertEquals( 0, unreadable.getHeight() );
        JSONObject crop = new JSONObject().put( "action", "crop" );
        // A crop with no arguments leaves the 640 by 480 input size as it is.
        Size size = MoaAccessors.getOutputSizeAfterInput( new MoaActionListParser.MoaAction( crop ), input );
        assertEquals( 640, size.getWidth() );
        assertEquals( 480, size.getHeight() );
    }

    @Test
    public void memeAndTextFilesAreWritten() {
        File top = new File( folder.getRoot(), "top.png" );
        File bottom = new File( folder.getRoot(), "bottom.png" );
        // With null attributes the meme list still builds; the two output paths are filled in
        // order, top then bottom.
        Moa.MoaStreamsPublishIO io = new Moa.MoaStreamsPublishIO.Builder( context )
            .withActionList( Moa.getActionListForMeme( "hi", Moa.kMemeFontName, null ) )
            .withOutputFiles( top.getPath(), bottom.getPath() ).build();
        // One success flag comes back for each output file, and the files take the width of the
        // Size passed in.
        assertArrayEquals( new boolean[] { true, true }, MoaAccessors.generateMemeBitmapFiles( io, new Size( 20, 10 ) ) );
        assertEquals( 20, BitmapFactory.decodeFile( bottom.getPath() ).getWidth() );
        // Deleting the top file, which must exist for delete to succeed, shows that
        // generateTextBitmapFile writes it afresh.
        assertTrue( top.delete() );
        assertTrue( MoaAccessors.generateTextBitmapFile( io, new Size( 20, 10 ) ) );
        // The text file takes the Size's height of 10.
        assertEquals( 10, BitmapFactory.decodeFile( top.getPath() ).getHeight() );
    }

    @Test
    public void theDefaultMemeFontMakesATypefaceFromItsAsset() {
        // The default font is an asset path rather than a file path, and create still turns it
        // into a Typeface.
        MoaFontProxy.MoaFont font = MoaFontProxy.createDefault();
        assertEquals( "assets/fonts/LeagueGothic-Regular.ttf", font.getFilePath() );
        assertEquals( "LeagueGothic", font.getFamilyName() );
        assertTrue( font.isFromAssets() );
        assertNotNull( MoaFontProxy.create( context, font ) );
        // createFromFamilyName keeps the family name it is given; an unknown PostScript name gives
        // null.
        assertEquals( "Gothic", MoaFontProxy.createFromFamilyName( "Gothic", Moa.kMemeFontName ).getFamilyName() );
        assertNull( MoaFontProxy.createFromPostScriptName( "Missing-Bold" ) );
    }

    @Test
    public void glDataRendersCommitsAndResets() {
        // This local context is a long handle that hides the Context field, which is why the io
        // builder below uses this.context.
        long context = MoaGLContext.createEGLContext();
        assertFalse( MoaGLContext.isEGLContextLost( context ) );
        long glData = MoaGLContext.allocGLData( context );
        // The blue bitmap becomes the committed image, while renders later produce the io's red
        // source.
        MoaGLContext.setImage( context, glData, bitmap( Color.BLUE ), 0, 4, false );

        Moa.MoaJniIO io = new Moa.MoaJniIO.Builder( this.context ).withSrc( bitmap( Color.RED ) ).build();
        // The array has room for four x, y corner pairs, which executePerspective fills.
        int[] corners = new int[ 8 ];
        assertTrue( MoaGL.executePerspective( io, glData, 0, 0, 1, false, corners ) );
        assertArrayEquals( new int[] { 0, 0, 4, 0, 4, 4, 0, 4 }, corners );
        Bitmap dst = bitmap( Color.BLACK );
        // The last render holds the red of the io and the last commit holds the blue of setImage,
        // so one pixel tells the two fills apart.
        assertTrue( MoaGL.fillBitmapWithLastRender( glData, dst ) );
        assertEquals( Color.RED, dst.getPixel( 0, 0 ) );
        assertTrue( MoaGL.fillBitmapWithLastCommit( glData, dst ) );
        assertEquals( Color.BLUE, dst.getPixel( 0, 0 ) );
        MoaGL.commitEdits( glData );
        MoaGL.executeSharpness( io, glData, 0.5 );
        // After a commit, a sharpness render and a reset, the last render is red again.
        MoaGL.resetImage( glData );
        assertTrue( MoaGL.fillBitmapWithLastRender( glData, dst ) );
        assertEquals( Color.RED, dst.getPixel( 0, 0 ) );

        MoaGLContext.freeGLData( context, glData );
        // Once the data is freed, a GL call on its handle gives false.
        assertFalse( MoaGL.executeEnhance( io, glData, 0 ) );
        MoaGLContext.destroyEGLContext( context );
        // Destroying the context makes it report as lost.
        assertTrue( MoaGLContext.isEGLContextLost( context ) );
    }
}
