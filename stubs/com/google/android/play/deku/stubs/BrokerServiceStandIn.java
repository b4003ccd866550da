/*
 * Stand-in for the broker service, which lives in another app that this machine doesn't have.
 * Compiled into the tests only. It answers for no local interface, so the library treats it as a
 * binder from another process; it keeps what each reportEvent call carried and sends that call's
 * callback binder the callback transactions in the layout DekuServiceCallbackStub reads.
 */
package com.google.android.play.deku.stubs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BrokerServiceStandIn extends Binder {
  private static final String BROKER = "com.google.android.play.deku.protocol.IDekuBrokerService";
  private static final String CALLBACK = "com.google.android.play.deku.protocol.IDekuServiceCallback";
  private static final int REPORT_EVENT = 1;
  private static final int ON_CONNECTED = 1;

  public IBinder callback;
  public String eventName;
  public int eventInt;
  public Bundle args;

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    if (code != REPORT_EVENT) {
      return super.onTransact(code, data, reply, flags);
    }
    data.enforceInterface(BROKER);
    callback = data.readStrongBinder();
    eventName = data.readString();
    eventInt = data.readInt();
    args = data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
    return true;
  }

  /**
   * Sends callback transaction code to the last reported callback and rethrows what it refused.
   * The parcel holds the controller binder for code 1, else value for codes that carry an int
   * (2: state, 5: error, 6: rendered), then the extras.
   */
  public boolean sendCallback(int code, IBinder controller, Integer value, Bundle extras)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(CALLBACK);
      if (code == ON_CONNECTED) {
        data.writeStrongBinder(controller);
      } else if (value != null) {
        data.writeInt(value);
      }
      data.writeInt(extras == null ? 0 : 1);
      if (extras != null) {
        extras.writeToParcel(data, 0);
      }
      boolean handled = callback.transact(code, data, reply, 0);
      reply.readException();
      return handled;
    } finally {
      data.recycle();
      reply.recycle();
    }
  }
}
