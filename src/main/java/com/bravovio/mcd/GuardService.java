/*
 * Defines a Binder interface with two calls, startService and stopService, which take no arguments
 * and return nothing. Stub is the receiving side: it registers itself under DESCRIPTOR and, in
 * onTransact, maps each transaction code to the matching abstract method. A caller passes a binder
 * to asInterface and gets back either the local Stub itself or a Proxy that packs each call into a
 * Parcel and sends it through transact. When transact returns false, Proxy hands the call to an
 * optional default implementation that is shared across the process.
 */
package com.bravovio.mcd;

public interface GuardService extends android.os.IInterface
{
  /** Default implementation for GuardService. */
  public static class Default implements com.bravovio.mcd.GuardService
  {
    @Override public void startService() throws android.os.RemoteException
    {
    }
    @Override public void stopService() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.bravovio.mcd.GuardService
  {
    /**
     * Proxy writes this token into each request and onTransact checks it with enforceInterface, so
     * both sides must use the same string or calls are rejected.
     */
    private static final String DESCRIPTOR = "com.bravovio.mcd.GuardService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.bravovio.mcd.GuardService interface,
     * generating a proxy if needed.
     */
    public static com.bravovio.mcd.GuardService asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface, so callers must check the result before use.
      if ((obj==null)) {
        return null;
      }
      // If the binder lives in this process, queryLocalInterface returns the Stub itself and calls
      // skip parceling; otherwise a Proxy wraps the remote binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.bravovio.mcd.GuardService))) {
        return ((com.bravovio.mcd.GuardService)iin);
      }
      return new com.bravovio.mcd.GuardService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Descriptor queries are answered here without calling the implementation.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_startService:
        {
          // The token written by Proxy is checked before dispatch, so a request meant for another
          // interface never reaches startService.
          data.enforceInterface(descriptor);
          this.startService();
          // Proxy calls readException on this reply, and this marker lets that call return
          // normally.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopService:
        {
          data.enforceInterface(descriptor);
          this.stopService();
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here fall back to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.bravovio.mcd.GuardService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void startService() throws android.os.RemoteException
      {
        // Both parcels come from a pool and are recycled in finally, so they are returned even
        // when transact throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
          // A false result means the remote did not handle the code; the default implementation is
          // used only if one was set, otherwise the reply is read as usual.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().startService();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopService() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stopService();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Static, so one default serves every Proxy in the process.
       */
      public static com.bravovio.mcd.GuardService sDefaultImpl;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; both ends must agree on this numbering.
     */
    static final int TRANSACTION_startService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_stopService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    /**
     * Set-once: the first non-null impl wins, and later calls return false and leave it unchanged.
     */
    public static boolean setDefaultImpl(com.bravovio.mcd.GuardService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.bravovio.mcd.GuardService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void startService() throws android.os.RemoteException;
  public void stopService() throws android.os.RemoteException;
}
