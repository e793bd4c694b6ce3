/*
 * Rewrites two kinds of Content payload in place before the inherited bean parameter conversion
 * runs. A record-type constant holding a record is reduced to the record's uuid string, and a list
 * of records to an array of uuids; both are retyped to the record-type-uuid core types. A freeform
 * rule has its parameter values stripped so that only names and instance types remain.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.BeanParameterConverter;
import com.torneno.record.domain.RecordTypeManager;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.rules.Constant;
import com.torneno.suiteapi.rules.FreeformRule;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.value.Facade;
import com.torneno.type.value.TvFacade;

/**
 * Contains some special handling for parameter conversions of record type constants and freeform rules
  */
class ContentParameterConverter extends BeanParameterConverter {
  private RecordTypeManager rtm;
  public Class getConversionClass() { return Content.class; }

  /**
   * Uses the shared RecordTypeManager instance; the second constructor lets a different manager be
   * supplied.
   */
  public ContentParameterConverter() {
    this(RecordTypeManager.getInstance());
  }

  public ContentParameterConverter(RecordTypeManager rtm) {  
    this.rtm = rtm;
  }
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException {
    if (o instanceof Constant) {
      Constant constant = (Constant) o;

      if (isRecordTypeConstant(constant)) {
        TypedValue typedValue = constant.getTypedValue();

        String uuid;
        if (typedValue.getValue() == null) {
          // A null record becomes the string type's null value, so the retyped constant still
          // carries a typed null.
          uuid = Type.STRING.nullOf().getValue();
        } else {
          // Unwrap the record to just get its uuid 
          Facade<TypedValue> ftv = TvFacade.create(typedValue, rtm.getTypeService());    
          // The uuid is read from the record's @attributes map; for example, a record whose
          // attributes hold uuid "abc" yields the string "abc".
          uuid = (String) ftv.valAt("@attributes").valAt("uuid").value();
        }
        TypedValue recordTypeUuid = new TypedValue(CoreTypeLong.RECORDTYPE_UUID, uuid);
        // The constant is mutated in place, so the caller's object now holds the uuid rather than
        // the record.
        constant.setTypedValue(recordTypeUuid);

      } else if (isListOfRecordTypeConstant(constant)) {

        TypedValue typedValue = constant.getTypedValue();

        if (typedValue.getValue() == null) { // null value


          TypedValue recordTypeUuidList = new TypedValue(CoreTypeLong.LIST_OF_RECORDTYPE_UUID, Type.LIST_OF_STRING.nullOf().getValue());
          constant.setTypedValue(recordTypeUuidList);

        } else {
          // Unwrap list of records and then unwrap each record
          Facade<TypedValue> ftv = TvFacade.create(typedValue, rtm.getTypeService());    

          int rtCount = ftv.count();
          String[] uuids = new String[rtCount];
          for (int i = 0; i < rtCount; i++) {
            Facade<TypedValue> rtf = ftv.nth(i);

            if (rtf == null || rtf.value() == null) {
              // A missing or null element keeps its position as a string null, so the uuid array
              // length always equals the list count.
              uuids[i] = Type.STRING.nullOf().getValue();
            } else {
              uuids[i] = (String) rtf.valAt("@attributes").valAt("uuid").value();
            }
          }
          TypedValue recordTypeUuidList = new TypedValue(CoreTypeLong.LIST_OF_RECORDTYPE_UUID, uuids);
          constant.setTypedValue(recordTypeUuidList);
        }
      }
    } else if (o instanceof FreeformRule) {
      FreeformRule rule = (FreeformRule) o;
      nullOutParameterValues(rule);
    }

    // Rewriting happens before this call, so the bean converter sees the uuid form or the stripped
    // parameters.
    return super.convert(c, o, m);
  }

  private static final Integer NOT_MULTIPLE = Integer.valueOf(0);
  private static final Integer IS_MULTIPLE = Integer.valueOf(1);  

  private boolean isRecordTypeConstant(Constant constant) {
    Long returnType = constant.getReturnType();
    // Requires a non-null type above 500, a multiple flag of 0, and equality with the manager's
    // record type id.
    return returnType != null 
    && returnType > 500L
    && NOT_MULTIPLE.equals(constant.getMultiple())
    && rtm.getRecordTypeId().equals(returnType);
  }

  private boolean isListOfRecordTypeConstant(Constant constant) {
    Long returnType = constant.getReturnType();
    return returnType != null
    && returnType > 500L
    && IS_MULTIPLE.equals(constant.getMultiple()) 
    && rtm.getRecordTypeId().equals(returnType)
    || rtm.getRecordTypeListId().equals(returnType);
  }  

  private void nullOutParameterValues(FreeformRule rule) {
    TypedVariable[] tvs = rule.getParameters();

    // Rules with no parameter array are left untouched.
    if (tvs == null) return;

    // The scan stops at the first parameter that has a value; if none has one, the rule keeps its
    // original array and no copy is made.
    boolean nonNullValuePresent = false;

    for (TypedVariable tv : tvs) {

      if (tv != null && tv.getValue() != null) {
        nonNullValuePresent = true;
        break;
      }
    }

    // Replace parameters that carry a value with copies holding only name and instance type
    if (nonNullValuePresent) {

      TypedVariable[] cleanTvs = new TypedVariable[tvs.length];
      for (int i = 0; i < tvs.length; i++) {
        if (tvs[i] == null || tvs[i].getValue() == null) {
          cleanTvs[i] = tvs[i];
        } else {
          // Only name and instance type are copied into the new TypedVariable, so no other field
          // of the original is carried over; null entries and entries without a value keep the
          // same objects.
          cleanTvs[i] = new TypedVariable();
          cleanTvs[i].setName(tvs[i].getName());
          cleanTvs[i].setInstanceType(tvs[i].getInstanceType());
        }    
      }
      rule.setParameters(cleanTvs);
    }
  }
}
