/*
 * Reads the experiment flags from this app's own content provider and returns them as a
 * SidekickExperimentInfo. The provider is first resolved by an authority built from the package
 * name, and it must belong to this same package. Then one row is queried, and each column counts
 * only when it equals 1. Every failure path, including any thrown error, yields all three flags
 * false.
 */
package com.google.android.play.deku;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public final class ExperimentInfoReader {
  private static final String TAG = "SidekickExperimentInfoReader";

  public static final int DEFAULT_STATE = 0;

  /**
   * These names match the column names that ExperimentInfoDatabase.queryExperimentInfo fills.
   */
  private final static String[] COLUMNS = new String[]{
      "in_treatment",
      "in_control",
      "sidekick_rendered", // is sidekick rendered
  };

  public static SidekickExperimentInfo readExperimentInfo(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    PackageManager pm = context.getPackageManager();
    try {
      String authority = context.getPackageName() + ".gpdeku.contentprovider0";

      ProviderInfo providerInfo = pm.resolveContentProvider(
          authority,
          0
      );
      if (providerInfo == null) {
        Log.w(TAG, "No provider found for authority: " + authority);
        return new SidekickExperimentInfo(false, false, false);
      }

      String packageName = providerInfo.packageName;
      // A provider owned by another package could answer this authority, so its data is refused
      // unless the package names match.
      if (!context.getPackageName().equals(packageName)) {
        Log.e(TAG,
            "Unexpected provider package for " + authority + ": " + packageName + ". Expected: " + context.getPackageName()
                + ". Returning empty result.");
        return new SidekickExperimentInfo(false, false, false);
      }

      Uri contentUri = new Uri.Builder().scheme("content").authority(authority).path("sidekickexperimentdata")
          .build();

      // Try-with-resources closes the cursor on every return path.
      try (Cursor cursor = contentResolver.query(contentUri, COLUMNS, null, null, null)) {
        if (cursor == null) {
          Log.i(TAG, "Query returned null cursor for " + contentUri);
          return new SidekickExperimentInfo(false, false, false);
        }

        if (cursor.moveToFirst()) {
          // getColumnIndexOrThrow throws if the provider omits a column, and the outer catch turns
          // that into the all-false result.
          int inTreatmentIdx = cursor.getColumnIndexOrThrow("in_treatment");
          int inControlIdx = cursor.getColumnIndexOrThrow("in_control");
          int sidekickRenderedIdx = cursor.getColumnIndexOrThrow("sidekick_rendered");
          boolean inTreatment = cursor.getInt(inTreatmentIdx) == 1;
          boolean inControl = cursor.getInt(inControlIdx) == 1;
          boolean sidekickRendered = cursor.getInt(sidekickRenderedIdx) == 1;
          return new SidekickExperimentInfo(inTreatment, inControl, sidekickRendered);
        } else {
          Log.i(TAG, "No data found at " + contentUri);
          return new SidekickExperimentInfo(false, false, false);
        }
      }
    } catch (Throwable t) {
      Log.e(TAG, "Error querying content provider", t);
      return new SidekickExperimentInfo(false, false, false);
    }
  }
}
