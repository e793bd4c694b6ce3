/*
 * Maps an attached object's type code to its typed-variable type code with one stateless switch;
 * nothing is looked up or cached.
 */
package com.torneno.process.common.util;

import com.torneno.suiteapi.common.LocalObjectTypeMapping;
import com.torneno.suiteapi.type.AppianType;

/**
 * Helpers for the objects attached to a process.
 */
public final class AttachmentsUtil {

  private AttachmentsUtil() {
  }

  /**
   * The typed-variable type of an attached object's type (a LocalObjectTypeMapping value), e.g.
   * TYPE_DOCUMENT gives AppianType.DOCUMENT (13); an object type with no typed-variable type, or
   * null, gives -1.
   */
  public static int getTypedVariableForObjectTypeMapping(Integer objectType) {
    // Checked before unboxing, since intValue on a null Integer would throw a
    // NullPointerException.
    if (objectType == null) {
      return -1;
    }
    // The case labels must be compile-time constants, so the LO_ values switched on have to stay
    // constant fields, and two equal LO_ values would not compile.
    switch (objectType.intValue()) {
      case LocalObjectTypeMapping.LO_DOCUMENT:
        return AppianType.DOCUMENT;
      case LocalObjectTypeMapping.LO_FOLDER:
        return AppianType.FOLDER;
      case LocalObjectTypeMapping.LO_DISCUSSION_THREAD:
        return AppianType.DISCUSSION_THREAD;
      case LocalObjectTypeMapping.LO_PAGE:
        return AppianType.PAGE;
      // A user maps to USERNAME, and the three BPM_ codes below map to the types without that
      // prefix.
      case LocalObjectTypeMapping.LO_USER:
        return AppianType.USERNAME;
      case LocalObjectTypeMapping.LO_GROUP:
        return AppianType.GROUP;
      case LocalObjectTypeMapping.LO_FORUM:
        return AppianType.FORUM;
      case LocalObjectTypeMapping.LO_MESSAGE:
        return AppianType.MESSAGE;
      case LocalObjectTypeMapping.LO_KNOWLEDGE_CENTER:
        return AppianType.KNOWLEDGE_CENTER;
      case LocalObjectTypeMapping.LO_COMMUNITY:
        return AppianType.COMMUNITY;
      case LocalObjectTypeMapping.LO_PORTLET:
        return AppianType.PORTLET;
      case LocalObjectTypeMapping.LO_BPM_TASK:
        return AppianType.TASK;
      case LocalObjectTypeMapping.LO_BPM_PROCESS:
        return AppianType.PROCESS;
      case LocalObjectTypeMapping.LO_BPM_PROCESS_MODEL:
        return AppianType.PROCESS_MODEL;
      // Also reached by any LO_ code that has no case here, so such objects get -1 until a case is
      // added.
      default:
        return -1;
    }
  }
}
