/*
 * Carries shared state through one Ecore conversion: the extended metadata and datatype provider
 * that map between EMF classifiers and Appian datatypes, a stack of EObjects being visited, an
 * optional memory tracker, and timing totals. Converters reach each other through
 * getEcoreConverter, which resolves a classifier to a datatype id first. The static getDatatype
 * and getEmfType handle the two directions of the classifier mapping and need no instance.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.MemoryTracker;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.xsd.util.XSDConstants;

/**
 * A context that serves up extended metadata, datatypes, and ecore classifiers
 * while performing Ecore type conversions.
 */
class EcoreContext {
  /**
   * Namespace of EMF's XMLType package, which holds the built-in XML schema types.
   */
  private static final String XML_TYPE_EPACKAGE_NS_URI = "http://www.eclipse.org/emf/2003/XMLType";

  private final AppianExtendedMetaData extMd;
  private final ExtendedDataTypeProvider dtProvider;
  private final Deque<EObject> visitedEObjects;
  private final Optional<MemoryTracker> memoryTracker;
  /**
   * Keyed by "from->to" strings; the linked map keeps keys in the order they were first recorded.
   */
  private final Map<String,ConversionAggregateTime> timings;

  EcoreContext(AppianExtendedMetaData extMd, ExtendedDataTypeProvider dtProvider, Optional<MemoryTracker> memoryTracker) {
    this.extMd = Preconditions.checkNotNull(extMd, "extMd");
    this.dtProvider = Preconditions.checkNotNull(dtProvider, "dtProvider");
    this.visitedEObjects = new ArrayDeque<EObject>();
    this.memoryTracker = memoryTracker;
    timings = Maps.newLinkedHashMap();
  }

  AppianExtendedMetaData getAppianExtendedMetaData() {
    return extMd;
  }

  ExtendedDataTypeProvider getDatatypeProvider() {
    return dtProvider;
  }

  Optional<MemoryTracker> getMemoryTracker() {
    return memoryTracker;
  }

  EcoreConverter getEcoreConverter(Long typeId) {
    return EcoreConverterResolver.getEcoreConverter(typeId, dtProvider);
  }

  EcoreConverter getEcoreConverter(EClassifier eType) {
    Datatype dt = getDatatype(eType);
    return EcoreConverterResolver.getEcoreConverter(dt.getId(), dtProvider);
  }

  Datatype getDatatype(Long typeId) {
    return dtProvider.getType(typeId);
  }

  Datatype getDatatype(EClassifier eType) {
    return getDatatype(eType, extMd, dtProvider);
  }

  static Datatype getDatatype(EClassifier eType, AppianExtendedMetaData extMd, ExtendedDataTypeProvider datatypeProvider) {
    String nsUri = eType.getEPackage().getNsURI();
    if (XML_TYPE_EPACKAGE_NS_URI.equals(nsUri)) {
      // If we get XMLTypes that are for wrappers, we need to strip the 'Object' suffix off of them so that we can get
      // to their corresponding XML schema type's AppianTypeLong ID.
      String name = AppianExtendedMetaData.stripPossibleEmfWrapperTypeSuffix(extMd.getName(eType));
      // This is some built in schema type, not derived from a data type
      Long id = XmlSchemaTypeMappings.getAppianType(name);
      if (id == null) {
        throw new IllegalArgumentException("Could not find Appian type corresponding to pre-defined XML schema type: " + extMd.getName(eType));
      }
      return datatypeProvider.getType(id);
    }
    else {
      // Other classifiers carry a datatype model id, which is used as the datatype's external type
      // id; getEmfType goes the other way by parsing that external id back into a model id.
      Long dtmId = AppianExtendedMetaData.getDatatypeModelId(eType);
      String externalTypeId = String.valueOf(dtmId);
      Datatype targetDt = datatypeProvider.getTypeByExternalTypeId(externalTypeId);
      if (Datatypes.isXsdList(targetDt)) {
        // XSD list types resolve to their items datatype
        targetDt = DatatypeUtils.getItemsDatatype(targetDt, datatypeProvider);
      }
      return targetDt;
    }
  }

  static EClassifier getEmfType(Datatype dt, AppianExtendedMetaData extMd,
      ExtendedDataTypeProvider dtProvider) {
    // Ordinary list types are replaced by their item type here, but XSD list types are kept, so
    // the classifier is looked up for the XSD list datatype itself.
    if (dt.isListType() && !Datatypes.isXsdList(dt)) {
      // Extract the items datatype if we have the list (Ecore handles lists differently)
      dt = dtProvider.getType(dt.getTypeof());
    }
    QName dtExternalQName = Datatypes.getDatatypeExternalQName(dt);
    String nsUri = dtExternalQName.getNamespaceURI();
    if (XSDConstants.isSchemaForSchemaNamespace(nsUri)) {
      // Built-in XML schema types come from the EMF XMLType package
      return extMd.getType(XML_TYPE_EPACKAGE_NS_URI, dtExternalQName.getLocalPart());
    }
    else {
      String externalTypeId = dt.getExternalTypeId();
      if (Strings.isNullOrEmpty(externalTypeId)) {
        throw new IllegalArgumentException("The data type " + dt + " doesn't have an externalTypeId. " +
            "dtQName="+dt.getQualifiedName()+", dtDescription="+dt.getDescription());
      }
      // Long.valueOf throws NumberFormatException if the external id is not a decimal number.
      Long dtmId = Long.valueOf(externalTypeId);
      return extMd.getTypeByDatatypeModelId(nsUri, dtmId);
    }
  }

  /**
   * Linear search by equals; each pushVisited needs a matching popVisited, and pop on an empty
   * stack throws NoSuchElementException.
   */
  public boolean isVisited(EObject eObject) {
    return visitedEObjects.contains(eObject);
  }

  public void popVisited() {
    visitedEObjects.pop();
  }

  public void pushVisited(EObject eObject) {
    // A null object is pushed as an opaque placeholder, since the deque rejects nulls
    visitedEObjects.push((eObject != null) ? eObject : new EObjectImpl() {
      // Opaque
    });
  }

  public void clearVisited() {
    visitedEObjects.clear();
  }

  public Collection<ConversionAggregateTime> getTimings() {
    return timings.values();
  }

  public void recordEcoreToTvTiming(EClassifier eClassifier, Datatype targetDt, long startNanos) {
    // With the perf logger disabled nothing is recorded, so getTimings stays empty.
    if (!EcoreToTvConversionPerfLogger.isEnabled()) {
      return;
    }
    long elapsedNanos = System.nanoTime() - startNanos;
    String fromStr = getLogStr(eClassifier);
    String toStr = getLogStr(targetDt);
    // Example: classifier Person converted to a datatype named {urn:x}Person gives the key
    // "Person->{urn:x}Person", and repeated conversions of that pair add to one
    // ConversionAggregateTime.
    String key = fromStr + "->" + toStr;
    ConversionAggregateTime aggTime = timings.get(key);
    if (aggTime == null) {
      aggTime = new ConversionAggregateTime(fromStr, toStr);
      timings.put(key, aggTime);
    }
    aggTime.record(elapsedNanos);
  }

  protected String getLogStr(Datatype dt) {
    return dt.getQualifiedName().toString();
  }

  protected String getLogStr(EClassifier eClassifier) {
    return eClassifier.getName();
  }
}
