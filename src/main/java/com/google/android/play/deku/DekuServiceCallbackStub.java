/*
 * Receives callback transactions and turns each one into a call on the DekuServiceCallback
 * methods, which subclasses implement. dispatchTransaction picks the method by transaction id 1 to
 * 6. It reads that call's own arguments from the parcel in wire order, then a trailing Bundle, and
 * then calls ParcelUtils.checkEnd before invoking the method. Known ids return true; unknown ids
 * return false without reading anything.
 */
package com.google.android.play.deku;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class DekuServiceCallbackStub extends BinderStub implements DekuServiceCallback {

  protected DekuServiceCallbackStub() {
    super("com.google.android.play.deku.protocol.IDekuServiceCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int transactionId, Parcel data) {
    switch (transactionId) {
      case 1: {
        // Id 1 carries a controller binder, resolved the same way as asInterface: null stays null,
        // a local DekuServiceController is used directly, and otherwise the binder is wrapped in a
        // proxy.
        IBinder binder = data.readStrongBinder();
        DekuServiceController controller;
        if (binder == null) {
          controller = null;
        } else {
          IInterface iface = binder.queryLocalInterface("com.google.android.play.deku.protocol.IDekuServiceController");
          if (iface instanceof DekuServiceController) {
            controller = (DekuServiceController) iface;
          } else {
            controller = new DekuServiceControllerProxy(binder);
          }
        }
        Bundle extras = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.checkEnd(data);
        onConnected(controller, extras);
        break;
      }
      case 2: {
        int state = data.readInt();
        // The trailing Bundle is read but dropped, so only the state reaches onStateChanged; ids 5
        // and 6 drop theirs in the same way.
        Bundle extras = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.checkEnd(data);
        onStateChanged(state);
        break;
      }
      case 3: {
        Bundle extras = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.checkEnd(data);
        onEvent(extras);
        break;
      }
      case 4: {
        Bundle extras = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.checkEnd(data);
        onCompleted(extras);
        break;
      }
      case 5: {
        int error = data.readInt();
        Bundle extras = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.checkEnd(data);
        onError(error);
        break;
      }
      case 6: {
        // Booleans travel as ints, so any nonzero value means rendered.
        boolean rendered = data.readInt() != 0;
        Bundle extras = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.checkEnd(data);
        onRenderedChanged(rendered);
        break;
      }
      default: {
        return false;
      }
    }
    return true;
  }
}
