package com.torneno.ix.data.binders.datatype;

import javax.xml.namespace.QName;

import com.torneno.type.util.DatatypeUtils;

/**
 * Binds references to data types by qualified name. A deactivated data type carries its version
 * in its name ({@code Name^3}); a reference names the type as it was when active.
 */
public final class TypeRefBinder {

  private TypeRefBinder() {
  }

  /**
   * @return the name of the type as it was when active: a deactivated type's name without its
   *         version suffix; any other name as given
   */
  public static QName getNonDeactivatedQName(QName qname) {
    // Null names and names of active types are returned unchanged.
    if (qname == null || !DatatypeUtils.isDeactivated(qname)) {
      return qname;
    }
    // Keeps the namespace; only the local part carries the suffix, so Name^3 becomes Name.
    return new QName(qname.getNamespaceURI(), DatatypeUtils.getOriginalQNameIfDeactivated(qname.getLocalPart()));
  }
}
