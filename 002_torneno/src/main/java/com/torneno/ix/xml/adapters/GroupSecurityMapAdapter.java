package com.torneno.ix.xml.adapters;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the security map of a group by its id. The id is the same in the package as on the
 * server it was exported from; the import resolves it.
 */
public class GroupSecurityMapAdapter extends XmlAdapter<String, Long> {

  @Override
  public Long unmarshal(String v) {
    // Blank text reads as no map (null); any other text must be a number, or Long.valueOf throws.
    return v == null || v.trim().isEmpty() ? null : Long.valueOf(v.trim());
  }

  @Override
  public String marshal(Long v) {
    return v == null ? null : String.valueOf(v);
  }
}
