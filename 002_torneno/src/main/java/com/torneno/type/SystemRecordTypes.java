package com.torneno.type;

import java.io.InputStream;

/**
 * The record types that the system defines, described by an XSD shipped beside this class. The
 * system types are updated again whenever that XSD changes ({@code PojoDatatypesConfig}).
 */
public final class SystemRecordTypes {

  static final String SYSTEM_RECORD_TYPES_XSD = "SystemRecordTypes.xsd";

  private SystemRecordTypes() {
  }

  /**
   * @return a new stream over the XSD of the system record types; the caller closes it
   */
  public static InputStream getSystemRecordTypesXsdAsStream() {
    // The name is relative, so the file is looked up in this class's own package.
    InputStream is = SystemRecordTypes.class.getResourceAsStream(SYSTEM_RECORD_TYPES_XSD);
    // A missing file fails at once instead of handing the caller null.
    if (is == null) {
      throw new IllegalStateException("Resource not found: " + SYSTEM_RECORD_TYPES_XSD);
    }
    return is;
  }
}
