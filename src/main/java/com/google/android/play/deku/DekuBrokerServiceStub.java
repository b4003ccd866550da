/*
 * Server-side base for the broker interface, plus asInterface, which turns an IBinder into a
 * DekuBrokerService: null stays null, an object living in this process is returned directly, and
 * any other binder is wrapped in a DekuBrokerServiceProxy.
 */
package com.google.android.play.deku;

import android.os.IBinder;
import android.os.IInterface;

public abstract class DekuBrokerServiceStub extends BinderStub implements DekuBrokerService {

  protected DekuBrokerServiceStub() {
    super("com.google.android.play.deku.protocol.IDekuBrokerService");
  }

  public static DekuBrokerService asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    IInterface iface = obj.queryLocalInterface("com.google.android.play.deku.protocol.IDekuBrokerService");
    if (iface instanceof DekuBrokerService) {
      return (DekuBrokerService) iface;
    }
    return new DekuBrokerServiceProxy(obj);
  }
}
