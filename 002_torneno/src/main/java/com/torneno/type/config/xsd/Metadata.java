package com.torneno.type.config.xsd;

import com.torneno.core.expr.portable.string.Strings;
import com.torneno.object.versions.DesignObjectVersion;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Metadata that is not converted into properties in the client code
 * corresponding with our type, because it is used by the data engine rather
 * than the client code.</p>
 */

@XmlRootElement(namespace = Metadata.NS, name = Metadata.LOCAL_PART)
@XmlType(namespace = Metadata.NS, propOrder = {
  "flags", "mappings", "versionUuid", "history"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class Metadata {
  // Bound in the same namespace as NamedExpressionMapping.
  public static final String LOCAL_PART = "Metadata";
  public static final String NS = "http://www.appian.com/ae/types/2009";
  public enum Flag {
    HIDDEN, UNION
  }

  /**
   * Field name: <code>Metadata</code>
   * Namespace: <code>http://www.appian.com/ae/types/2009</code>
   */
  public static final QName QNAME = new QName(NS, LOCAL_PART);

  // Entries are written wrapped in a history element, one historyInfo per version.
  @XmlElementWrapper(namespace = NS, name = "history")
  @XmlElement(namespace = NS, name = "historyInfo")
  private List<DesignObjectVersion> history;

  @XmlElement(namespace = NS, name = "versionUuid")
  private String versionUuid;

  /**
   * Flags of this datatype, such as hidden or union type
   */
  @XmlTransient
  private TreeSet<Flag> flags = new TreeSet<Flag>();

  // A TreeSet orders mappings by name and, because comparison uses only the name, keeps at most
  // one mapping per name.
  private TreeSet<NamedExpressionMapping> mappings = new TreeSet<NamedExpressionMapping>();

  // No-argument constructor for JAXB.
  Metadata() {}

  public Metadata(Set<Flag> flags) {
    this(flags, Collections.<NamedExpressionMapping> emptySet(), Collections.<DesignObjectVersion>emptyList(), null);
  }

  public Metadata(final Set<Flag> flags, final Set<NamedExpressionMapping> mappings, List<DesignObjectVersion> designObjectVersionHistory, String versionUuid) {
    // Copied into sets owned by this object; a null flags or mappings argument throws.
    this.flags.addAll(flags);
    this.mappings.addAll(mappings);
    // A null history stays null, which getHistory treats the same as empty.
    this.history = (designObjectVersionHistory == null) ? null : new ArrayList<>(designObjectVersionHistory);
    this.versionUuid = versionUuid;
  }

  @XmlList
  @XmlElement(namespace = NS, name = "Flags")
  public TreeSet<Flag> getFlags() {
    // Returns null when empty so no Flags element is written; otherwise the live set is returned.
    return flags.isEmpty() ? null : flags;
  }

  public void setFlags(TreeSet<Flag> flags) {
    this.flags = Preconditions.checkNotNull(flags);
  }

  public Set<NamedExpressionMapping> getMappings() {
    return mappings;
  }

  public NamedExpressionMapping getMapping(NamedExpressionMapping.Name mappingName) {
    for (NamedExpressionMapping mapping : mappings) {
      // Identity comparison is exact for enum constants.
      if (mapping.getName() == mappingName) {
        return mapping;
      }
    }
    return null;
  }

  /**
   * @return true if this datatype has metadata
   */
  public final boolean hasMetadata() {
    // An empty version uuid does not count as metadata.
    boolean hasHistoryOrVersionUuid = (history != null && !history.isEmpty()) || !Strings.isNullOrEmpty(versionUuid);
    return !flags.isEmpty() || !mappings.isEmpty() || hasHistoryOrVersionUuid;
  }

  /**
   * Returns null if there is no history.
   * @return DesignObjectVersion history, or null if absent or empty
   */
  public List<DesignObjectVersion> getHistory() {
    if(history == null) {
      return null;
    }
    return history.isEmpty() ? null : history;
  }

  public void setHistory(List<DesignObjectVersion> history) {
    // Throws on null; the list is copied so later caller changes do not affect it.
    this.history = new ArrayList<>((Collection<DesignObjectVersion>) Preconditions.checkNotNull(history));
  }

  /**
   * @return DesignObjectVersion uuid as a <code>String</code>
   */
  public String getVersionUuid() {
    return versionUuid;
  }

  public void setVersionUuid(String versionUuid) {
    this.versionUuid = versionUuid;
  }

  /**
   * @return true iff this data type is both hidden and not fit for use by
   *     other data types
   */
  public boolean isHidden() {
    return flags.contains(Flag.HIDDEN);
  }

  public boolean isUnionType(){
    return flags.contains(Flag.UNION);
  }

}
