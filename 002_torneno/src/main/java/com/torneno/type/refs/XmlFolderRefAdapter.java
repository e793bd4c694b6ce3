/*
 * Maps the FolderRef interface onto FolderRefImpl for JAXB. Marshalling copies only refs that are
 * not already impls, and it returns null for a null ref.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
public class XmlFolderRefAdapter extends XmlAdapter<FolderRefImpl, FolderRef> {

  @Override
  public FolderRef unmarshal(FolderRefImpl v) throws Exception {
    return v;
  }

  @Override
  public FolderRefImpl marshal(FolderRef v) throws Exception {
    if (v instanceof FolderRefImpl) {
      return (FolderRefImpl) v;
    } else {
      return v == null ? null : new FolderRefImpl(v);
    }

  }

}
