package com.torneno.type.data.ecore;

import com.torneno.common.MemoryTracker;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Handles conversion of primitive types to and from Ecore.
 *
 * Any method extensions in the subclasses should implement methods that contain a '0' at the end of the extension with the return
 * type of Object.  Subclasses of PrimitiveTypeEcoreConverter should not override toEcoreValue or fromEcoreValue.
 */
abstract class PrimitiveTypeEcoreConverter extends EcoreConverter {

  @Override
  final Object toEcoreValue(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable) {
    Object result;
    Datatype dt = ecoreContext.getDatatype(tv.getInstanceType());
    // Null values skip toEmfValue0 entirely, so subclasses never see them unless they override
    // convertNullValueToEmf.
    if(isTypedValueNull(dt, tv)) {
      result = convertNullValueToEmf(dt, tv.getValue(), targetEcoreType, ecoreContext, nillable);
    } else {
      result = toEmfValue0(targetEcoreType, tv, ecoreContext, nillable);
    }
    //track the memory of the result ecore value that we have created.
    trackMemory(ecoreContext.getMemoryTracker(), dt.getId(), result);
    return result;
  }

  /**
   * To be implemented by the subclass.
   */
  protected abstract Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable);

  protected Object toEmfValueViaString(EClassifier targetEcoreType, TypedValue tv) {
    String lexicalValue = DatatypeUtils.convertPrimitiveToLexicalValue(tv);
    return EcoreUtil.createFromString((EDataType)targetEcoreType, lexicalValue);
  }

  protected Object convertNullValueToEmf(Datatype dt, Object value, EClassifier targetEcoreType, EcoreContext ecoreContext, boolean nillable) {
    return null;
  }

  @Override
  final Object fromEcoreValue(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    // Timing covers the null path too, so the trace counts every conversion.
    long startNanos = System.nanoTime();
    Object result;
    if (emfTv.getValue() == null) {
      result = convertNullValueFromEmf(targetDt, emfTv, ecoreContext, nillable);
    } else {
      result = fromEmfValue0(targetDt, emfTv, ecoreContext, nillable);
    }
    trackMemory(ecoreContext.getMemoryTracker(), targetDt.getId(), result);
    ecoreContext.recordEcoreToTvTiming(emfTv.getType(), targetDt, startNanos);
    return result;
  }

  /**
   * To be implemented by the subclass.
   */
  protected abstract Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable);

  protected Object fromEmfValueViaString(Datatype targetDt, EmfTypedValue emfTv) {
    // Round-trips through the lexical string form of the EMF type, so the target must accept that
    // lexical form.
    String lexicalValue = EcoreUtil.convertToString((EDataType)emfTv.getType(), emfTv.getValue());
    TypedValue tv = DatatypeUtils.convertPrimitiveFromLexicalValue(targetDt.getId(), lexicalValue);
    return tv.getValue();
  }

  protected Object convertNullValueFromEmf(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    return targetDt.getNull().getValue();
  }

  /*
   * Tracks memory usage of the current data item being converted.
   */
  @VisibleForTesting
  final void trackMemory(Optional<MemoryTracker> mtHolder, Long dtId, Object nextDataItem) {
    // Without a tracker, or for a null item, nothing is counted and getSizeInBytes is never
    // called.
    if(!mtHolder.isPresent()) {
      return;
    }
    if (nextDataItem==null) {
      return;
    }
    MemoryTracker mt = mtHolder.get();
    long numBytes = getSizeInBytes(dtId, nextDataItem);
    mt.consumeBytes(numBytes);
  }

  protected abstract long getSizeInBytes(Long dtId, Object value);
}
