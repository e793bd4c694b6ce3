package com.torneno.core.expr.portable;

import javax.xml.namespace.QName;

import com.torneno.core.type.CoreTypeLong;

/**
 * Recognises record proxy data types: the types built on RecordMap that stand for a record type
 * (their local name is the uuid of the record type).
 */
public final class RecordProxyDatatypeUtils {

  private RecordProxyDatatypeUtils() {
  }

  /**
   * @return whether the type is a record proxy type; RecordMap itself and lists are not
   */
  public static boolean isRecordProxyDatatype(Type<?> type) {
    // Checked first because RecordMap's foundation is RecordMap itself and would otherwise match;
    // lists never count.
    if (type == null || type.isListType() || CoreTypeLong.RECORD_MAP.equals(type.getTypeId())) {
      return false;
    }
    return CoreTypeLong.RECORD_MAP.equals(type.getFoundation().getTypeId());
  }

  /**
   * @return whether the type with this qualified name is a record proxy type
   */
  public static boolean isRecordProxyDatatype(QName qname) {
    // A name that no type has makes Type.getType throw IllegalArgumentException, rather than
    // giving false.
    return isRecordProxyDatatype(Type.getType(qname));
  }
}
