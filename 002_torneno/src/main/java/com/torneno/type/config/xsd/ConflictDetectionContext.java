/*
 * Holds a type's qualified name, a version uuid, a version history array and a set of datatype
 * names. The history array is copied on construction and on each get, so callers cannot change the
 * stored array; a null array throws when copied. The set is stored and returned as passed in.
 */
package com.torneno.type.config.xsd;

import com.torneno.object.versions.DesignObjectVersion;

import java.util.Arrays;
import java.util.Set;

import javax.xml.namespace.QName;

public final class ConflictDetectionContext {

  private final QName qName;
  private final String versionUuid;
  private final DesignObjectVersion[] historyArray;
  private final Set<QName> datatypesToRestoreVuuidAndLastModified;

  public ConflictDetectionContext(QName qName, String versionUuid, DesignObjectVersion[] historyArray,
      Set<QName> notChangedDatatypes) {
    super();
    this.qName = qName;
    this.versionUuid = versionUuid;
    this.historyArray = Arrays.copyOf(historyArray, historyArray.length);
    this.datatypesToRestoreVuuidAndLastModified = notChangedDatatypes;
  }

  public QName getQName() {
    return qName;
  }

  public String getVersionUuid() {
    return versionUuid;
  }

  public DesignObjectVersion[] getHistoryArray() {
    return Arrays.copyOf(historyArray, historyArray.length);
  }

  public Set<QName> getDatatypesToRestoreVuuidAndLastModified() {
    return datatypesToRestoreVuuidAndLastModified;
  }

}
