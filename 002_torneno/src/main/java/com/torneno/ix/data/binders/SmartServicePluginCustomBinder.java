package com.torneno.ix.data.binders;

/**
 * Names, through {@link com.torneno.ix.refs.ForeignKeyCustomBinder#binder()}, the binder of the
 * local id of a smart service plugin's activity class in imported packages.
 */
public final class SmartServicePluginCustomBinder {

  /**
   * Holds no state and is not to be instantiated.
   */
  private SmartServicePluginCustomBinder() {
  }
}
