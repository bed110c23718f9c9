/*
 * Defines a Binder contract for an account and billing service that runs in another process. The
 * caller side uses Proxy, which writes each call's arguments into a Parcel after the interface
 * token, sends it with a transaction code and waits for the reply. The service side extends Stub,
 * whose onTransact checks the token, reads the same arguments in the same order, calls the
 * implementation, then writes an exception header and any result. asInterface chooses between the
 * two, returning the local object when the binder lives in the same process. Calls that take a
 * callback pass it as a binder, so outcomes arrive later through that callback's own Binder
 * contract.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method can throw RemoteException when the transaction fails, for example when the service
 * process has died, so callers must handle it even for simple getters.
 */
public interface IAidlAdobeBillingContentService
  extends IInterface
{
  /**
   * Returns nothing directly; the service reports the outcome by calling onSuccess with two
   * strings or onError on the given callback, which reaches the caller through that callback's
   * proxy.
   */
  public abstract void checkExpiryAndGetAccessToken(IAidlAdobeImsRefreshTokenCallback callback)
    throws RemoteException;
  
  public abstract void clearInventory()
    throws RemoteException;
  
  public String getAccessToken()
    throws RemoteException;
  
  public abstract long getAccessTokenExpirationTime()
    throws RemoteException;
  
  public String getUserId()
    throws RemoteException;
  
  /**
   * May return null; over Binder the reply carries an int presence flag before the profile so the
   * proxy can tell null apart from an empty profile.
   */
  public IAidlAdobeAuthUserProfile getUserProfile()
    throws RemoteException;
  
  public abstract boolean hasValidAccessToken()
    throws RemoteException;
  
  public boolean isAuthenticated()
    throws RemoteException;
  
  public void login(IAidlAdobeLoginCallback callback)
    throws RemoteException;
  
  public void logout(IAidlAdobeLogoutCallback callback)
    throws RemoteException;
  
  /**
   * Returns as soon as the service has accepted the request; the SKU details come back only
   * through the callback.
   */
  public abstract void querySkusAsync(List<String> skus, String type, IAidlAdobeSkusCallback callback)
    throws RemoteException;
  
  public void register(IAidlAdobeLoginCallback callback)
    throws RemoteException;
  
  public void signIn(IAidlAdobeImsSignInCallback callback)
    throws RemoteException;
  
  /**
   * Service implementations extend this class and implement the interface methods; onTransact
   * turns incoming parcels into those method calls.
   */
  public static abstract class Stub
    extends Binder
    implements IAidlAdobeBillingContentService
  {
    /**
     * Written as the interface token by every proxy call and checked by enforceInterface on
     * arrival, so it must stay identical to the literal token strings used elsewhere in this file.
     */
    private static final String DESCRIPTOR = "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService";
    /**
     * Codes shared by Proxy and onTransact. Several cases and proxy calls use the bare numbers
     * instead, such as 1 for querySkusAsync and 11 for checkExpiryAndGetAccessToken, so changing a
     * constant means changing those literals on both sides too.
     */
    static final int TRANSACTION_checkExpiryAndGetAccessToken = 11;
    static final int TRANSACTION_clearInventory = 8;
    static final int TRANSACTION_getAccessToken = 9;
    static final int TRANSACTION_getAccessTokenExpirationTime = 12;
    static final int TRANSACTION_getUserId = 3;
    static final int TRANSACTION_getUserProfile = 4;
    static final int TRANSACTION_hasValidAccessToken = 10;
    static final int TRANSACTION_isAuthenticated = 2;
    static final int TRANSACTION_login = 6;
    static final int TRANSACTION_logout = 5;
    static final int TRANSACTION_querySkusAsync = 1;
    static final int TRANSACTION_register = 7;
    static final int TRANSACTION_signIn = 13;
    
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface finds it; without this, a
      // same-process caller would get a Proxy and pay for a parcel round trip.
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Null binder gives null; a binder from this process whose local interface is this type is
     * returned as is; any other binder is wrapped in a new Proxy that forwards each call.
     */
    public static IAidlAdobeBillingContentService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IAidlAdobeBillingContentService))) {
        return (IAidlAdobeBillingContentService)localInterface;
      }
      return new IAidlAdobeBillingContentService.Stub.Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Returns true for each code handled here; any other code is left to Binder's base handling
     * and its return value.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result = true;
      switch (code)
      {
      // interface descriptor query
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        break;
      case 1: 
        // The token check rejects a parcel written for a different interface before any argument
        // is read.
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
        // Arguments are read in the proxy's write order: the string list, the type string, then
        // the callback binder; a null binder becomes a null callback.
        querySkusAsync(data.createStringArrayList(), data.readString(), IAidlAdobeSkusCallback.Stub.asInterface(data.readStrongBinder()));
        // The exception header goes first because the proxy's readException reads it before any
        // result.
        reply.writeNoException();
        break;
      case TRANSACTION_isAuthenticated: 
      {
        data.enforceInterface(DESCRIPTOR);
        boolean authenticated = isAuthenticated();
        reply.writeNoException();
        // Booleans travel as an int, 1 for true and 0 for false.
        reply.writeInt(authenticated ? 1 : 0);
        break;
      }
      case TRANSACTION_getUserId: 
      {
        data.enforceInterface(DESCRIPTOR);
        String userId = getUserId();
        reply.writeNoException();
        reply.writeString(userId);
        break;
      }
      case TRANSACTION_getUserProfile: 
      {
        data.enforceInterface(DESCRIPTOR);
        IAidlAdobeAuthUserProfile profile = getUserProfile();
        reply.writeNoException();
        // Presence flag 1 followed by the profile, or flag 0 alone when the implementation
        // returned null.
        if (profile != null)
        {
          reply.writeInt(1);
          profile.writeToParcel(reply, 1);
          break;
        }
        reply.writeInt(0);
        break;
      }
      case TRANSACTION_logout: 
        data.enforceInterface(DESCRIPTOR);
        logout(IAidlAdobeLogoutCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case TRANSACTION_login: 
        data.enforceInterface(DESCRIPTOR);
        login(IAidlAdobeLoginCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case TRANSACTION_register: 
        data.enforceInterface(DESCRIPTOR);
        register(IAidlAdobeLoginCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 8: 
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
        clearInventory();
        reply.writeNoException();
        break;
      case TRANSACTION_getAccessToken: 
      {
        data.enforceInterface(DESCRIPTOR);
        String accessToken = getAccessToken();
        reply.writeNoException();
        reply.writeString(accessToken);
        break;
      }
      case 10: 
      {
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
        boolean validToken = hasValidAccessToken();
        reply.writeNoException();
        reply.writeInt(validToken ? 1 : 0);
        break;
      }
      case 11: 
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
        checkExpiryAndGetAccessToken(IAidlAdobeImsRefreshTokenCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 12: 
      {
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
        long expirationTime = getAccessTokenExpirationTime();
        reply.writeNoException();
        // Sent as a full 64-bit value, matched by readLong in the proxy.
        reply.writeLong(expirationTime);
        break;
      }
      case TRANSACTION_signIn: 
        data.enforceInterface(DESCRIPTOR);
        signIn(IAidlAdobeImsSignInCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      default: 
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }
    
    /**
     * Holds the remote binder; each method obtains two pooled parcels and recycles both in
     * finally, so they go back to the pool even when transact or readException throws.
     */
    private static class Proxy
      implements IAidlAdobeBillingContentService
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public void checkExpiryAndGetAccessToken(IAidlAdobeImsRefreshTokenCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
          // A null callback is sent as a null binder, which the service side turns back into a
          // null callback.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Flags 0 makes this a two-way call, so the caller waits until the service's onTransact
          // has returned.
          this.mRemote.transact(11, data, reply, 0);
          // Rethrows an exception the service side wrote into the reply in place of the
          // no-exception header.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void clearInventory()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getAccessToken()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getAccessToken, data, reply, 0);
          reply.readException();
          // Yields null when the service returned null, since writeString and readString carry
          // null through.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public long getAccessTokenExpirationTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          // Read only after readException, because the reply starts with the exception header.
          long expirationTime = reply.readLong();
          return expirationTime;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Not part of the interface; returns the same token the proxy writes on every call.
       */
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      
      public String getUserId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getUserId, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public IAidlAdobeAuthUserProfile getUserProfile()
        throws RemoteException
      {
        IAidlAdobeAuthUserProfile profile = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getUserProfile, data, reply, 0);
          reply.readException();
          // Flag 0 leaves profile null; any other value makes CREATOR read the profile that
          // follows in the reply.
          if (reply.readInt() != 0) {
            profile = IAidlAdobeAuthUserProfile.CREATOR.createFromParcel(reply);
          }
          return profile;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean hasValidAccessToken()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          // Any nonzero int counts as true; the stub writes 1 for true and 0 for false.
          int value = reply.readInt();
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean isAuthenticated()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_isAuthenticated, data, reply, 0);
          reply.readException();
          // Same int encoding as hasValidAccessToken: nonzero means true.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void login(IAidlAdobeLoginCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(TRANSACTION_login, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void logout(IAidlAdobeLogoutCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(TRANSACTION_logout, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void querySkusAsync(List<String> skus, String type, IAidlAdobeSkusCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeBillingContentService");
          // Write order here must match the read order in onTransact case 1: list, type, callback.
          data.writeStringList(skus);
          data.writeString(type);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void register(IAidlAdobeLoginCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(TRANSACTION_register, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void signIn(IAidlAdobeImsSignInCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(TRANSACTION_signIn, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
