/*
 * Converts Appian booleans, held as Long 1 or 0, to and from EMF Boolean values; values that are
 * neither Boolean nor Number go through the inherited string conversion.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import org.eclipse.emf.ecore.EClassifier;

class BooleanEcoreConverter extends PrimitiveTypeEcoreConverter {

  @Override
  protected Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    Object v = tv.getValue();
    if (v instanceof Boolean) {
      return v;
    }
    else if (v instanceof Number) {
      // TODO might not be a safe conversion
      return ((Number) v).longValue() != 0;
    }
    else {
      return super.toEmfValueViaString(targetEcoreType, tv);
    }
  }

  @Override
  protected Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    Object v = emfTv.getValue();
    if (v instanceof Boolean) {
      // An EMF true becomes 1L and false 0L; a non-Boolean EMF value is parsed from its string
      // form.
      return toAppianBooleanValue((Boolean) v);
    }
    else {
      return super.fromEmfValueViaString(targetDt, emfTv);
    }
  }

  static Long toAppianBooleanValue(boolean b) {
    return b ? 1L : 0L;
  }

  @Override
  protected long getSizeInBytes(Long dtId, Object value) {
    // A fixed 8 bytes, whatever the value.
    return 8L;
  }
}
