/*
 * Converts string typed values to and from EMF values. When the EMF side is the built-in string
 * data type, the value passes through as it is; otherwise the parent's string-based conversion is
 * used. Null values go to EMF unchanged and always come back from EMF as null.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.emf.EmfUtils;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;

/**
 * Converts a {@link Datatype} of type {@link Datatype.TYPE_STRING}
 */
class StringEcoreConverter extends PrimitiveTypeEcoreConverter {

  /**
   * Resolved once when the class loads; both directions compare against it with equals.
   */
  private static final EDataType STRING_ECORE_TYPE = EmfUtils.getBuiltInEDataType("string");

  @Override
  protected Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    if (STRING_ECORE_TYPE.equals(targetEcoreType)) {
      return tv.getValue();
    }

    return super.toEmfValueViaString(targetEcoreType, tv);
  }

  /**
   * Hands back the given value unchanged; the datatype, target type and nillable flag play no
   * part.
   */
  @Override
  protected Object convertNullValueToEmf(Datatype dt, Object value, EClassifier targetEcoreType, EcoreContext ecoreContext,
      boolean nillable) {
    return value;
  }

  @Override
  protected Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    if (STRING_ECORE_TYPE.equals(emfTv.getType())) {
      return emfTv.getValue();
    }
    return super.fromEmfValueViaString(targetDt, emfTv);
  }

  @Override
  protected Object convertNullValueFromEmf(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    return null;
  }

  @Override
  protected long getSizeInBytes(Long dtId, Object value) {
    // Size is approximated by the number of characters.
    return value == null ? 0 : ((String) value).length();
  }
}
