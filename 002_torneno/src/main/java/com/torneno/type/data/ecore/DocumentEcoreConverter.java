/*
 * Toward EMF a number is narrowed with intValue only when the typed value's instance type is
 * DOCUMENT; other numbers and non-numbers go through the inherited string conversion. Reading
 * back, any EMF Number becomes a Long, and anything else is parsed from its string form.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import org.eclipse.emf.ecore.EClassifier;

/**
 * Stores document IDs as EIntegers and reads them back as Longs.
 */
class DocumentEcoreConverter extends PrimitiveTypeEcoreConverter {
  /**
   * Reported as the size of every value, whatever its type or content.
   */
  private static final int INTEGER_SIZE_BYTES = 16;

  @Override
  protected Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    Object v = tv.getValue();
    if (v instanceof Number && AppianTypeLong.DOCUMENT.equals(tv.getInstanceType())) {
      return ((Number)v).intValue();
    }
    else {
      return super.toEmfValueViaString(targetEcoreType, tv);
    }
  }

  @Override
  protected Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    Object v = emfTv.getValue();
    if (v instanceof Number) {
      return ((Number)v).longValue();
    }
    else {
      return super.fromEmfValueViaString(targetDt, emfTv);
    }
  }

  @Override
  protected long getSizeInBytes(Long dtId, Object value) {
    return INTEGER_SIZE_BYTES;
  }
}
