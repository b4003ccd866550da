/*
 * Tests that ExperimentInfoDatabase stores the treatment state and the rendered flag. It also
 * tests that ExperimentInfoReader reads them back only through the provider belonging to the
 * context's own package. The state values traced here map 1 to treatment, and 2 or 3 to control.
 */
package com.google.android.play.deku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class ExperimentInfoTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final ExperimentInfoDatabase database = new ExperimentInfoDatabase(context);

  /**
   * Returns the cursor's only row as name=value pairs in column order, and fails unless the cursor
   * has exactly one row.
   */
  private static String row(Cursor cursor) {
    StringBuilder row = new StringBuilder();
    assertTrue(cursor.moveToFirst());
    for (int i = 0; i < cursor.getColumnCount(); i++) {
      // A null column value is appended as the text null, which is how the unknown column shows
      // up.
      row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
    }
    assertEquals(1, cursor.getCount());
    return row.toString().trim();
  }

  @Test
  public void storesStateAndQueriesItInProjectionOrder() {
    database.setTreatmentState(1);
    assertEquals("in_treatment=1 in_control=0 sidekick_rendered=0",
        row(database.queryExperimentInfo(null)));

    database.setTreatmentState(2);
    database.setSidekickRendered(true);
    // Setting state 3 after the rendered flag leaves that flag at 1, so the state and the flag are
    // stored apart.
    database.setTreatmentState(3);
    assertEquals("in_treatment=0 in_control=1 sidekick_rendered=1",
        row(database.queryExperimentInfo(null)));
    // A projection sets the column order, and a name the table lacks yields a null column rather
    // than an error.
    assertEquals("x=null in_control=1",
        row(database.queryExperimentInfo(new String[] {"x", "in_control"})));
  }

  @Test
  public void readsStateThroughTheAppsProvider() {
    database.setTreatmentState(2);
    database.setSidekickRendered(true);
    // The reader sees writes made through this separate database object, so the state is shared
    // storage rather than per instance.
    SidekickExperimentInfo info = ExperimentInfoReader.readExperimentInfo(context);
    assertFalse(info.inTreatment);
    assertTrue(info.inControl);
    assertTrue(info.sidekickRendered);

    database.setTreatmentState(1);
    // A second read after the change sees the new state, so nothing is cached between reads.
    info = ExperimentInfoReader.readExperimentInfo(context);
    assertTrue(info.inTreatment);
    assertFalse(info.inControl);
  }

  @Test
  public void readsAllFalseWithoutTheAppsOwnProvider() {
    database.setTreatmentState(1);
    // A context that reports another package name, with no provider of its own, reads inTreatment
    // as false although state 1 is stored.
    Context other = new ContextWrapper(context) {
      @Override
      public String getPackageName() {
        return "com.example.other";
      }
    };
    assertFalse(ExperimentInfoReader.readExperimentInfo(other).inTreatment);

    // Even a provider of this class, under the authority built from the other package's name, is
    // not read when a different package declares it.
    ProviderInfo foreign = new ProviderInfo();
    foreign.authority = "com.example.other.gpdeku.contentprovider0";
    foreign.name = ExperimentInfoProvider.class.getName();
    foreign.packageName = "com.example.foreign";
    PackageInfo foreignPackage = new PackageInfo();
    foreignPackage.packageName = foreign.packageName;
    foreignPackage.providers = new ProviderInfo[] {foreign};
    shadowOf(context.getPackageManager()).installPackage(foreignPackage);
    assertFalse(ExperimentInfoReader.readExperimentInfo(other).inTreatment);
  }
}
