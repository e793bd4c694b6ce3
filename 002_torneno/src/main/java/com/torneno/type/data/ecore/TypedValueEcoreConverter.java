/*
 * Contract for converting typed values to EMF typed values and back, and for mapping datatypes to
 * and from EMF classifiers. Conversions to EMF may name a target classifier; conversions back may
 * take a memory tracker and a target datatype.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.MemoryTracker;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.model.AppianExtendedMetaData;

import org.eclipse.emf.ecore.EClassifier;

public interface TypedValueEcoreConverter {

  public EmfTypedValue toEmf(TypedValue tv);

  public EmfTypedValue toEmf(TypedValue tv, EClassifier targetEcoreType);

  public TypedValue fromEmf(EmfTypedValue emfTv);

  public TypedValue fromEmf(EmfTypedValue emfTv, MemoryTracker tracker);

  public TypedValue fromEmf(EmfTypedValue emfTv, MemoryTracker tracker, Datatype targetDt);

  public EClassifier getEmfType(Datatype dt);

  public Datatype getDatatype(EClassifier eType);

  public AppianExtendedMetaData getAppianExtendedMetaData();
}
