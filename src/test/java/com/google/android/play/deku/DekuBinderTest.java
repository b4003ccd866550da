/*
 * Checks the broker and callback binder paths in both directions under Robolectric. Before each
 * test, a reportEvent goes through DekuBrokerServiceProxy into BrokerServiceStandIn, which keeps
 * the callback binder. sendCallback then pushes callback transactions into that binder, and
 * RecordingCallback logs which method DekuServiceCallbackStub picked. The tests also check when
 * asInterface and the controller argument give local objects or proxies, and that malformed
 * callback parcels are refused.
 */
package com.google.android.play.deku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import com.google.android.play.deku.stubs.BrokerServiceStandIn;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class DekuBinderTest {

  /** An app's callback: only the six methods, recorded as text. */
  private static final class RecordingCallback extends DekuServiceCallbackStub {
    /**
     * Each callback appends one "name value" entry, so a test compares the whole call order
     * against one list.
     */
    final List<String> calls = new ArrayList<>();
    DekuServiceController controller;

    @Override
    public void onConnected(DekuServiceController controller, Bundle args) {
      this.controller = controller;
      calls.add("connected " + args.getString("k"));
    }

    @Override
    public void onStateChanged(int state) {
      calls.add("state " + state);
    }

    @Override
    public void onEvent(Bundle args) {
      calls.add("event " + args.getString("k"));
    }

    @Override
    public void onCompleted(Bundle args) {
      calls.add("completed " + args.getString("k"));
    }

    @Override
    public void onError(int err) {
      calls.add("error " + err);
    }

    @Override
    public void onRenderedChanged(boolean rendered) {
      calls.add("rendered " + rendered);
    }
  }

  private final BrokerServiceStandIn broker = new BrokerServiceStandIn();
  private final RecordingCallback callback = new RecordingCallback();
  private final Bundle extras = new Bundle();

  @Before
  public void reportEvent() throws Exception {
    extras.putString("k", "v");
    DekuBrokerServiceStub.asInterface(broker).reportEvent(callback, "shown", extras);
  }

  @Test
  public void reportEventReachesTheBrokerInWireOrder() {
    assertTrue(DekuBrokerServiceStub.asInterface(broker) instanceof DekuBrokerServiceProxy);
    assertNull(DekuBrokerServiceStub.asInterface(null));
    DekuBrokerServiceStub local = new DekuBrokerServiceStub() {
      @Override
      public void reportEvent(DekuServiceCallback callback, String eventName, Bundle args) {}

      @Override
      protected boolean dispatchTransaction(int transactionId, Parcel data) {
        return false;
      }
    };
    // A stub living in this process comes back as itself, unwrapped.
    assertSame(local, DekuBrokerServiceStub.asInterface(local));

    assertSame(callback, broker.callback);
    assertEquals("shown", broker.eventName);
    assertEquals(11, broker.eventInt);
    assertEquals("v", broker.args.getString("k"));
  }

  @Test
  public void eachCallbackCodeReachesItsMethod() throws Exception {
    // Codes sent with a null value carry only the controller binder or the extras after the token.
    assertTrue(broker.sendCallback(1, null, null, extras));
    assertTrue(broker.sendCallback(2, null, 2, extras));
    assertTrue(broker.sendCallback(3, null, null, extras));
    assertTrue(broker.sendCallback(4, null, null, extras));
    assertTrue(broker.sendCallback(5, null, 5, extras));
    // The int 3 sent with code 6 reaches onRenderedChanged as true.
    assertTrue(broker.sendCallback(6, null, 3, extras));
    assertEquals(
        List.of("connected v", "state 2", "event v", "completed v", "error 5", "rendered true"),
        callback.calls);
  }

  @Test
  public void controllerIsNullLocalOrProxied() throws Exception {
    broker.sendCallback(1, null, null, extras);
    // A null controller binder gives a null controller, not a proxy.
    assertNull(callback.controller);

    // A binder that holds a local controller under the controller descriptor is handed over as
    // that same object.
    Binder binder = new Binder();
    DekuServiceController local = () -> binder;
    binder.attachInterface(local, "com.google.android.play.deku.protocol.IDekuServiceController");
    broker.sendCallback(1, binder, null, extras);
    assertSame(local, callback.controller);

    Binder remote = new Binder();
    // A binder with no local interface is wrapped in DekuServiceControllerProxy around that same
    // binder.
    broker.sendCallback(1, remote, null, extras);
    assertTrue(callback.controller instanceof DekuServiceControllerProxy);
    assertSame(remote, callback.controller.asBinder());
  }

  @Test
  public void unknownCodeAndLeftoverDataAreRefused() throws Exception {
    // Code 7 is past the six callback codes, so the stub returns false and no method runs.
    assertFalse(broker.sendCallback(7, null, null, null));
    // Code 3 carries no int: the one sent first is read as "no extras", and the extras are left.
    assertThrows(BadParcelableException.class, () -> broker.sendCallback(3, null, 0, extras));
    // The leftover check rejects the code 3 call before onCompleted can record it.
    assertTrue(callback.calls.isEmpty());
  }
}
