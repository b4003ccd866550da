/*
 * Immutable holder of the three experiment flags, set only by the constructor.
 */
package com.google.android.play.deku;

/** The experiment state that ExperimentInfoReader reads back. */
public final class SidekickExperimentInfo {
  public final boolean inTreatment;
  public final boolean inControl;
  public final boolean sidekickRendered;

  public SidekickExperimentInfo(boolean inTreatment, boolean inControl, boolean sidekickRendered) {
    this.inTreatment = inTreatment;
    this.inControl = inControl;
    this.sidekickRendered = sidekickRendered;
  }
}
