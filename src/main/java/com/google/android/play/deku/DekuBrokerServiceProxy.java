/*
 * Client-side binder proxy for the broker interface. reportEvent writes its arguments into a
 * parcel in a fixed order and sends them as transaction 1 to the target binder.
 */
package com.google.android.play.deku;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DekuBrokerServiceProxy extends BinderProxy implements DekuBrokerService {

  DekuBrokerServiceProxy(IBinder target) {
    super(target, "com.google.android.play.deku.protocol.IDekuBrokerService");
  }

  @Override
  public void reportEvent(DekuServiceCallback callback, String eventName, Bundle args)
      throws RemoteException {
    Parcel data = obtainParcel();
    // A null callback is written as a null binder.
    data.writeStrongBinder((callback == null ? null : (IBinder) callback));
    data.writeString(eventName);
    data.writeInt(11);
    ParcelUtils.writeBundle(data, args);
    transact(1, data);
  }
}
