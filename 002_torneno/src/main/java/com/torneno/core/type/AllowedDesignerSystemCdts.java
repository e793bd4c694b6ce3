package com.torneno.core.type;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

/**
 * The system data types that designers may use in their own objects: those that are not hidden
 * from them.
 */
public final class AllowedDesignerSystemCdts {
  /**
   * The flag of a data type that is hidden from designers.
   */
  private static final int HIDDEN_FLAG = 4;

  private AllowedDesignerSystemCdts() {
  }

  /**
   * @return whether designers may use the data type with this qualified name
   */
  public static boolean containsDatatype(QName qname) {
    // A name whose type has no datatype description is never allowed.
    PortableDatatype datatype = Type.getType(qname).getDatatype();
    // Otherwise only the hidden flag decides, so any other flags the type has are ignored.
    return datatype != null && !datatype.hasFlag(HIDDEN_FLAG);
  }
}
