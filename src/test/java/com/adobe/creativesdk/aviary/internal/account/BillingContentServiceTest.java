/*
 * Tests the billing service the way a client in another process sees it. The service's binder is
 * wrapped by CallbacksTest.remote, so every call and every callback goes through the Proxies and
 * parcels. Each callback appends one entry to a shared list, which lets the tests check both which
 * callback fired and what it carried. The tests cover sign-in, reading the account, SKU queries
 * and inventory, logout, the answers given while signed out, and login and register.
 */
package com.adobe.creativesdk.aviary.internal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The service contract as a caller in another process meets it, with the service's stand-in behind it.
 */
@RunWith( RobolectricTestRunner.class )
public class BillingContentServiceTest {

    /**
     * Filled in call order by every callback, and reset for each test because JUnit creates a new
     * instance per test.
     */
    private final List<Object> calls = new ArrayList<>();
    private StandInBillingContentService service;
    private IAidlAdobeBillingContentService account;

    /**
     * Success appends "userId token", so that entry can be compared with getUserId and
     * getAccessToken.
     */
    private final IAidlAdobeImsSignInCallback signIn = new IAidlAdobeImsSignInCallback.Stub() {
        public void onError( String error ) { calls.add( "error" ); }
        public void onInfoNeeded( String info ) { calls.add( "info" ); }
        public void onSuccess( String userId, String token ) { calls.add( userId + " " + token ); }
    };
    private final IAidlAdobeLoginCallback login = new IAidlAdobeLoginCallback.Stub() {
        public void onError( String error ) { calls.add( "error" ); }
        public void onSuccess( String userId, String token ) { calls.add( userId + " " + token ); }
    };
    private final IAidlAdobeImsRefreshTokenCallback refresh = new IAidlAdobeImsRefreshTokenCallback.Stub() {
        public void onError( String error ) { calls.add( "error" ); }
        public void onSuccess( String userId, String token ) { calls.add( userId + " " + token ); }
    };
    private final IAidlAdobeSkusCallback skus = new IAidlAdobeSkusCallback.Stub() {
        public void onError( String error ) { calls.add( "error" ); }
        public void onSuccess( List<String> purchased ) { calls.add( purchased ); }
    };
    private final IAidlAdobeLogoutCallback logout = new IAidlAdobeLogoutCallback.Stub() {
        public void onError( String error ) { calls.add( "error" ); }
        public void onSuccess() { calls.add( "logged out" ); }
    };

    @Before
    public void bind() {
        service = Robolectric.setupService( StandInBillingContentService.class );
        // The wrapper binder has no local interface, so asInterface returns a Proxy and every call
        // is parcelled.
        account = IAidlAdobeBillingContentService.Stub.asInterface( CallbacksTest.remote( (Binder) service.onBind( new Intent() ) ) );
    }

    private Object lastCall() {
        // Throws IndexOutOfBoundsException when no callback has fired yet, which fails the test.
        return calls.get( calls.size() - 1 );
    }

    @Test
    public void signInReadTheAccountQuerySkusAndLogOut() throws RemoteException {
        account.signIn( signIn );
        assertTrue( account.isAuthenticated() );
        String user = account.getUserId();
        String token = account.getAccessToken();
        // Checked right after signIn returns, so this relies on the service calling back before
        // the blocking call ends.
        assertEquals( user + " " + token, lastCall() );
        IAidlAdobeAuthUserProfile profile = account.getUserProfile();
        assertEquals( user, profile.userId );
        assertEquals( "Stand-in User", profile.displayName );
        // The expiration time is compared with wall-clock milliseconds, so it has to be in the
        // future just after sign-in.
        assertTrue( account.getAccessTokenExpirationTime() > System.currentTimeMillis() );
        assertTrue( account.hasValidAccessToken() );
        account.checkExpiryAndGetAccessToken( refresh );
        // A token that has not expired is handed back through the refresh callback unchanged.
        assertEquals( user + " " + token, lastCall() );

        List<String> asked = Arrays.asList( "frames", "stickers" );
        account.querySkusAsync( asked, "inapp", skus );
        // With nothing purchased, the callback gets an empty list, not null and not an error.
        assertEquals( Collections.emptyList(), lastCall() );
        // Changes the service's own in-process set directly, so the next query reports "stickers"
        // and nothing that was not asked for.
        service.purchased.add( "stickers" );
        account.querySkusAsync( asked, "inapp", skus );
        assertEquals( Collections.singletonList( "stickers" ), lastCall() );
        account.clearInventory();
        account.querySkusAsync( asked, "inapp", skus );
        // After clearInventory the same query is empty again.
        assertEquals( Collections.emptyList(), lastCall() );

        account.logout( logout );
        assertEquals( "logged out", lastCall() );
        // After logout the same binder reports the account as signed out.
        assertFalse( account.isAuthenticated() );
    }

    @Test
    public void signedOutTheServiceAnswersErrorsAndNoProfile() throws RemoteException {
        // While signed out, the profile and user id come back as null.
        assertNull( account.getUserProfile() );
        assertNull( account.getUserId() );
        assertFalse( account.hasValidAccessToken() );
        account.checkExpiryAndGetAccessToken( refresh );
        account.querySkusAsync( Collections.singletonList( "frames" ), "inapp", skus );
        // Exactly two errors, in call order: one from the refresh and one from the SKU query, and
        // no success entries.
        assertEquals( Arrays.asList( "error", "error" ), calls );
    }

    @Test
    public void loginAndRegisterSignIn() throws RemoteException {
        account.login( login );
        assertEquals( account.getUserId() + " " + account.getAccessToken(), lastCall() );
        account.logout( logout );
        // Register on the same callback signs in again after the logout, and the profile matches
        // the new user id.
        account.register( login );
        assertTrue( account.isAuthenticated() );
        assertEquals( account.getUserId(), account.getUserProfile().userId );
    }
}
