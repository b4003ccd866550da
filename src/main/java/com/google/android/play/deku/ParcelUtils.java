/*
 * Reads and writes the nullable-bundle layout used in the deku parcels: an int flag, followed by
 * the bundle only when the flag is 1. It also checks that a call consumed its whole parcel.
 */
package com.google.android.play.deku;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class ParcelUtils {

  private ParcelUtils() {}

  /** Writes 0 for a null bundle, else 1 and the bundle. */
  static void writeBundle(Parcel data, Bundle bundle) {
    if (bundle == null) {
      data.writeInt(0);
    } else {
      data.writeInt(1);
      bundle.writeToParcel(data, 0);
    }
  }

  static <T> T readParcelable(Parcel data, Parcelable.Creator<T> creator) {
    // Any nonzero flag counts as present, and 0 gives null without calling the creator.
    return data.readInt() == 0 ? null : creator.createFromParcel(data);
  }

  /** Refuses a parcel that still holds unread data. */
  static void checkEnd(Parcel data) {
    if (data.dataAvail() > 0) {
      throw new BadParcelableException("Unread data left in parcel: " + data.dataAvail() + " bytes");
    }
  }
}
