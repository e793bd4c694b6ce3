/*
 * Converter for the VARIANT type that rejects conversion both ways: each call throws an exception
 * carrying the value it was given.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import org.eclipse.emf.ecore.EClassifier;

class VariantEcoreConverter extends EcoreConverter {
  @Override
  Object toEcoreValue(EClassifier eClassifier, TypedValue typedValue, EcoreContext ecoreContext,
      boolean nillable) {
    // No Ecore value is ever produced; the thrown exception carries the input TypedValue.
    throw new ToEcoreNotSupportedException("Conversion of values of type VARIANT is not supported",
        typedValue);
  }

  @Override
  Object fromEcoreValue(Datatype targetDt, EmfTypedValue emfTypedValue, EcoreContext ecoreContext,
      boolean nillable) {
    // Likewise, no TypedValue is ever produced.
    throw new FromEcoreNotSupportedException("Conversion of values of type VARIANT is not supported",
        emfTypedValue);
  }
}
