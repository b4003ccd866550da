/*
 * Base for binders served by this process. The constructor registers the object as its own local
 * interface under the descriptor. onTransact checks each call's token before passing the call to
 * the subclass's dispatchTransaction.
 */
package com.google.android.play.deku;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the binders this process implements. It is its own interface under its descriptor, and
 * hands each call transaction to dispatchTransaction once the descriptor has been checked.
 */
public abstract class BinderStub extends Binder implements IInterface {

  protected BinderStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Codes outside the call range go to Binder's default handling without a token check.
    if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
      return super.onTransact(code, data, reply, flags);
    }
    // A wrong interface token throws here, before any argument is read.
    data.enforceInterface(getInterfaceDescriptor());
    return dispatchTransaction(code, data);
  }

  protected abstract boolean dispatchTransaction(int transactionId, Parcel data);
}
