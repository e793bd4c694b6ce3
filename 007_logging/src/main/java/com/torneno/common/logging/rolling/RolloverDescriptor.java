package com.torneno.common.logging.rolling;

/**
 * The outcome of a rollover decision: the file to write to next, whether to append to it, and the
 * action (if any) to run on the files before writing.
 */
public class RolloverDescriptor {

  private final String activeFileName;
  private final boolean append;
  private final SynchronizedAction synchronizedAction;

  public RolloverDescriptor(String activeFileName, boolean append, SynchronizedAction synchronizedAction) {
    // Only the active file name is required. The action may be null when nothing needs to run
    // before writing.
    if (activeFileName == null) {
      throw new NullPointerException("activeFileName");
    }
    this.activeFileName = activeFileName;
    this.append = append;
    this.synchronizedAction = synchronizedAction;
  }

  public String getActiveFileName() {
    return activeFileName;
  }

  public boolean canAppend() {
    return append;
  }

  public SynchronizedAction getSynchronizedAction() {
    return synchronizedAction;
  }
}
