/*
 * Defines a Binder contract for a two-outcome callback: the process holding a proxy calls
 * onSuccess with two strings or onError with one, and a Stub subclass in the receiving process
 * handles them. Proxy writes the token and arguments and transacts; Stub.onTransact checks the
 * token, reads the arguments back and calls the implementation; asInterface returns a local object
 * directly and wraps a remote binder in a Proxy. The codes 1 and 2 appear as literal numbers on
 * both sides, so both must change together.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callers of onSuccess and onError block until the receiving side has handled the call, because
 * the proxy transacts with flags 0.
 */
public abstract interface IAidlAdobeImsRefreshTokenCallback
  extends IInterface
{
  public abstract void onError(String error)
    throws RemoteException;
  
  /**
   * The two strings keep their order across the call: the receiver gets first as its first
   * argument and second as its second.
   */
  public abstract void onSuccess(String first, String second)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IAidlAdobeImsRefreshTokenCallback
  {
    private static final String DESCRIPTOR = "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback";
    static final int TRANSACTION_onError = 2;
    static final int TRANSACTION_onSuccess = 1;
    
    public Stub()
    {
      attachInterface(this, "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback");
    }
    
    /**
     * Null gives null; an object registered in this process is returned as is; any other binder is
     * wrapped in a new Proxy.
     */
    public static IAidlAdobeImsRefreshTokenCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback");
      if ((localInterface != null) && ((localInterface instanceof IAidlAdobeImsRefreshTokenCallback))) {
        return (IAidlAdobeImsRefreshTokenCallback)localInterface;
      }
      return new IAidlAdobeImsRefreshTokenCallback.Stub.Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Returns true for the descriptor query and codes 1 and 2; any other code goes to Binder's
     * base handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result = true;
      switch (code)
      {
      // interface descriptor query
      case 1598968902: 
        reply.writeString("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback");
        break;
      case 1: 
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback");
        // Java evaluates arguments left to right, so the first readString gets the string the
        // proxy wrote first.
        onSuccess(data.readString(), data.readString());
        reply.writeNoException();
        break;
      case 2: 
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback");
        // Reads the single error string, which may be null if the sender passed null.
        onError(data.readString());
        reply.writeNoException();
        break;
      default: 
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }
    
    private static class Proxy
      implements IAidlAdobeImsRefreshTokenCallback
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
      
      public String getInterfaceDescriptor()
      {
        return "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback";
      }
      
      public void onError(String error)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback");
          data.writeString(error);
          // Code 2 must equal the case the stub dispatches to onError.
          this.mRemote.transact(2, data, reply, 0);
          // An exception the receiving side wrote into the reply is rethrown here.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          // Both parcels go back to the pool even when transact throws.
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
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeImsRefreshTokenCallback");
          data.writeString(first);
          data.writeString(second);
          // Code 1 must equal the case the stub dispatches to onSuccess.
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
    }
  }
}
