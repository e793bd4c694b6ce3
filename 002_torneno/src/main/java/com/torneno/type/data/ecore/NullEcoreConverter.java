/*
 * Handles the null datatype: no Ecore value is produced, and converting back always yields the
 * target datatype's own null value.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import org.eclipse.emf.ecore.EClassifier;

/**
 * Ecore converter for {@link com.torneno.type.AppianTypeLong#NULL} data type.
 */
class NullEcoreConverter extends PrimitiveTypeEcoreConverter {

  @Override
  protected Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    return null;
  }

  @Override
  protected Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv,
      EcoreContext ecoreContext, boolean nillable) {
    return targetDt.getNull().getValue();
  }

  @Override
  protected long getSizeInBytes(Long dtId, Object value) {
    // Reports zero bytes, so tracked memory stays unchanged for this type's results.
    return 0;
  }
}
