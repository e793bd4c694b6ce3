/*
 * Reverses the record-type rewrite on returned Content. After the inherited conversion builds the
 * bean, a constant typed as a record type uuid is turned back into an empty record of that type
 * through RecordTypeManager, and a list of uuids into a list of such records. Null input converts
 * to null. The deprecated list-based path picks the concrete Content class from the type and
 * subtype entries and delegates to it.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.record.domain.RecordType;
import com.torneno.record.domain.RecordTypeManager;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentBeanFactory;
import com.torneno.suiteapi.rules.Constant;
import com.torneno.suiteapi.type.TypedValue;

import java.util.List;

import org.apache.log4j.Logger;

class ContentReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary
{
  private static final String LOG_NAME = ContentReturnConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private RecordTypeManager recordTypeManager;

  public ContentReturnConverter(RecordTypeManager recordTypeManager) {
    this.recordTypeManager = recordTypeManager;
  }

  /**
   * Conversion from a null source always yields null.
   */
  public Object convert(Class d_, ReturnConversionMap m_)
  throws ReturnException
  {
    return null;
  }


  /**
   * Compared with the constant's multiple flag: 1 marks a list, 0 a single value.
   */
  private static Integer IS_MULTIPLE = new Integer (1);
  private static Integer NOT_MULTIPLE = new Integer (0);

  @SuppressWarnings("unchecked")
  @Override
  public Object convert(Class c, Object o, ConversionMap cm) throws ReturnException {
    // The bean is built first, so the uuid rewrite works on the converted constant, not on the raw
    // input.
    Object converted = super.convert(c, o, cm);
    if (converted instanceof Constant) {
      Constant constant = (Constant) converted;

      if (isRecordTypeConstant(constant)) {
        TypedValue typedValue = constant.getTypedValue();
        String uuid = (String) typedValue.getValue();

        // A uuid whose string form is the string type's null gives a null record type without any
        // lookup, and that null is then passed on to the manager.
        RecordType recordType = Type.STRING.valueOf(uuid).isNull() ? null : recordTypeManager.getEmptyRecordType(uuid);

        TypedValue typedValueResult;

        try {
          typedValueResult = recordTypeManager.getTypedValueFromRecordType(recordType);
        } catch (Exception e) {
          // Any failure while building the typed value is wrapped as a ReturnException carrying
          // the target class, the source object and the map.
          throw new ReturnException(c, o, (ReturnConversionMap) cm, e);
        }

        constant.setTypedValue(typedValueResult);

      } else if (isListOfRecordTypeConstant(constant)) {

        TypedValue typedValue = constant.getTypedValue();
        Object[] uuidList = (Object[]) typedValue.getValue();

        if (uuidList == null) { 

          // A null uuid array yields a typed null of the manager's record-type list id.
          TypedValue recordTypeList = new TypedValue(recordTypeManager.getRecordTypeListId(), null);
          constant.setTypedValue(recordTypeList);

        } else {

          RecordType[] recordTypeList = new RecordType[uuidList.length];
          for (int i = 0; i < uuidList.length; i++) {
            String uuid = (String) uuidList[i];
            // Elements map one to one, so a null uuid at position i leaves a null record type at
            // i.
            recordTypeList[i] = Type.STRING.valueOf(uuid).isNull() ? null : recordTypeManager.getEmptyRecordType(uuid);
          }

          TypedValue typedValueResult;

          try {
            typedValueResult = recordTypeManager.getTypedValueFromRecordTypeList(recordTypeList);
          } catch (Exception e) {
            throw new ReturnException(c, o, (ReturnConversionMap) cm, e);
          }

          constant.setTypedValue(typedValueResult);
        }
      } 
    }
    return converted;
  }

  private boolean isRecordTypeConstant(Constant constant) {
    Long returnType = constant.getReturnType();
    return returnType != null 
    && CoreTypeLong.RECORDTYPE_UUID.equals(returnType)
    && NOT_MULTIPLE.equals(constant.getMultiple());
  }

  private boolean isListOfRecordTypeConstant(Constant constant) {
    Long returnType = constant.getReturnType();
    // True for the list-of-uuid type whatever the flag is, or for the single uuid type when it is
    // flagged as multiple.
    return returnType != null
    && CoreTypeLong.LIST_OF_RECORDTYPE_UUID.equals(returnType)
    || CoreTypeLong.RECORDTYPE_UUID.equals(returnType)
    && IS_MULTIPLE.equals(constant.getMultiple());    
  }

  @SuppressWarnings({"unchecked", "deprecation"})
  @Deprecated
  public Object convert(Class d_, List l_, ReturnConversionMap m_) throws ReturnException {
    // Type and subtype are looked up in the list by name and converted to Long, and
    // ContentBeanFactory then picks the concrete class; the narrowed converter for that class does
    // the actual conversion.
    Long type = (Long) m_.convert(Long.class, findInList(l_, "type"));
    Long subtype = (Long) m_.convert(Long.class, findInList(l_, "subtype"));
    Class clazz = ContentBeanFactory.getContentClass(type, subtype);
    LOG.debug("Converting Content of type " + String.valueOf(clazz.getName()));
    return m_.narrowConverter(clazz).convert(clazz, l_, m_);
  }

  public Class getConversionClass() { return Content.class; }
}
