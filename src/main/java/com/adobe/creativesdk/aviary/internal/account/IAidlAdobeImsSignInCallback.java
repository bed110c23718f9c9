/*
 * Defines a Binder contract for a sign-in callback with three outcomes: onSuccess with two
 * strings, onError with one, and onInfoNeeded with one. Proxy writes DESCRIPTOR and the arguments
 * and transacts with the matching named code; Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the implementation; asInterface hands back a local object
 * directly or wraps a remote binder in a Proxy. Unlike the refresh-token callback, every call site
 * here uses the DESCRIPTOR and TRANSACTION_ constants rather than literals.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlAdobeImsSignInCallback
  extends IInterface
{
  public void onError(String error)
    throws RemoteException;
  
  /**
   * A third outcome beside success and error, delivered with a single string through its own
   * transaction code, 3.
   */
  public void onInfoNeeded(String info)
    throws RemoteException;
  
  public void onSuccess(String first, String second)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IAidlAdobeImsSignInCallback
  {
    private static final String DESCRIPTOR = "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsSignInCallback";
    /**
     * Codes shared by the stub's switch and the proxy's transact calls; each must stay unique
     * within this interface.
     */
    static final int TRANSACTION_onError = 2;
    static final int TRANSACTION_onInfoNeeded = 3;
    static final int TRANSACTION_onSuccess = 1;
    
    public Stub()
    {
      // Registers this object under DESCRIPTOR so a same-process asInterface returns it without
      // creating a Proxy.
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Null gives null; a local object of this type is returned directly; any other binder is
     * wrapped in a Proxy.
     */
    public static IAidlAdobeImsSignInCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IAidlAdobeImsSignInCallback))) {
        return (IAidlAdobeImsSignInCallback)localInterface;
      }
      return new IAidlAdobeImsSignInCallback.Stub.Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Returns true for the descriptor query and the three callback codes; any other code is left
     * to Binder's base handling.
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
      case TRANSACTION_onSuccess: 
        data.enforceInterface(DESCRIPTOR);
        // Left-to-right argument evaluation makes the first readString the proxy's first argument.
        onSuccess(data.readString(), data.readString());
        reply.writeNoException();
        break;
      case TRANSACTION_onError: 
        data.enforceInterface(DESCRIPTOR);
        onError(data.readString());
        reply.writeNoException();
        break;
      case TRANSACTION_onInfoNeeded: 
        data.enforceInterface(DESCRIPTOR);
        // Reads the one string the proxy wrote after the token.
        onInfoNeeded(data.readString());
        reply.writeNoException();
        break;
      default: 
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }
    
    private static class Proxy
      implements IAidlAdobeImsSignInCallback
    {
      /**
       * The binder that every call transacts on and that asBinder returns.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      
      public void onError(String error)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The stub's enforceInterface rejects a parcel whose token differs from DESCRIPTOR.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(error);
          this.mRemote.transact(TRANSACTION_onError, data, reply, 0);
          // Rethrows an exception the receiving side wrote instead of the no-exception header.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          // Recycled in finally so the pooled parcels are returned even when the call fails.
          data.recycle();
        }
      }
      
      public void onInfoNeeded(String info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(info);
          // Flags 0 makes the call two-way, so this returns only after the receiving side's
          // onInfoNeeded has run.
          this.mRemote.transact(TRANSACTION_onInfoNeeded, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onSuccess(String first, String second)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Write order must match the stub's reads: first, then second.
          data.writeString(first);
          data.writeString(second);
          this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0);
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
