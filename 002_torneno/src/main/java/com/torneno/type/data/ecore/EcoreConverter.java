/*
 * Base class for converters between Appian TypedValues and EMF values. The final toEcoreTypedValue
 * and fromEcoreTypedValue call the abstract value methods a subclass implements and wrap the
 * result, passing the EcoreContext through for lookups.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import org.eclipse.emf.ecore.EClassifier;

abstract class EcoreConverter {

  /**
   * Converts the given TypedValue to an Ecore value that conforms to the given eClassifier.
   */
  final EmfTypedValue toEcoreTypedValue(EClassifier eClassifier, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    Object emfValue = toEcoreValue(eClassifier, tv, ecoreContext, nillable);
    // The list flag comes from the Appian value's instance type, not from the classifier.
    boolean isList = ecoreContext.getDatatype(tv.getInstanceType()).isListType();
    return new EmfTypedValue(eClassifier, isList, emfValue);
  }

  /**
   * Converts the given value from Ecore to an Appian TypedValue.
   */
  final TypedValue fromEcoreTypedValue(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    Object appianValue = fromEcoreValue(targetDt, emfTv, ecoreContext, nillable);
    return new TypedValue(targetDt.getId(), appianValue);
  }

  abstract Object toEcoreValue(EClassifier eClassifier, TypedValue tv,
        EcoreContext ecoreContext, boolean nillable);

  abstract Object fromEcoreValue(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable);

  protected boolean isTypedValueNull(Datatype dt, TypedValue tv) {
    // A value counts as null when it holds no value or equals the datatype's own null typed value.
    return tv.getValue() == null || tv.equals(dt.getNull());
  }

  protected void notSupported(String msg, TypedValue tv) {
    // Always throws; the exception class shows which direction of conversion failed.
    throw new ToEcoreNotSupportedException("Not supported: " + msg, tv);
  }

  protected void notSupported(String msg, EmfTypedValue emfTv) {
    throw new FromEcoreNotSupportedException("Not supported: " + msg, emfTv);
  }
}
