package com.torneno.type.cdt;

import javax.xml.namespace.QName;

/**
 * The system datatype of a document's image (a document shown inline or as a thumbnail).
 * Its callers only name the type.
 */
public final class DocumentImage {
  /**
   * CdtModelFactory has no entry for this name, so values of this type cannot be built through it.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "DocumentImage");

  /**
   * Never instantiated; the class only holds the QName.
   */
  private DocumentImage() {
  }
}
