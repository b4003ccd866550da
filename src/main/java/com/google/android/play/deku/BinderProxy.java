/*
 * Base for sending one-way calls to a binder in another process. A subclass takes a parcel from
 * obtainParcel, which already starts with the interface token, and writes its arguments into it.
 * It then passes the parcel to transact, which always recycles it, so the parcel must not be used
 * afterwards.
 */
package com.google.android.play.deku;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the proxies for binders in another process. Each call's parcel starts with the
 * interface descriptor, which BinderStub checks on the receiving side.
 */
public abstract class BinderProxy implements IInterface {
  private final IBinder target;
  private final String descriptor;

  protected BinderProxy(IBinder target, String descriptor) {
    this.target = target;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return target;
  }

  protected Parcel obtainParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  /** Sends the call one-way and recycles the parcel. */
  protected void transact(int code, Parcel data) throws RemoteException {
    try {
      // One-way with a null reply, so no result or exception comes back to the caller.
      target.transact(code, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }
}
