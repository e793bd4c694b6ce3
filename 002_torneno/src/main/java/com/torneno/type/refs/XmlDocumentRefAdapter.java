/*
 * Bridges DocumentRef and DocumentRefImpl for JAXB, and on input returns the impl directly.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
public class XmlDocumentRefAdapter extends XmlAdapter<DocumentRefImpl, DocumentRef> {

  @Override
  public DocumentRef unmarshal(DocumentRefImpl v) throws Exception {
    return v;
  }

  @Override
  public DocumentRefImpl marshal(DocumentRef v) throws Exception {
    // Reuses an impl instance without copying. Other implementations go through the
    // DocumentRefImpl copy constructor, and null yields null.
    if (v instanceof DocumentRefImpl) {
      return (DocumentRefImpl) v;
    } else {
      return v == null ? null : new DocumentRefImpl(v);
    }

  }

}
