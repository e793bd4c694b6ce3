/*
 * Cache entry that maps a qualified name to the id of the latest version of its data type; it
 * fills slot 5 of CoupledValuesForType and, unlike the id-keyed entries, is filed under the name.
 */
package com.torneno.core.expr.portable;

import java.util.Map;
import java.util.Objects;

import javax.xml.namespace.QName;

/**
 * The id of the latest version of the data type of a qualified name, cached under that name.
 */
public class LatestVersionOfType extends TypeCacheEntry {
  private static final long serialVersionUID = 1L;

  private final QName qname;
  private final Long latestTypeId;

  public LatestVersionOfType(QName qname, Long latestTypeId) {
    this.qname = qname;
    this.latestTypeId = latestTypeId;
  }

  public QName getQName() {
    return qname;
  }

  public Long getLatestTypeId() {
    return latestTypeId;
  }

  @Override
  int getCoupledValueType() {
    return CoupledValuesForType.VALUE_LATEST_VERSION_OF_TYPE;
  }

  @SuppressWarnings("rawtypes")
  public void addToCache(Map cache) {
    // Keyed by KEY_QNAME, so the latest type id can be found from a name alone, without a known
    // id.
    addToCache(cache, CoupledKeysForType.KEY_QNAME, qname);
  }

  @Override
  public boolean equals(Object o) {
    // Equal when name and latest id both match, null matching null; QName equality compares
    // namespace and local part but not prefix.
    return o instanceof LatestVersionOfType && Objects.equals(qname, ((LatestVersionOfType) o).qname)
        && Objects.equals(latestTypeId, ((LatestVersionOfType) o).latestTypeId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(qname, latestTypeId);
  }
}
