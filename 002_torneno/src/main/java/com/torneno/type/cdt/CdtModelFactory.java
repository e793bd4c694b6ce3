package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Makes the CDT object of a record value by the qualified name of its data type.
 */
public final class CdtModelFactory {

  private static final Map<QName, CdtBuilder> CDTS_BY_QNAME = ImmutableMap.<QName, CdtBuilder>of(
      DatatypeXsdSchema.QNAME, (v, dtp) -> new DatatypeXsdSchema(v, dtp),
      DatatypeXsdElement.QNAME, (v, dtp) -> new DatatypeXsdElement(v, dtp));

  private CdtModelFactory() {
  }

  public static <T> T create(TypedValue tv, ExtendedDataTypeProvider datatypeProvider) {
    return create(new IsTypedValueAdapter(tv, datatypeProvider), datatypeProvider);
  }

  /**
   * @throws IllegalArgumentException if no CDT class is known for the value's data type
   */
  @SuppressWarnings("unchecked")
  public static <T> T create(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    QName qName = value.datatype().getQualifiedName();
    CdtBuilder builder = CDTS_BY_QNAME.get(qName);
    if (builder == null) {
      throw new IllegalArgumentException("No CDT class is known for the data type " + qName);
    }
    return (T) builder.buildCdt(value, datatypeProvider);
  }
}
