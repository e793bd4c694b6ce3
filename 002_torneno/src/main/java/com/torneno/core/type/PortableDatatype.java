package com.torneno.core.type;

import javax.xml.namespace.QName;

import com.torneno.core.expr.portable.PortableNamedTypedValue;

/**
 * The description of a data type that the expression core needs: its id, name, foundation,
 * list relations, flags and fields. The services' Datatype implements it.
 */
public interface PortableDatatype {
  Long getId();

  QName getQualifiedName();

  /**
   * These three return type ids, not descriptions. Look them up again through a
   * PortableDatatypeProvider.
   */
  Long getFoundation();

  Long getTypeof();

  Long getList();

  int getFlags();

  boolean hasFlag(int flag);

  boolean isListType();

  boolean isRecordType();

  boolean isUnionType();

  PortableNamedTypedValue[] getInstanceProperties();
}
