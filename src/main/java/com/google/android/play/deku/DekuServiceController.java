package com.google.android.play.deku;

import android.os.IInterface;

/** The broker's controller, handed to DekuServiceCallback.onConnected. */
public interface DekuServiceController extends IInterface {}
