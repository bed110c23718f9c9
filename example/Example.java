/*
 * Runs the library's main entry points the way an app would, inside one Robolectric test, and
 * prints what each returns rather than asserting it. The engine is initialised first with a
 * temporary content directory, then used for a crop between two bitmaps and for an output-size
 * query. After that come the default font, a texture view fed four touch events, and the billing
 * service bound through the shadow application. The account calls only happen once the main looper
 * is idled, because that is when the connection callback runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.adobe.android.common.util.Size;
import com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService;
import com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsSignInCallback;
import com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback;
import com.adobe.creativesdk.aviary.internal.account.StandInBillingContentService;
import com.adobe.creativesdk.aviary.internal.headless.actionlist.MoaActionListParser;
import com.adobe.creativesdk.aviary.internal.headless.moa.Moa;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaAccessors;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaFontProxy;
import com.adobe.creativesdk.aviary.opengl.AviaryGLTextureView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * What an app does with the library, under Robolectric with the stand-ins in place:
 * mvn -B -q test -Dtest=Example
 */
@RunWith( RobolectricTestRunner.class )
public class Example {

    /**
     * Robolectric's application serves as the Context for every call below, including the binding
     * at the end.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // the engine
        Moa.init( app, Files.createTempDirectory( "moa-content" ).toString(), 0 );
        System.out.println( "engine version: " + Moa.getMoaLiteVersion() );
        // A 4x4 red source, and a destination of the same size that ARGB_8888 creation starts out
        // fully transparent, so any pixel the crop writes shows up in the hex print.
        Bitmap src = Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 );
        src.eraseColor( Color.RED );
        Bitmap dst = Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 );
        Moa.MoaJniIO io = new Moa.MoaJniIO.Builder( app ).withSrc( src ).withDst( dst ).build();
        // The crop rectangle is 0,0 to 1,1; the print shows the call's result, the destination's
        // top-left pixel and the action list the IO object holds afterwards.
        System.out.println( "crop: " + Moa.executeCrop( io, 0, 0, 1, 1 ) + ", pixel #"
            + Integer.toHexString( dst.getPixel( 0, 0 ) ) + ", action list " + io.getActionList() );
        // The action JSON has only its "action" key and no parameters, applied to a 640x480 input.
        Size size = MoaAccessors.getOutputSizeAfterInput(
            new MoaActionListParser.MoaAction( new JSONObject().put( "action", "crop" ) ), new Size( 640, 480 ) );
        System.out.println( "size after the action: " + size.getWidth() + "x" + size.getHeight() );

        // the default meme font
        MoaFontProxy.MoaFont font = MoaFontProxy.createDefault();
        System.out.println( font + " -> " + MoaFontProxy.create( app, font ) );

        // the view, double-tapped at its top left quarter
        AviaryGLTextureView view = new AviaryGLTextureView( app, Robolectric.buildAttributeSet().build() );
        view.layout( 0, 0, 1000, 1000 );
        view.setImageSize( 1000, 1000 );
        view.resetZoom();
        System.out.println( "image before the double tap: " + view.getBitmapRect() );
        long time = SystemClock.uptimeMillis();
        // Down, up, down, up, each 50 ms after the previous one, so the second tap falls well
        // inside the platform's usual double-tap window.
        for ( int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP } ) {
            time += 50;
            // The point (250, 250) is the centre of the top-left quarter of the 1000x1000 layout.
            view.onTouchEvent( MotionEvent.obtain( time, time, action, 250, 250, 0 ) );
        }
        System.out.println( "image after the double tap: " + view.getBitmapRect() );

        // the account service, bound
        ComponentName name = new ComponentName( app, StandInBillingContentService.class );
        // The shadow application is given the service's binder for this component, so bindService
        // below can connect without a real process.
        shadowOf( app ).setComponentNameAndServiceForBindService( name,
            Robolectric.setupService( StandInBillingContentService.class ).onBind( null ) );
        // Under Robolectric the connection is delivered through the main looper, so nothing in
        // onServiceConnected runs until the idle call at the end.
        app.bindService( new Intent().setComponent( name ), new ServiceConnection() {
            @Override
            public void onServiceConnected( ComponentName component, IBinder binder ) {
                try {
                    useAccount( IAidlAdobeBillingContentService.Stub.asInterface( binder ) );
                } catch ( Exception e ) {
                    // onServiceConnected cannot throw checked exceptions, so RemoteException and
                    // the rest are rethrown unchecked, which fails the test.
                    throw new RuntimeException( e );
                }
            }

            @Override
            public void onServiceDisconnected( ComponentName component ) {}
        }, 0 );
        // Running the queued main-looper work delivers onServiceConnected and, through it, the
        // account calls before the test method returns.
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /**
     * Signs in before querying SKUs; the service test shows a signed-out query answers onError
     * instead of a list.
     */
    private static void useAccount( IAidlAdobeBillingContentService account ) throws Exception {
        account.signIn( new IAidlAdobeImsSignInCallback.Stub() {
            public void onSuccess( String userId, String token ) { System.out.println( "signed in: " + userId ); }
            public void onError( String error ) { System.out.println( "sign-in error: " + error ); }
            public void onInfoNeeded( String info ) { System.out.println( "sign-in needs: " + info ); }
        } );
        account.querySkusAsync( Arrays.asList( "frames", "stickers" ), "inapp", new IAidlAdobeSkusCallback.Stub() {
            public void onSuccess( List<String> purchased ) { System.out.println( "purchased SKUs: " + purchased ); }
            public void onError( String error ) { System.out.println( "SKU query error: " + error ); }
        } );
    }
}
