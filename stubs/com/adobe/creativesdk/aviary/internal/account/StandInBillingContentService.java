/*
 * Binds an in-process IAidlAdobeBillingContentService: signIn, login and register each set a fixed
 * user, a random UUID token and an expiry an hour ahead, and logout clears them.
 * hasValidAccessToken compares that expiry with the clock, and querySkusAsync fails when signed
 * out and otherwise returns the requested SKUs that are in purchased.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the account and billing service, which runs in another app and can't be had here.
 * It signs in one stand-in user with an access token that lasts an hour, and answers billing
 * unpaid: nothing is purchased.
 */
public class StandInBillingContentService extends Service {

    private static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;

    private String userId;
    private IAidlAdobeAuthUserProfile profile;
    private String accessToken;
    private long expirationTime;

    /**
     * The purchased SKUs: none, and nothing here adds one.
     */
    final Set<String> purchased = new HashSet<>();

    private final IAidlAdobeBillingContentService.Stub binder = new IAidlAdobeBillingContentService.Stub() {

        @Override
        public void signIn( IAidlAdobeImsSignInCallback callback ) throws RemoteException {
            signInUser();
            callback.onSuccess( userId, accessToken );
        }

        @Override
        public void login( IAidlAdobeLoginCallback callback ) throws RemoteException {
            signInUser();
            callback.onSuccess( userId, accessToken );
        }

        @Override
        public void register( IAidlAdobeLoginCallback callback ) throws RemoteException {
            login( callback );
        }

        @Override
        public void logout( IAidlAdobeLogoutCallback callback ) throws RemoteException {
            userId = null;
            profile = null;
            accessToken = null;
            expirationTime = 0;
            callback.onSuccess();
        }

        @Override
        public boolean isAuthenticated() {
            return userId != null;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public IAidlAdobeAuthUserProfile getUserProfile() {
            return profile;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public long getAccessTokenExpirationTime() {
            return expirationTime;
        }

        @Override
        public boolean hasValidAccessToken() {
            return accessToken != null && System.currentTimeMillis() < expirationTime;
        }

        @Override
        public void checkExpiryAndGetAccessToken( IAidlAdobeImsRefreshTokenCallback callback ) throws RemoteException {
            if ( hasValidAccessToken() ) {
                callback.onSuccess( userId, accessToken );
            } else {
                callback.onError( "no valid access token" );
            }
        }

        @Override
        public void querySkusAsync( List<String> skus, String type, IAidlAdobeSkusCallback callback ) throws RemoteException {
            if ( !isAuthenticated() ) {
                callback.onError( "not signed in" );
                return;
            }
            List<String> owned = new ArrayList<>( skus );
            owned.retainAll( purchased );
            callback.onSuccess( owned );
        }

        @Override
        public void clearInventory() {
            purchased.clear();
        }
    };

    private void signInUser() {
        userId = "stand-in-user";
        profile = new IAidlAdobeAuthUserProfile( userId, "Stand-in User", "stand-in-user@example.invalid" );
        accessToken = UUID.randomUUID().toString();
        expirationTime = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return binder;
    }
}
