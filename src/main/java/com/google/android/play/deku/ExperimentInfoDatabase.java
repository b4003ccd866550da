/*
 * Stores two integers, a treatment state and a rendered flag, in the single row with _id 1 of a
 * local SQLite table, and serves them back as a one-row cursor. The setters validate their input
 * and pass a column name to writeColumn, which updates row 1 or inserts it when it is missing.
 * queryExperimentInfo reads both values through readColumn and maps them to the in_treatment,
 * in_control and sidekick_rendered columns. Failures are logged and swallowed: reads fall back to
 * 0, and a failed query returns null.
 */
package com.google.android.play.deku;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;

/**
 * This is a SQLite database to store experiment information.
 */
public final class ExperimentInfoDatabase extends SQLiteOpenHelper {
  private static final String TAG = "SidekickExperimentInfoManager";
  private static final String DATABASE_NAME = "sidekick_experiment_info.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_NAME = "experiment_info";
  private static final String COLUMN_ID = "_id";
  private static final String COLUMN_TREATMENT_INFO = "treatment_info";
  private static final String COLUMN_SIDEKICK_RENDERED = "sidekick_rendered";

  public ExperimentInfoDatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Returns the int stored in columnName for row 1. It returns 0 when the row is missing, the
   * cursor is null, or any error is thrown, so a stored 0 cannot be told apart from a failure.
   */
  private int readColumn(String columnName) {
    try {
      SQLiteDatabase db = this.getReadableDatabase();
      String[] columns = new String[] {
        columnName
      };

      String selection = COLUMN_ID + " = ?";
      String[] selectionArgs = { "1" };
      Cursor cursor = null;
      try {
        cursor = db.query(
          TABLE_NAME,
          columns,
          selection,
          selectionArgs,
          null, null, null
        );
        if (cursor != null && cursor.moveToFirst()) {
          return cursor.getInt(0);
        }
      } catch (Throwable t) {
        Log.e(TAG, "Failed to get column during query: " + columnName, t);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }

      return 0;
    } catch (Throwable t) {
      Log.e(TAG, "Failed to get column: " + columnName, t);
      return 0;
    }
  }

  /**
   * Upserts one column in row 1 inside a transaction, so the update and the fallback insert commit
   * together or not at all.
   */
  private void writeColumn(String columnName, int value) {
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(columnName, value);

      db.beginTransaction();
      try {
        int rows = db.update(
          TABLE_NAME,
          contentValues,
          COLUMN_ID + " = ?",
          new String[]{ "1" }
        );
        if (rows == 0) {
          // The insert gives no _id, so SQLite assigns one to the INTEGER PRIMARY KEY, which is 1
          // in an empty table. The other column takes its default of 0.
          db.insert(TABLE_NAME, null, contentValues);
        }
        db.setTransactionSuccessful();
        Log.i(TAG, "Updated table successfully, column: " + columnName + " to " + value);
      } catch (Throwable t) {
        Log.e(TAG, "Failed during transaction, column: " + columnName, t);
      } finally {
        db.endTransaction();
      }
    } catch (Throwable t) {
      Log.e(TAG, "Failed to update column: " + columnName, t);
    }
  }

  public Cursor queryExperimentInfo(String[] projection) {
    try {
      int state = readColumn(COLUMN_TREATMENT_INFO);
      int sidekickRendered = readColumn(COLUMN_SIDEKICK_RENDERED);
      boolean isSidekickRendered = sidekickRendered == 1;
      if (projection == null) {
        projection = new String[]{
            "in_treatment",
            "in_control",
            "sidekick_rendered"
        };
      }

      Log.i(TAG, "Sidekick query: " + Arrays.toString(projection));
      // Exactly one row is built, with one value per projection entry in order. For example, state
      // 2 with rendered 1 and the default projection gives 0, 1, 1, and any unknown column name
      // gets null.
      MatrixCursor cursor = new MatrixCursor(projection);
      MatrixCursor.RowBuilder row = cursor.newRow();
      for (String column : projection) {
        switch (column) {
          case "in_treatment":
            // treatment state is 1
            row.add(state == 1 ? 1 : 0);
            break;
          case "in_control":
            // control state is 2
            row.add(state == 2 ? 1 : 0);
            break;
          case "sidekick_rendered":
            row.add(isSidekickRendered ? 1 : 0);
            break;
          default:
            Log.w(TAG, "Unknown column: " + column);
            row.add(null);
            break;
        }
      }
      return cursor;
    } catch (Throwable t) {
      Log.e(TAG, "query failed.", t);
      return null;
    }
  }

  public void setTreatmentState(int state) {
    // Only 0, 1 and 2 are stored. A state of 0 maps to neither in_treatment nor in_control in the
    // query, and other values are logged and ignored.
    if (state == 1
      || state == 2
      || state == 0) {
      writeColumn(COLUMN_TREATMENT_INFO, state);
    } else {
      Log.e(TAG, "Unknown experiment state: " + state);
    }
  }

  public void setSidekickRendered(boolean rendered) {
    writeColumn(COLUMN_SIDEKICK_RENDERED, rendered ? 1 : 0);
  }

  @Override // SQLiteOpenHelper
  public void onCreate(SQLiteDatabase db) {
    try {
      String createTable = "CREATE TABLE " + TABLE_NAME + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY, " +
                            COLUMN_TREATMENT_INFO + " INTEGER NOT NULL DEFAULT 0, " +
                            COLUMN_SIDEKICK_RENDERED + " INTEGER NOT NULL DEFAULT 0)";
      db.execSQL(createTable);
    } catch (Throwable t) {
      Log.e(TAG, "Failed to create table", t);
    }
  }

  @Override // SQLiteOpenHelper
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    try {
      // Upgrading drops the table, so the stored state and render flag reset to 0 after a version
      // change.
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      onCreate(db);
    } catch (Throwable t) {
      Log.e(TAG, "Failed to upgrade table", t);
    }
  }
}
