/*
 * Read-only view of a data type's identity, related type ids and flag bits. Each FLAG constant is
 * a distinct power of two, so several can be combined in the int from getFlags and tested
 * individually with hasFlag.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.Preview;

import javax.xml.namespace.QName;

public interface DataTypeProperties {

  static final int FLAG_STRUCTURALLY_IDENTICAL = 1;
  static final int FLAG_TYPE_DESIGNER = 2;
  static final int FLAG_HIDDEN = 4;
  static final int FLAG_SYSTEM = 8;
  static final int FLAG_IMPORTING = 16;
  static final int FLAG_WEB_SERVICES = 32;
  static final int FLAG_TEMPORARY = 64;
  static final int FLAG_DEACTIVATED = 128;
  @Preview
  static final int FLAG_SECURED = 1 << 8;
  static final int FLAG_DEACTIVATE_ON_IMPORT = 1 << 9;
  static final int FLAG_LOCKED = 1 << 10;

  static final Long CURRENT_VERSION = -1L;

  Long getId();

  String getName();

  String getNamespace();

  String getNameWithinNamespace();

  QName getQualifiedName();

  String getDescription();

  Long getFoundation();

  Long getTypeof();

  Long getList();

  int getFlags();

  boolean isHidden();

  boolean isListType();

  boolean isRecordType();

  boolean hasFlag(int flag);
}
