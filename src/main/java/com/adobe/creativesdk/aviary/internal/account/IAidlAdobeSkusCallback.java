/*
 * Returns the result of a SKU query, a list of purchased SKU strings or an error, from the account
 * service to the client across a binder. A Proxy around a remote binder parcels each call and
 * transacts it synchronously. The Stub unpacks the call in onTransact and passes it to the
 * client's implementation. The descriptor appears as a literal string in several places, and each
 * copy has to stay identical to DESCRIPTOR, because the written token, the enforced token and the
 * local lookup all compare against it.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback for querySkusAsync: the asked SKUs that are purchased, or an error.
 */
public abstract interface IAidlAdobeSkusCallback
  extends IInterface
{
  public abstract void onError(String error)
    throws RemoteException;
  
  public abstract void onSuccess(List<String> purchased)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IAidlAdobeSkusCallback
  {
    private static final String DESCRIPTOR = "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback";
    /**
     * Codes are the wire contract with the service. Adding a method needs a new number rather than
     * reuse of 1 or 2.
     */
    static final int TRANSACTION_onError = 2;
    static final int TRANSACTION_onSuccess = 1;
    
    public Stub()
    {
      // Same string as DESCRIPTOR; a difference here would stop asInterface from finding the local
      // stub.
      attachInterface(this, "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback");
    }
    
    public static IAidlAdobeSkusCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // Looks up the same descriptor attachInterface registered; null here leads to the Proxy
      // below.
      IInterface localInterface = binder.queryLocalInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback");
      if ((localInterface != null) && ((localInterface instanceof IAidlAdobeSkusCallback))) {
        return (IAidlAdobeSkusCallback)localInterface;
      }
      return new IAidlAdobeSkusCallback.Stub.Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Runs on the client's binder thread. A handler that throws a RuntimeException is not reported
     * to the service as a result.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result = true;
      switch (code)
      {
      // interface descriptor query
      case 1598968902: 
        reply.writeString("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback");
        break;
      // Code 1 is TRANSACTION_onSuccess, the same code the Proxy's onSuccess sends.
      case 1: 
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback");
        // Reads the count-prefixed list writeStringList produced; a null list arrives as null
        // rather than empty, as CallbacksTest checks.
        onSuccess(data.createStringArrayList());
        reply.writeNoException();
        break;
      // Code 2 is TRANSACTION_onError, the same code the Proxy's onError sends.
      case 2: 
        data.enforceInterface("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback");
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
      implements IAidlAdobeSkusCallback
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
        return "com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback";
      }
      
      public void onError(String error)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback");
          data.writeString(error);
          // Blocking transact with code 2, the onError case in onTransact.
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // Returning inside try still runs the finally block, so the parcels are recycled on this
          // path too.
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onSuccess(List<String> purchased)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.adobe.creativesdk.aviary.internal.account.IAidlAdobeSkusCallback");
          // Writes the element count and then each string; a null list is written so that the
          // reader gets null back.
          data.writeStringList(purchased);
          // Code 1 reaches the onSuccess case, which reads the list with createStringArrayList.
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
