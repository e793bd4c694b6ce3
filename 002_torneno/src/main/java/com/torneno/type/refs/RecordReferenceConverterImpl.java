/*
 * Converts between typed record instance ids and record references, using the data type provider
 * passed in at construction. toRecordRef resolves the value's type id to a qualified name and
 * renders the value as an XSD lexical string. fromRecordRef reverses both steps: it resolves the
 * name back to a type id and parses the string with the handler for that id, so a round trip gives
 * a TypedValue of the same type.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.DataType;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.handlers.PrimitiveTypeHandler;
import com.torneno.type.handlers.TypeHandlerFactory;

import javax.xml.namespace.QName;

public class RecordReferenceConverterImpl implements RecordReferenceConverter
{
  private final ExtendedDataTypeProvider dtp;

  public RecordReferenceConverterImpl(ExtendedDataTypeProvider dtp)
  {
    this.dtp = dtp;
  }

  @Override
  public RecordReferenceRef toRecordRef(ReadOnlyRecordTypeRef rt, TypedValue recordInstanceId)
  {
    // The same type id selects both the qualified name and the primitive handler, so the name and
    // the lexical string always describe one type.
    Long dtId = recordInstanceId.getInstanceType();
    DataType dt = dtp.getType(dtId);
    QName recordInstanceIdType = dt.getQualifiedName();
    PrimitiveTypeHandler pth = TypeHandlerFactory.getPrimitiveTypeHandler(recordInstanceId.getInstanceType());
    String recordInstanceIdStr = pth.convertToXsdLexicalString(recordInstanceId.getValue());
    
    return new RecordReferenceRefImpl(rt, recordInstanceIdType, recordInstanceIdStr);
  }

  @Override
  public TypedValue fromRecordRef(RecordReferenceRef r)
  {
    QName recordInstanceIdType = r.getRecordInstanceIdType();
    // Looking up by qualified name gives back the type id that toRecordRef started from, and that
    // id then picks the parser.
    DataType dt = dtp.getTypeByQualifiedName(recordInstanceIdType);
    Long dtId = dt.getId();
    String recordInstanceIdStr = r.getRecordInstanceIdStr();
    PrimitiveTypeHandler pth = TypeHandlerFactory.getPrimitiveTypeHandler(dtId);
    Object value = pth.convertFromXsdLexicalString(recordInstanceIdStr);
    
    return new TypedValue(dtId, value);
  }

}
