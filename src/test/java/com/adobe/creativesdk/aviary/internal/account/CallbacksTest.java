/*
 * Sends each account callback through its Proxy across a binder that only forwards the parcels,
 * then checks the Stub's handlers received the same arguments in the same order. A shared list
 * records each handler call as a string or a list. Some arguments are null on purpose, to show
 * that null strings and a null list arrive as null. The proxy call returns only after the handler
 * has run, so the list can be checked straight after.
 */
package com.adobe.creativesdk.aviary.internal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each callback is called through its Proxy, across a binder that only forwards the parcels, as a
 * service in another process calls it.
 */
@RunWith( RobolectricTestRunner.class )
public class CallbacksTest {

    /** A binder of another process: it forwards each transaction to the target's Stub. */
    static IBinder remote( final Binder target ) {
        // No interface is attached to this binder, so queryLocalInterface returns null and
        // asInterface has to build a Proxy.
        return new Binder() {
            @Override
            protected boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
                // Hands the same data and reply parcels to the target, so the Stub reads exactly
                // what the Proxy wrote and the Proxy reads the Stub's reply.
                return target.transact( code, data, reply, flags );
            }
        };
    }

    private final List<Object> calls = new ArrayList<>();

    @Test
    public void signInCallbackCarriesEachMethod() throws RemoteException {
        IAidlAdobeImsSignInCallback.Stub stub = new IAidlAdobeImsSignInCallback.Stub() {
            public void onError( String error ) { calls.add( "error " + error ); }
            public void onInfoNeeded( String info ) { calls.add( "info " + info ); }
            public void onSuccess( String first, String second ) { calls.add( first + " " + second ); }
        };
        IAidlAdobeImsSignInCallback proxy = IAidlAdobeImsSignInCallback.Stub.asInterface( remote( stub ) );
        // A Proxy came back rather than the stub, which proves the calls below really go through
        // parcels.
        assertNotSame( stub, proxy );
        proxy.onSuccess( "user", "token" );
        proxy.onError( "denied" );
        // A null string arrives as null, which the concatenation records as "info null".
        proxy.onInfoNeeded( null );
        assertEquals( Arrays.asList( "user token", "error denied", "info null" ), calls );
    }

    @Test
    public void refreshTokenCallbackCarriesEachMethod() throws RemoteException {
        IAidlAdobeImsRefreshTokenCallback proxy = IAidlAdobeImsRefreshTokenCallback.Stub.asInterface( remote(
            new IAidlAdobeImsRefreshTokenCallback.Stub() {
                public void onError( String error ) { calls.add( "error " + error ); }
                public void onSuccess( String first, String second ) { calls.add( first + " " + second ); }
            } ) );
        // A null second string arrives as null, recorded as "token null".
        proxy.onSuccess( "token", null );
        proxy.onError( "expired" );
        assertEquals( Arrays.asList( "token null", "error expired" ), calls );
    }

    @Test
    public void loginCallbackCarriesEachMethod() throws RemoteException {
        IAidlAdobeLoginCallback proxy = IAidlAdobeLoginCallback.Stub.asInterface( remote( new IAidlAdobeLoginCallback.Stub() {
            public void onError( String error ) { calls.add( "error " + error ); }
            public void onSuccess( String first, String second ) { calls.add( first + " " + second ); }
        } ) );
        proxy.onSuccess( "user", "token" );
        proxy.onError( null );
        assertEquals( Arrays.asList( "user token", "error null" ), calls );
    }

    @Test
    public void logoutCallbackCarriesEachMethod() throws RemoteException {
        IAidlAdobeLogoutCallback proxy = IAidlAdobeLogoutCallback.Stub.asInterface( remote( new IAidlAdobeLogoutCallback.Stub() {
            public void onError( String error ) { calls.add( "error " + error ); }
            public void onSuccess() { calls.add( "done" ); }
        } ) );
        proxy.onSuccess();
        proxy.onError( "offline" );
        assertEquals( Arrays.asList( "done", "error offline" ), calls );
    }

    @Test
    public void skusCallbackCarriesEachMethod() throws RemoteException {
        IAidlAdobeSkusCallback proxy = IAidlAdobeSkusCallback.Stub.asInterface( remote( new IAidlAdobeSkusCallback.Stub() {
            public void onError( String error ) { calls.add( "error " + error ); }
            public void onSuccess( List<String> purchased ) { calls.add( purchased ); }
        } ) );
        proxy.onSuccess( Arrays.asList( "a", "b" ) );
        // A null list arrives as null, not as an empty list.
        proxy.onSuccess( null );
        proxy.onError( "signed out" );
        // The list keeps send order because each transact blocks until the handler returns.
        assertEquals( Arrays.asList( Arrays.asList( "a", "b" ), null, "error signed out" ), calls );
    }
}
