/*
 * Read-only content provider. Every query returns the experiment state from
 * ExperimentInfoDatabase, whatever its URI, selection or sort. Insert, delete, update and getType
 * do nothing.
 */
package com.google.android.play.deku;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Serves ExperimentInfoDatabase's state to ExperimentInfoReader. Read only. */
public final class ExperimentInfoProvider extends ContentProvider {
  private ExperimentInfoDatabase database;

  @Override
  public boolean onCreate() {
    // One database object per provider instance, made when the provider starts.
    database = new ExperimentInfoDatabase(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // Only the projection is passed on, and a null projection gives every column.
    return database.queryExperimentInfo(projection);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
