/*
 * Converts Appian doubles to and from EMF. Toward EMF every value, numeric or not, goes through
 * the inherited string conversion; back from EMF any Number becomes a Double, and other values are
 * parsed from their string form. Each value counts as 8 bytes.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import org.eclipse.emf.ecore.EClassifier;

class DoubleEcoreConverter extends PrimitiveTypeEcoreConverter {
  @Override
  protected Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    return super.toEmfValueViaString(targetEcoreType, tv);
  }

  @Override
  protected Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    Object v = emfTv.getValue();
    if (v instanceof Number) {
      return ((Number)v).doubleValue();
    }
    else {
      return super.fromEmfValueViaString(targetDt, emfTv);
    }
  }

  @Override
  protected long getSizeInBytes(Long dtId, Object value) {
    return 8L;
  }
}
