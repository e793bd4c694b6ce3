package com.torneno.ix.xml.adapters;

import com.torneno.suiteapi.personalization.Group;
import com.google.common.collect.ImmutableBiMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the viewing policy of a group by its name (LOW or HIGH) instead of its number, and reads
 * it back; a number that is no known policy is written as it is.
 */
public class GroupViewingPolicyAdapter extends XmlAdapter<String, Long> {
  private static final ImmutableBiMap<Long, String> NAMES = ImmutableBiMap.of(
      Group.VIEWINGPOLICY_LOW, "LOW",
      Group.VIEWINGPOLICY_HIGH, "HIGH");

  @Override
  public Long unmarshal(String v) {
    if (v == null) {
      return null;
    }
    // Matched exactly after trimming: " HIGH " reads as HIGH, but "high" is no name and is parsed
    // as a number, which throws.
    Long id = NAMES.inverse().get(v.trim());
    return id != null ? id : Long.valueOf(v.trim());
  }

  @Override
  public String marshal(Long v) {
    if (v == null) {
      return null;
    }
    String name = NAMES.get(v);
    return name != null ? name : String.valueOf(v);
  }
}
