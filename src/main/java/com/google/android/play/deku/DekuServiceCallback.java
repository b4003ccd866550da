/*
 * Callback interface through which the remote side reports connection, state, events, completion,
 * errors and render changes.
 */
package com.google.android.play.deku;

import android.os.Bundle;
import android.os.IInterface;

public interface DekuServiceCallback extends IInterface {

  void onConnected(DekuServiceController controller, Bundle args);

  void onStateChanged(int state);

  void onEvent(Bundle args);

  void onCompleted(Bundle args);

  void onError(int err);

  void onRenderedChanged(boolean rendered);
}
