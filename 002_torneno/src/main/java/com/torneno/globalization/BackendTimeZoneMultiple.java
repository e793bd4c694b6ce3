/*
 * Carries one time zone along with the ids of the servers it is addressed to, and is built by
 * copying the properties of a simple zone.
 */
package com.torneno.globalization;

import com.torneno.suiteapi.portal.BackendTimeZone;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * A time zone addressed to some of the servers of a multi-server engine: those whose time zone
 * data is out of date.
 */
public class BackendTimeZoneMultiple extends BackendTimeZone {

  /**
   * Starts as an empty list, so an object made with the no-argument constructor does not return
   * null ids.
   */
  private List<Integer> serverIds = new ArrayList<>();

  public BackendTimeZoneMultiple() {
  }

  public BackendTimeZoneMultiple(BackendTimeZoneSimple tz, List<Integer> serverIds) {
    setId(tz.getId());
    setRawOffset(tz.getRawOffset());
    setDstSavings(tz.getDstSavings());
    setShortStandard(tz.getShortStandard());
    setLongStandard(tz.getLongStandard());
    setShortDaylight(tz.getShortDaylight());
    setLongDaylight(tz.getLongDaylight());
    setDisplayName(tz.getDisplayName());
    // Only a full BackendTimeZone has transitions, so a plain BackendTimeZoneSimple source leaves
    // both transition fields unset.
    if (tz instanceof BackendTimeZone) {
      setTransitions(((BackendTimeZone) tz).getTransitions());
      setTransitionsOffset(((BackendTimeZone) tz).getTransitionsOffset());
    }
    // The ids are copied into a new list, so later changes to the caller's list do not reach this
    // object, whereas setServerIds keeps the very list it is given.
    this.serverIds = new ArrayList<>(serverIds);
  }

  public List<Integer> getServerIds() {
    return serverIds;
  }

  public void setServerIds(List<Integer> serverIds) {
    this.serverIds = serverIds;
  }
}
