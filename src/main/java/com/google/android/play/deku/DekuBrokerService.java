/*
 * Binder interface for the broker: a single call that reports a named event with its Bundle and a
 * callback.
 */
package com.google.android.play.deku;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface DekuBrokerService extends IInterface {

  void reportEvent(DekuServiceCallback callback, String eventName, Bundle args)
      throws RemoteException;
}
