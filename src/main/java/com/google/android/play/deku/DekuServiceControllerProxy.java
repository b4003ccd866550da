/*
 * Holds a remote controller binder under the controller descriptor and sends no calls of its own.
 */
package com.google.android.play.deku;

import android.os.IBinder;

public final class DekuServiceControllerProxy extends BinderProxy implements DekuServiceController {

  DekuServiceControllerProxy(IBinder target) {
    super(target, "com.google.android.play.deku.protocol.IDekuServiceController");
  }
}
