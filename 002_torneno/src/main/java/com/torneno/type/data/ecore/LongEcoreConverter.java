/*
 * Converts whole-number values to and from Ecore, picking the Java number type the target
 * classifier expects and otherwise falling back to lexical string conversion.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import java.math.BigInteger;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

class LongEcoreConverter extends PrimitiveTypeEcoreConverter {

  @Override
  protected Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    Object v = tv.getValue();
    if (v instanceof Number) {
      if (targetEcoreType == XMLTypePackage.eINSTANCE.getLong()
          || targetEcoreType == XMLTypePackage.eINSTANCE.getLongObject()) {
        return ((Number)v).longValue();
      }

      if (targetEcoreType == XMLTypePackage.eINSTANCE.getInt()
          || targetEcoreType == XMLTypePackage.eINSTANCE.getIntObject()) {
        // Narrows to 32 bits, so a value of 4294967297 becomes 1.
        return ((Number)v).intValue();
      }

      if (targetEcoreType == XMLTypePackage.eINSTANCE.getInteger()) {
        return BigInteger.valueOf(((Number)v).longValue());
      }
    }

    // Reached for non-numeric values and for targets other than long, int and integer.
    return super.toEmfValueViaString(targetEcoreType, tv);
  }

  @Override
  protected Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    Object v = emfTv.getValue();
    if (v instanceof Number) {
      // always from long even if it came in as BigInteger
      return ((Number)v).longValue();
    }
    // Non-numeric EMF values go through their string form.
    return super.fromEmfValueViaString(targetDt, emfTv);
  }

  @Override
  protected long getSizeInBytes(Long dtId, Object value) {
    // Counts a fixed 8 bytes for memory tracking, whatever the value.
    return 8;
  }
}
