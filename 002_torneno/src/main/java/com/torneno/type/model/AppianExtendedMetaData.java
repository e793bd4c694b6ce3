package com.torneno.type.model;

import com.torneno.common.emf.EmfUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.xsd.util.XSDConstants;

/**
 * <p>Provides functionality for storing extra information on an EMF object, such as an EClassifier</p>
 * <p>Original (unmodified) names of types are kept as Appian annotations so they are not lost once the
 * types are stored in EMF under adjusted names.</p>
 */
public class AppianExtendedMetaData extends BasicExtendedMetaData {
  /**
   * Details are stored under this source and the keys below. Annotations already written with
   * other strings would no longer be read after a change.
   */
  static final String APPIAN_ANNOTATION_SOURCE_URI = "http:///com/appian/ExtendedMetaData";
  private static final String APPIAN_ANNOTATION_KEY_DATATYPE_ID = "id";
  private static final String APPIAN_ANNOTATION_KEY_ORIGINAL_ECLASSIFIER_NAME = "eclassifierName";
  private static final String APPIAN_ANNOTATION_KEY_ORIGINAL_XML_NAME = "xmlName";
  private static final String APPIAN_ANNOTATION_KEY_ORIGINAL_ENTITY_NAME = "entityName";
  private static final String APPIAN_ANNOTATION_KEY_IS_ANONYMOUS_XSD_TYPE = "isAnonymousXsdType";
  private static final String APPIAN_ANNOTATION_KEY_IS_TOP_LEVEL_ANONYMOUS_XSD_TYPE = "isTopLevelAnonymousXsdType";

  /**
   * Suffix added to EDataType names in EMF to distuingish between an EDataType that wraps all simple
   * types of a given simple type and the actual simple type EMF/Java representation.
   * 
   * N.B. We recommend using {@link #getEmfWrapperType(EClassifier)},
   * {@link #getEmfWrapperTypeXmlName(String)}, {@link #stripPossibleEmfWrapperTypeSuffix(String)} or
   * {@link #isEmfWrapperType(String)} instead of referencing this field directly.
   */
  public static final String EMF_WRAPPER_TYPE_XML_NAME_SUFFIX = ":Object";

  /**
   * XML Name suffix for anonymous types.
   */
  public static final String EMF_ANONYMOUS_TYPE_XML_NAME_SUFFIX = "_._type";

  /**
   * XML Name suffix for anonymous base types.
   */
  public static final String EMF_ANONYMOUS_BASE_TYPE_XML_NAME_SUFFIX = "_._base";

  /**
   * XML Name suffix for anonymous list item types.
   */
  public static final String EMF_ANONYMOUS_ITEM_TYPE_XML_NAME_SUFFIX = "_._item";

  /**
   * XML Name suffix for anonymous union member types.
   */
  public static final String EMF_ANONYMOUS_MEMBER_TYPE_XML_NAME_SUFFIX = "_._member_._";

  /**
   * Suffix used in the names of anonymous types.
   */
  public static final String EMF_ANONYMOUS_TYPE_NAME_SUFFIX = "Type";

	/**
	 * Teneo annotations use this source with 'value' and 'appinfo' details.
	 * getTeneoAnnotationValue reads both, and setTeneoAnnotationValue writes only 'appinfo'.
	 */
	public static final String TENEO_ANNOTATION_SOURCE_URI = "appian.jpa";
	public static final String TENEO_ANNOTATION_KEY_VALUE = "value";
	public static final String TENEO_ANNOTATION_KEY_APPINFO = "appinfo";
	
	public static final String JPA_ANNOTATION_ENTITY = "@Entity";
	public static final String JPA_ANNOTATION_ID = "@Id";
	
  private static final String JPA_ANNOTATION_EMBEDDED_ID = "@EmbeddedId";

  private static final Pattern ID_ANNOTATION = Pattern.compile(".*(" + JPA_ANNOTATION_ID + "|" + JPA_ANNOTATION_EMBEDDED_ID + ")($|\\s+.*)", Pattern.MULTILINE | Pattern.DOTALL);

  /**
   * Constructor
   * 
   * @param registry See registry docimentation from superior constructor.
   */
  public AppianExtendedMetaData(EPackage.Registry registry) {
    super(registry);
  }

  /**
   * @return Returns the underlying package registry.
   */
  public EPackage.Registry getRegistry() {
    return registry;
  }
  
  /**
   * Remove any EClasses containing 'DocumentRoot' in their name from the underlying packages
   */
  public void removeDocumentRootEClasses(){
    EmfUtils.removeDocumentRootEClasses(registry);
  }
  
  /**
   * Gets the datatype model id of the given EClassifier.
   * @param cls
   * @return The datatype model id or null if none is stored.
   */
  public static Long getDatatypeModelId(EClassifier cls)
  {
    String idStr = getAppianAnnotationValue(cls, APPIAN_ANNOTATION_KEY_DATATYPE_ID);
    if (idStr == null)
      return null;
    
    // A stored id that is not a decimal long makes Long.valueOf throw NumberFormatException; only
    // a missing key yields null.
    return Long.valueOf(idStr);
  }
  
  /**
   * Set the datatype id of the given EClassifier.
   * @param cls
   * @param id
   */
  public static void setDatatypeModelId(EClassifier cls, Long id)
  {
    String idStr = (id == null) ? null : String.valueOf(id);
    
    EAnnotation annotation = getOrCreateAppianAnnotation(cls);
    // A null id is stored as a null value under the key rather than removing it, so
    // getDatatypeModelId returns null for it afterwards.
    annotation.getDetails().put(APPIAN_ANNOTATION_KEY_DATATYPE_ID, idStr);
  }

  /**
   * Find the EClassifier corresponding to a given datatype model id.
   * @param id
   * @return The EClassifier that corrsponds to the given datatype id.
   */
  public EClassifier getTypeByDatatypeModelId(Long id)
  {    
    Collection<EPackage> pacakges = EmfUtils.toEPackageCollection(registry);
    for(EPackage pkg : pacakges)
    {
      for(EClassifier cls : pkg.getEClassifiers())
      {
        Long clsDtmId = getDatatypeModelId(cls);
        // The id is the receiver of equals, so a null id throws NullPointerException. Classifiers
        // without a stored id never match. The first match across the registry's packages wins.
        if (id.equals(clsDtmId))
          return cls;
      }
    }
    
    return null;
  }
  
  /**
   * Find the EClassifier corresponding to a given datatype model id in the given EPackage.
   * @param nsUri
   * @param id
   * @return The EClassifier that corrsponds to the given datatype id.
   */
  public EClassifier getTypeByDatatypeModelId(String nsUri, Long id)
  {
    EPackage pkg = registry.getEPackage(nsUri);
    // An unknown namespace is reported as an exception, not a null result, so callers can tell a
    // missing package from a missing id.
    if (pkg == null)
      throw new NullPointerException("no EPackage for ns \"" + nsUri + "\"");
    
    for(EClassifier cls : pkg.getEClassifiers())
    {
      Long clsDtmId = getDatatypeModelId(cls);
      // Same rule as the registry-wide overload: a null id throws, and the first classifier with
      // an equal id is returned.
      if (id.equals(clsDtmId))
        return cls;
    }
    
    return null;
  }

  /**
   * @return A map of EClassifier -> datatype model id for all the EPackage's in the registry.
   */
  public Map<EClassifier, Long> getEClassifierToDatatypeModelIdMap()
  {
    Map<EClassifier, Long> clsToDtmId = new LinkedHashMap<EClassifier, Long>();
    
    Collection<EPackage> pkgs = EmfUtils.toEPackageCollection(registry);
    for (EPackage pkg : pkgs)
    {
      for (EClassifier cls : pkg.getEClassifiers())
      {
        Long dtmId = getDatatypeModelId(cls);
        // Every classifier gets an entry; those without a stored id map to null.
        clsToDtmId.put(cls, dtmId);
      }
    }
    
    return clsToDtmId;
  }

  /**
   * @return A map of datatype model id -> EClassifier for all the EPackage's in the registry.
   */
  public Map<Long, EClassifier> getDatatypeModelIdToEClassifierMap()
  {
    Map<Long, EClassifier> dtmIdToCls = new LinkedHashMap<Long, EClassifier>();
    
    Collection<EPackage> pkgs = EmfUtils.toEPackageCollection(registry);
    for (EPackage pkg : pkgs)
    {
      for (EClassifier cls : pkg.getEClassifiers())
      {
        Long dtmId = getDatatypeModelId(cls);
        // Classifiers without an id all share the null key, and a later classifier with an id
        // already seen replaces the earlier one. The map can therefore hold fewer entries than
        // there are classifiers.
        dtmIdToCls.put(dtmId, cls);
      }
    }
    
    return dtmIdToCls;
  }

  /**
   * @return Set of all datatype model ids in the registry.
   */
  public Set<Long> getAllDatatypeModelIdsInRegistry()
  {
    // This is a key-set view of a freshly built map. It contains null when any classifier has no
    // id.
    return getDatatypeModelIdToEClassifierMap().keySet();
  }

  /**
   * Obtain the orignal EClassifier name, stored as an Appian annotation value (unprefixed and not modified).
   * @param cls that will be searched for an annotation with details key '{@value #APPIAN_ANNOTATION_KEY_ORIGINAL_ECLASSIFIER_NAME}'
   * @return Obtain the orignal EClassifier name, stored as an Appian annotation value or null if none found. 
   */
  public static String getOriginalEClassifierName(EClassifier cls) {
    return getAppianAnnotationValue(cls, APPIAN_ANNOTATION_KEY_ORIGINAL_ECLASSIFIER_NAME);
  }

  /**
   * Set the original EClassifier name, stored as an Appian annotation value (unprefixed and not modified).
   * @param cls that will have its original EClassifier name stored on details key {@value #APPIAN_ANNOTATION_KEY_ORIGINAL_ECLASSIFIER_NAME}
   * @param eclassifierName to store and will overwrite existing
   */
  public static void setOriginalEClassifierName(EClassifier cls, String eclassifierName) {
    EAnnotation annotation = getOrCreateAppianAnnotation(cls);
    annotation.getDetails().put(APPIAN_ANNOTATION_KEY_ORIGINAL_ECLASSIFIER_NAME, eclassifierName);
  }

  /**
   * Obtain the orignal XML name for the given EClassifier, stored as an Appian annotation value (unprefixed and not modified)
   * @param cls that will be searched for an annotation with details key '{@value #APPIAN_ANNOTATION_KEY_ORIGINAL_XML_NAME}'
   * @return Obtain the orignal XML name for the given EClassifier, stored as an Appian annotation value or null if none found. 
   */
  public static String getOriginalXmlName(EClassifier cls) {
    return getAppianAnnotationValue(cls, APPIAN_ANNOTATION_KEY_ORIGINAL_XML_NAME);
  }

  /**
   * Set the original XML name for the given EClassifier, stored as an Appian annotation value (unprefixed and not modified).
   * @param cls that will have its original XML name stored on details key {@value #APPIAN_ANNOTATION_KEY_ORIGINAL_XML_NAME}
   * @param xmlName to store and will overwrite existing
   */
  public static void setOriginalXmlName(EClassifier cls, String xmlName) {
    EAnnotation annotation = getOrCreateAppianAnnotation(cls);
    annotation.getDetails().put(APPIAN_ANNOTATION_KEY_ORIGINAL_XML_NAME, xmlName);
  }

  /**
   * <p>Get the XML QName for the original XML name of the EClassifier.  This is does not take into account any suffixes that
   * have been added to let the type co-exist in the same EPackage.  
   * @param cls to form the QName for
   * @return QName using orignal XML (raw, without suffixes) and EPackage details.
   */
  public QName getOriginalXmlQName(EClassifier cls)
  {
    String nsUri = getNamespace(cls);
    String name = getOriginalXmlName(cls);
    return new QName(nsUri, name);
  }
  
  /**
   * <p>Get the XML QName for the EClassifier.  This is the versioned name for the type. 
   * @param cls to form the QName for
   * @return QName using versioned name and EPackage details.
   */
  public QName getVersionedXmlQName(EClassifier cls)
  {
    String nsUri = getNamespace(cls);
    String name = getName(cls);
    return new QName(nsUri, name);
  }
  
  /**
   * <p>Get the XML QName by which this EClassifier is referenced in XML (QName of type, element, or attribute XML schema definitions).  This is the 
   * versioned name for the type.
   * @param cls to form the QName for
   * @return QName using versioned name and EPackage details.
   */
  public QName getXmlQName(EClassifier cls) {
    return getVersionedXmlQName(cls);
  }

  /**
   * <p>Get an EClassifier by fully quailfied XSD (NS URI and original raw type). 
   * @param targetOriginalXmlQName to search for
   * @return EClassifier matching target XML types or null.
   */
  public EClassifier getTypeByOriginalXmlQName(QName targetOriginalXmlQName)
  {
    String targetNsUri = targetOriginalXmlQName.getNamespaceURI();
    String targetOriginalXmlName = targetOriginalXmlQName.getLocalPart();
    
    // Unlike getTypeByDatatypeModelId(String, Long), an unregistered namespace is not checked
    // here. pkg is null and the next line throws NullPointerException.
    EPackage pkg = registry.getEPackage(targetNsUri);
    @SuppressWarnings("unchecked")
    List<? extends EClassifier> classifiers = pkg.getEClassifiers();
    for (EClassifier cls : classifiers)
    {
      String originalXmlName = getOriginalXmlName(cls);
      // Compares against the stored original name, not the adjusted EMF/XML name, so a type
      // renamed to co-exist in the package is still found under its raw XSD name.
      if (targetOriginalXmlName.equals(originalXmlName))
        return cls;
    }
    
    return null;
  }
  
  /**
   * Get the type by QName
   * @param qname
   */
  public EClassifier getType(QName qname){
    // Resolves by the versioned XML name through the superclass lookup, not by the original name.
    return super.getType(qname.getNamespaceURI(), qname.getLocalPart());
  }

  /**
   * Takes a feature and returns the name that should be used to access it in Appian.
   * For attributes, this will look something like:
   *  '@attributes'.'xmlName'
   * for elements:
   *  xmlName
   */
  public String getAppianPropertyDotNotation(EStructuralFeature f) {
    String xmlName = getName(f);
    // Only attribute features get the quoted '@attributes' path. Elements, wildcards and features
    // of unspecified kind all use the bare XML name.
    if (getFeatureKind(f) != ExtendedMetaData.ATTRIBUTE_FEATURE) {
      return xmlName;
    }

    return "'@attributes'.'" + xmlName + "'";
  }

  /**
   * Provided for cases where we do not care whether the found feature is an element/attribute.
   */
  public static EStructuralFeature getFeatureByXmlName(EClass eClass, String featureName) {
    return getFeatureByXmlName(eClass.getEAllStructuralFeatures(), featureName);
  }

  /**
   * For cases where we need XML-based attribute lookup (together w element lookup) from the eFeatures of eClass.
   */
  public static EStructuralFeature getXmlAttributeFeatureByXmlName(EClass eClass, String featureName) {
    // These static helpers go through the shared ExtendedMetaData.INSTANCE, not this object's
    // registry.
    return getFeatureByXmlName(INSTANCE.getAllAttributes(eClass), featureName);
  }

  /**
   * For cases where we need XML-based element lookup (together w attribute lookup) from the eFeatures of eClass.
   */
  public static EStructuralFeature getXmlElementFeatureByXmlName(EClass eClass, String featureName) {
    return getFeatureByXmlName(INSTANCE.getAllElements(eClass), featureName);
  }

  /**
   * For cases where we need XML-based element and/or attribute lookup from the eFeatures of eClass.
   */
  public static EStructuralFeature getXmlFeature(EClass eClass, String featureName, boolean attributeFeature) {
    return attributeFeature ? getXmlAttributeFeatureByXmlName(eClass, featureName) :
      getXmlElementFeatureByXmlName(eClass, featureName);
  }

  /**
   * Cycle through the features and check for a match based on the XML name
   */
  public static EStructuralFeature getFeatureByXmlName(List<EStructuralFeature> features, String featureName) {

    for (EStructuralFeature f : features) {
      // Exact, case-sensitive match on the XML name. The instance overloads below match
      // case-insensitively.
      if (featureName.equals(INSTANCE.getName(f))) {
        return f;
      }
    }
    return null;
  }

  /**
   * Looks up a feature by XML name among the XML attributes or elements of the EClass. For elements, falls back to
   * all structural features, accepting only a feature of unspecified kind.
   */
  public static EStructuralFeature getFeature(EClass eClass, String featureName, boolean attributeFeature) {

    EStructuralFeature feature = getXmlFeature(eClass, featureName, attributeFeature);

    // If no XML element is found, fall back to all structural features
    if (feature == null && !attributeFeature) {
      feature = getFeatureByXmlName(eClass, featureName);
      if (feature != null) {
        // 0: unspecified feature kind
        return (ExtendedMetaData.INSTANCE.getFeatureKind(feature) == 0) ? feature : null;
      }
    }
    return feature;
  }

  /**
   * 'SECOND CLASS':Lookup EMF Feature for a given EClass based on an XML String feature name.
   * @param eClass to search feature list on
   * @param featureName feature to find
   * @param featureKind must be of this type or 0 for any type.
   */
  public EStructuralFeature getFeatureByXmlName(EClass eClass, String featureName, int featureKind) {
    boolean isAny = featureName.equals("@any");
    for (EStructuralFeature eFeature : eClass.getEAllStructuralFeatures())
    {
      // "@any" resolves to the element wildcard feature (kind 5)
      int eFeatureKind = getFeatureKind(eFeature);
      // "@any" is tested before the kind filter, so it returns the element wildcard whatever
      // featureKind was asked for.
      if (isAny && eFeatureKind == 5)
      {
        return eFeature;
      }

      // A featureKind of 0 disables the kind filter.
      if (featureKind == 0 || eFeatureKind == featureKind)
      {
        // Case-insensitive, so "Name" and "name" resolve to the same feature; the first in
        // getEAllStructuralFeatures order wins.
        if (featureName.equalsIgnoreCase(getName(eFeature)))
          return eFeature;
      }
    }

    return null;
  }

  /**
   * 'SECOND CLASS':Lookup EMF Feature for a given EClass based on an EMF String feature name
   * @param eClass to search feature list on
   * @param featureName feature to find
   * @param featureKind must be of this type or 0 for any type.
   */
  public EStructuralFeature getFeatureByEmfName(EClass eClass, String featureName, int featureKind)
  {
    for (EStructuralFeature eFeature : eClass.getEAllStructuralFeatures())
    {
      if (featureKind == 0 || getFeatureKind(eFeature) == featureKind)
      {
        // Matches the EMF feature name, which can differ from the XML name when EMF adjusted it.
        if (eFeature.getName().equalsIgnoreCase(featureName))
          return eFeature;
      }
    }

    return null;
  }

  /**
   * 'SECOND CLASS':Lookup EMF Feature for a given EClass based on an XML or EMF String feature name
   * @param eClass to search feature list on
   * @param featureName feature to find
   * @param featureKind must be of this type or 0 for any type.
   */
  public EStructuralFeature getFeatureByXmlNameWithFallback(EClass eClass, String featureName, int featureKind)
  {
    EStructuralFeature feature = getFeatureByXmlName(eClass, featureName, featureKind);
    // The XML name is tried first, so a feature whose XML name equals another feature's EMF name
    // takes precedence.
    if (feature == null)
      feature = getFeatureByEmfName(eClass, featureName, featureKind);

    return feature;
  }

  /**
   * Get the XML, i.e. "Schema" QName of the given EStructuralFeature
   * @param eFeature for which an XML QName is required
   * @return XML QName of EStructuralFeature
   */
  public QName getXmlQName(EStructuralFeature eFeature)
  {
    // Uses the namespace of the containing class's package, not any per-feature namespace from
    // extended metadata.
    String namespace = eFeature.getEContainingClass().getEPackage().getNsURI();
    String name = getName(eFeature);
    return new QName(namespace, name);
  }

  /**
   * Get the wildcard attribute from an EClass, one using an 'xsd:anyAttribute' schema reference
   * @param eClass
   * @return Wildcard attribute from an EClass, one using an 'xsd:anyAttribute' schema reference or null if none found.
   */
  public EStructuralFeature getAnyAttributeFeature(EClass eClass)
  {
    for (EStructuralFeature eFeature : eClass.getEAllStructuralFeatures())
    {
      // 3: attribute wildcard feature kind
      if (getFeatureKind(eFeature) == 3)
        return eFeature;
    }

    return null;
  }

  /**
   * @return The orignal Teneo/Entity details, stored as an Appian entityName annotation value (unprefixed and not modified).
   */
  public String getOriginalEntityName(EClassifier cls) {
    return getAppianAnnotationValue(cls, APPIAN_ANNOTATION_KEY_ORIGINAL_ENTITY_NAME);
  }

  /**
   * Set the original Teneo/Entity details, stored as an Appian entityName annotation value (unprefixed and not modified).
   * @param entityName Typically the same as the EClassifier name, but unprefixed and not tweaked to co-exist in EPackage
   */
  public void setOriginalEntityName(EClassifier cls, String entityName) {
    EAnnotation annotation = getOrCreateAppianAnnotation(cls);
    annotation.getDetails().put(APPIAN_ANNOTATION_KEY_ORIGINAL_ENTITY_NAME, entityName);
  }

  /* Matches '@Entity(name=value)'; group 3 is the entity name. */
  private static final Pattern PATTERN_JPA_ANNOTATION_ENTITY_VALUE = Pattern.compile(JPA_ANNOTATION_ENTITY + "(\\s*)\\(\\s*name\\s*=\\s*(\"?)([^\\s\"]*)(\"?)\\s*\\)",
      Pattern.MULTILINE|Pattern.DOTALL|Pattern.CASE_INSENSITIVE);

  /**
   * Get the value within the '@Entity(name=value)' of the original (EMF) teneo annotation for an EClassifier
   * @param cls to find the value for
   * @return value within '@Entity(name=value)' or null if the annotation is not present.
   */
  public String getJpaEntityAnnotationValue(EClassifier cls) {
    String teneoAnnotationValue = getTeneoAnnotationValue(cls);
    if (teneoAnnotationValue == null)
      return null;

    Matcher matcher = PATTERN_JPA_ANNOTATION_ENTITY_VALUE.matcher(teneoAnnotationValue);
    if (!matcher.find())
      return null;

    // Only the first @Entity(name=...) occurrence in the combined appinfo/value text is read.
    return matcher.group(3);
  }

  /**
   * Gets the teneo value but returns it with the name of the entity changed to the original name of the entity
   * @param cls to find the value for
   * @return value but with Jpa Annotation Entity Value set to the original name of the entity or null
   */
  public String getOriginalTeneoAnnotationValue(EClassifier cls) {
    String teneoAnnotationValue = getTeneoAnnotationValue(cls);
    if (teneoAnnotationValue == null)
      return null;

    Matcher matcher = PATTERN_JPA_ANNOTATION_ENTITY_VALUE.matcher(teneoAnnotationValue);
    // With no @Entity(name=...) present, the value is returned unchanged rather than null.
    if(!matcher.find())
      return teneoAnnotationValue;
    
    String originalEntityName = getOriginalEntityName(cls);
      
    // Only group 3 is replaced, so surrounding quotes and spacing survive. Example:
    // '@Entity(name="Order_v2")' with original name Order becomes '@Entity(name="Order")'.
    return teneoAnnotationValue.substring(0, matcher.start(3)) +
        originalEntityName +
        teneoAnnotationValue.substring(matcher.end(3));
  }

  /**
   * Creates a new teneo annotation or replaces an existing annotation value with the JPA annotation value of '@Entity(name=value)'
   * @param cls
   * @param value
   */
  public void setJpaEntityAnnotationValue(EClassifier cls, String value) {
    String newTeneoAnnotationValue;

    String teneoAnnotationValue = getTeneoAnnotationValue(cls);
    if(teneoAnnotationValue == null)
    {
      newTeneoAnnotationValue = JPA_ANNOTATION_ENTITY + "(name=\"" + value + "\")";
    }
    else
    {
      Matcher matcher = PATTERN_JPA_ANNOTATION_ENTITY_VALUE.matcher(teneoAnnotationValue);
      if (!matcher.find())
      {
        // With no @Entity(name=...) present, the annotation is appended after a space, and the
        // existing text is kept.
        newTeneoAnnotationValue = teneoAnnotationValue + " " + JPA_ANNOTATION_ENTITY + "(name=\"" + value + "\")";
      }
      else
      {
        // Replaces only the name inside the first match, preserving the rest of the annotation.
        newTeneoAnnotationValue = teneoAnnotationValue.substring(0, matcher.start(3)) +
          value + teneoAnnotationValue.substring(matcher.end(3));
      }
    }
    // This rewrites the whole Teneo annotation. Separate appinfo and value details are collapsed
    // into a single appinfo entry.
    setTeneoAnnotationValue(cls, newTeneoAnnotationValue);
  }

  /**
   * Returns whether or not the given EClassifier is an anonymous XSD type.
   * @param cls
   * @return True if the given type was once declared as an anonymous XSD type. False otherwise.
   */
  public boolean isAnonymousXsdType(EClassifier cls)
  {
    String isAnonymousStr = getAppianAnnotationValue(cls, APPIAN_ANNOTATION_KEY_IS_ANONYMOUS_XSD_TYPE);
    if (isAnonymousStr == null)
      return false;

    // Boolean.valueOf is true only for "true", ignoring case. Any other stored text reads as
    // false.
    return Boolean.valueOf(isAnonymousStr);
  }
  
  /**
   * Set whether or not the given EClassifier was originally declared an anonymous XSD type.
   * @param cls
   * @param isAnonymousXsdType
   */
  public void setAnonymousXsdType(EClassifier cls, boolean isAnonymousXsdType)
  {
    String isAnonymousStr = String.valueOf(isAnonymousXsdType);
    
    EAnnotation annotation = getOrCreateAppianAnnotation(cls);
    annotation.getDetails().put(APPIAN_ANNOTATION_KEY_IS_ANONYMOUS_XSD_TYPE, isAnonymousStr);
  }
  
  /**
   * Returns whether or not the given EClassifier is a TOP LEVEL anonymous XSD type.
   * @param cls
   * @return True if the given type was once declared as a TOP LEVEL anonymous XSD type. False otherwise.
   */
  public boolean isTopLevelAnonymousXsdType(EClassifier cls)
  {
    String isAnonymousStr = getAppianAnnotationValue(cls, APPIAN_ANNOTATION_KEY_IS_TOP_LEVEL_ANONYMOUS_XSD_TYPE);
    if (isAnonymousStr == null)
      return false;

    return Boolean.valueOf(isAnonymousStr);
  }
  
  /**
   * Set whether or not the given EClassifier was originally a TOP LEVEL anonymous XSD type.
   * @param cls
   * @param isAnonymousXsdType
   */
  public void setTopLevelAnonymousXsdType(EClassifier cls, boolean isAnonymousXsdType)
  {
    String isAnonymousStr = String.valueOf(isAnonymousXsdType);
    
    EAnnotation annotation = getOrCreateAppianAnnotation(cls);
    annotation.getDetails().put(APPIAN_ANNOTATION_KEY_IS_TOP_LEVEL_ANONYMOUS_XSD_TYPE, isAnonymousStr);
  }
  
  /**
   * @return True if the given type is an anonymous XSD type and one of the following: base type,
   *         item type, or member type. False otherwise.
   */
  public boolean isAnonymousXsdBaseItemMemberType(EClassifier cls)
  {
    String typeXmlName = getName(cls);

    return isAnonymousXsdType(cls) &&
        (typeXmlName.endsWith(EMF_ANONYMOUS_BASE_TYPE_XML_NAME_SUFFIX) || 
         typeXmlName.endsWith(EMF_ANONYMOUS_ITEM_TYPE_XML_NAME_SUFFIX) || 
         typeXmlName.contains(EMF_ANONYMOUS_MEMBER_TYPE_XML_NAME_SUFFIX));
  }

  /**
   * @param cls
   * @return Whether the XML name of the type ends with the EMF wrapper type suffix.
   */
  public boolean isEmfWrapperType(EClassifier cls)
  {
    return isEmfWrapperType(getName(cls));
  }

  /**
   * @param typeXmlName
   * @return Whether the XML name ends with the EMF wrapper type suffix.
   */
  public static boolean isEmfWrapperType(String typeXmlName)
  {
    // A null name throws NullPointerException.
    return typeXmlName.endsWith(EMF_WRAPPER_TYPE_XML_NAME_SUFFIX);
  }

  /**
   * Removes the possible EMF wrapper type suffix from the XML name if it was passed as an argument.
   * @param typeXmlName Name of the XML type to possibly strip an EMF Wrapper type suffix from.
   * @return The name without the EMF wrapper type suffix if it was in there.
   */
  public static String stripPossibleEmfWrapperTypeSuffix(String typeXmlName)
  {
    if (isEmfWrapperType(typeXmlName))
    {
      // Example: "decimal:Object" becomes "decimal". A name without the suffix is returned as
      // given.
      typeXmlName = typeXmlName.substring(0, typeXmlName.length() - EMF_WRAPPER_TYPE_XML_NAME_SUFFIX.length());
    }

    return typeXmlName;
  }

  /**
   * <p>Appends the EMF wrapper type suffix to the XML name of a simple type.
   * @param simpleTypeXmlName
   * @return XML name with the wrapper type appended.
   */
  public String getEmfWrapperTypeXmlName(String simpleTypeXmlName)
  {
    return simpleTypeXmlName + EMF_WRAPPER_TYPE_XML_NAME_SUFFIX;
  }

  /**
   * Returns the EMF wrapper EDataType in the same EPackage corresponding to an EDataType.
   * @param cls For which to attempt to get an EDataType
   * @return The wrapper EDataType if found, null otherwise or if the EClassifier is not an EDataType.
   */
  public EDataType getEmfWrapperType(EClassifier cls)
  {
    if (! (cls instanceof EDataType))
      return null;

    String simpleTypeXmlName = getName(cls);
    String wrapperTypeXmlName = getEmfWrapperTypeXmlName(simpleTypeXmlName);
    // The wrapper is looked up only in the same package as cls, by XML name such as
    // "decimal:Object". The cast assumes anything found under that name is an EDataType.
    return (EDataType)getType(cls.getEPackage(), wrapperTypeXmlName);
  }

  /**
   * @return The EMF suffix of the XML name (starting at the first "_._", or the wrapper type suffix), or "" if none.
   */
  public String getXmlNameEmfSuffix(String typeXmlName) {
    // Cut at the first "_._", so for "Foo_._base" the result is "_._base". A name carrying both
    // "_._" and ":Object" returns everything from "_._", wrapper suffix included.
    int index = typeXmlName.indexOf("_._");
    if (index > -1) {
      return typeXmlName.substring(index);
    }
    else if (isEmfWrapperType(typeXmlName)) {
      return EMF_WRAPPER_TYPE_XML_NAME_SUFFIX;
    }
    else {
      return "";
    }
  }

  /**
   * @param typeXmlName XML name that may carry an EMF suffix; everything from the first "_._" is removed,
   *  otherwise a possible EMF wrapper type suffix.
   * @return XML name without any EMF suffix.
   */
  public static String stripXmlNameEmfSuffix(String typeXmlName) {
    int index = typeXmlName.indexOf("_._");
    if (index > -1) {
      // Example: "Foo_._item" becomes "Foo". The wrapper suffix is only stripped when no "_._" is
      // present.
      return typeXmlName.substring(0, index);
    }
    return stripPossibleEmfWrapperTypeSuffix(typeXmlName);
  }

  /**
   * @param el For which we want to get an annotation
   * @return The Teneo EAnnotation of the element or null
   */
  public static EAnnotation getTeneoAnnotation(EModelElement el) {
    return el.getEAnnotation(TENEO_ANNOTATION_SOURCE_URI);
  }

  /**
   * @param el For which we want the Teneo annotation value
   * @return The 'appinfo' and 'value' annotation values, joined by a space if both are present, or null
   */
  public static String getTeneoAnnotationValue(EModelElement el) {
    String appinfo = EcoreUtil.getAnnotation(el, TENEO_ANNOTATION_SOURCE_URI, TENEO_ANNOTATION_KEY_APPINFO);
    String value = EcoreUtil.getAnnotation(el, TENEO_ANNOTATION_SOURCE_URI, TENEO_ANNOTATION_KEY_VALUE);
    // When both details are set, appinfo comes first, joined by one space. Regex searches in this
    // class run over that combined text.
    if (appinfo == null && value == null) {
      return null;
    }
    else if (appinfo == null) {
      return value;
    }
    else if (value == null) {
      return appinfo;
    }
    else {
      return appinfo + " " + value;
    }
  }

  /**
   * <p>Set the Teneo annotation value.  Any existing details of the Teneo annotation are cleared and the value is
   * stored as 'appinfo'.
   * @param el to set the value on.
   * @param value for the annotation
   */
  public static void setTeneoAnnotationValue(EModelElement el, String value) {
    EAnnotation teneoAnnotation = getTeneoAnnotation(el);
    if(teneoAnnotation != null)
      teneoAnnotation.getDetails().clear();
    EcoreUtil.setAnnotation(el, TENEO_ANNOTATION_SOURCE_URI, TENEO_ANNOTATION_KEY_APPINFO, value);
  }

  /**
   * @param cls EClass to check for an annotation on
   * @param targetJpaAnnotation Value to look for.  A search for
   *  '@Entity' and a teneo value of '@Entity(name="blah")' will return 'true'
   * @return 'true' to indicate an annotation exists, 'false' if the value is not found.
   */
  public static boolean isJpaAnnotationPresentOnType(EClass cls, String targetJpaAnnotation) {
    String teneoAnnotationValue = AppianExtendedMetaData.getTeneoAnnotationValue(cls);
    if(teneoAnnotationValue == null || teneoAnnotationValue.length() == 0)
      return false;

    // targetJpaAnnotation is used as a regex fragment without quoting, so metacharacters in it are
    // interpreted. The annotation must end the text or be followed by whitespace.
    // '@Entity(name="blah")' is found by a search for '@Entity' only because the fragment is not
    // anchored after '@Entity'.
    Pattern p = Pattern.compile(".*(" + targetJpaAnnotation + ")($|\\s+.*)", Pattern.MULTILINE | Pattern.DOTALL);
    Matcher m = p.matcher(teneoAnnotationValue);
    return m.matches();
  }

  /**
   * Gets the first EStructuralFeature in an EClass (and ancestors) with an @Id or @EmbeddedId annotation.
   *
   * @param type - An EClass to search
   * @return the first EStructuralFeature with an @Id or @EmbeddedId annotation or null if none found.
   */
  public static EStructuralFeature getIdFeature(final EClass type) {
    // Inherited features come first in getEAllStructuralFeatures, so a supertype's id feature is
    // returned before the class's own.
    EList<EStructuralFeature> structuralFeatures = type.getEAllStructuralFeatures();
    for (final EStructuralFeature feature : structuralFeatures) {
      String annotationValue = getTeneoAnnotationValue(feature);
      if (null != annotationValue) {
        Matcher idAnnotationMatcher = ID_ANNOTATION.matcher(annotationValue);
        if(idAnnotationMatcher.matches()){
          return feature;
        }
      }
    }
    return null;
  }

  /**
   * Locates any EDataTypes that are subtypes of the target EDataType.
   * @param targetBaseType
   * @return a Set of EDatatypes whose base is the provided EDataType.  If there are no available EDataTypes the EDataType list will be empty and not null.
   */
  public Set<EDataType> getSubTypes(EDataType targetBaseType) {

    Set<EDataType> subTypes = new HashSet<EDataType>();
    Collection<EPackage> packages = EmfUtils.toEPackageCollection(registry);
    for (EPackage pkg : packages) {
      for (EClassifier cls : pkg.getEClassifiers()) {
        // The target itself is skipped so a type is never reported as its own subtype. Only direct
        // base links are followed, not transitive ones.
        if (cls instanceof EDataType && !cls.equals(targetBaseType)) {
          EDataType dt = (EDataType) cls;
          EDataType baseType = getBaseType(dt);
          if (targetBaseType.equals(baseType)) {
            subTypes.add(dt);
          }
        }
      }
    }
    return subTypes;
  }

  /**
   * Locates any EDataType which are list types of the target EDataType item.
   * @param targetItemType
   * @return a Set of EDatatypes whose item type is the provided EDataType.  If there are no available EDataTypes the EDataType list will be empty and not null.
   */
  public Set<EDataType> getListTypes(EDataType targetItemType) {

    Set<EDataType> listTypes = new HashSet<EDataType>();
    Collection<EPackage> packages = EmfUtils.toEPackageCollection(registry);
    for (EPackage pkg : packages) {
      for (EClassifier cls : pkg.getEClassifiers()) {
        // Only EDataTypes whose direct item type is the target are collected.
        if (cls instanceof EDataType && !cls.equals(targetItemType)) {
          EDataType dt = (EDataType) cls;
          EDataType itemType = getItemType(dt);
          if (targetItemType.equals(itemType)) {
            listTypes.add(dt);
          }
        }
      }
    }

    return listTypes;
  }

  /**
   * Finds the unions that contain our target member type.
   * @param targetMemberType
   * @return a Map containing the EDatatype which contains the member types along with the list of member types.
   * If we do not find a containing EDataType our list and map will be empty and not null.
   */
  public Map<EDataType, List<EDataType>> getUnionTypes(EDataType targetMemberType){

    Map<EDataType, List<EDataType>> unionTypes = new HashMap<EDataType, List<EDataType>>();
    Collection<EPackage> packages = EmfUtils.toEPackageCollection(registry);
    for (EPackage pkg : packages) {
      for (EClassifier cls : pkg.getEClassifiers()) {
        if (cls instanceof EDataType && !cls.equals(targetMemberType)) {
          EDataType dt = (EDataType) cls;
          List<EDataType> memberTypes = getMemberTypes(dt);
          // getMemberTypes can return null for non-union types, hence the check. The stored list
          // is the one returned for dt.
          if (memberTypes != null && memberTypes.contains(targetMemberType)) {
            unionTypes.put(dt, memberTypes);
          }
        }
      }
    }

    return unionTypes;
  }

  /**
   * Get the base type of the input EDataType by QName form, as an EMF EAnnotation.  Supports the way any base type may be referenced
   * in XSD
   * @param eDataType We want the input type's base type
   * @return QName of the base type for the given EDataType
   */
  public QName getBaseTypeQName(EDataType eDataType)
  {
    // The base type is read from the standard EMF extended-metadata annotation (annotationURI),
    // not the Appian one. An unprefixed value takes the data type's own namespace.
    String baseTypeAnnotationValue = getEmfAnnotationValue(eDataType, "baseType");
    if (baseTypeAnnotationValue == null) {
      return null;
    }

    String eDataTypeNs = getNamespace(eDataType);
    QName baseTypeQName = getQNameFromQNameString(baseTypeAnnotationValue, eDataTypeNs);

    return baseTypeQName;
  }

  /**
   * Obtain the item type of the given EDataType if one exists.
   * @param eDataType
   * @return The item type of the given EDataType or null if none.
   */
  public QName getItemTypeQName(EDataType eDataType)
  {
    String itemTypeAnnotationValue = getEmfAnnotationValue(eDataType, "itemType");
    if (itemTypeAnnotationValue == null) {
      return null;
    }

    String eDataTypeNs = getNamespace(eDataType);
    QName baseTypeQName = getQNameFromQNameString(itemTypeAnnotationValue, eDataTypeNs);

    return baseTypeQName;
  }

  /**
   * Get the member types, by QName, of the given EDataType, as an EMF EAnnotation.  These member types are normally EDataTypes.
   * @param eDataType That may have member types to be returned
   * @return List of QName memeber types obtained from the EMF annotation
   */
  public List<QName> getMemberTypeQNames(EDataType eDataType)
  {
    String memberTypesAnnotationValue = getEmfAnnotationValue(eDataType, "memberTypes");
    if (memberTypesAnnotationValue == null) {
      // Returns null, not an empty list, when no memberTypes detail exists.
      return null;
    }

    String eDataTypeNs = getNamespace(eDataType);
    List<QName> memberTypeQNames = new ArrayList<QName>();
    // Member types are whitespace-separated tokens. Each token is resolved the same way as a base
    // or item type.
    StringTokenizer stringTokenizer = new StringTokenizer(memberTypesAnnotationValue);
    while(stringTokenizer.hasMoreTokens())
    {
      String memberTypeQNameString = stringTokenizer.nextToken();
      QName memberTypeQName = getQNameFromQNameString(memberTypeQNameString, eDataTypeNs);
      memberTypeQNames.add(memberTypeQName);
    }

    return memberTypeQNames;
  }

  /**
   * Create a QName from a qualified name string.
   * Expected input is one of:
   * - non-ns-qualified string
   * - ns-qualified string (ns#local)
   * - ns-qualified string with empty ns (#local)
   * @param qnameString
   * @param nsToUseIfNoNsInQNameString
   * @return QName created from the string.
   */
  private QName getQNameFromQNameString(String qnameString, String nsToUseIfNoNsInQNameString)
  {
    String ns;
    String name;

    int poundCharIdx = qnameString.lastIndexOf("#");
    if (poundCharIdx < 0) {
      ns = nsToUseIfNoNsInQNameString;
      name = qnameString;
    }
    else if (poundCharIdx == 0) {
      // "#Foo" means no namespace. QName turns the null namespace into the empty one.
      ns = null;
      name = qnameString.substring(1);
    }
    else {
      ns = qnameString.substring(0, poundCharIdx);
      name = qnameString.substring(poundCharIdx + 1);
    }

    return new QName(ns, name);
  }

  /**
   * @return True if the passed namespace is the XSD or EMF namespace. False, otherwise.
   */
  public static boolean isXsdOrEmfNamespace(String ns)
  {
    // Covers the standard EMF packages and any XML Schema for schemas namespace version.
    return EmfUtils.STANDARD_PACKAGES.containsKey(ns) || XSDConstants.isSchemaForSchemaNamespace(ns);
  }

  /**
   * Remove all Appian-related extended metadata from an EModelElement
   * @param eModelElement to remove Appian-related extended metadata from.
   */
  public void removeAppianExtendedMetaData(EModelElement eModelElement)
  {
    EAnnotation annotation = getAppianAnnotation(eModelElement);
    if (annotation != null) {
      // Only the Appian annotation is removed. Teneo and EMF extended-metadata annotations stay.
      eModelElement.getEAnnotations().remove(annotation);
    }
  }

  /**
   * Get an EMF EAnnotation value from an EModelElement, using this metadata's annotation URI.
   * @param eModelElement Containing the annotation value.
   * @param detailsKey of the value to return.
   * @return The value of the annotation with the given model element and details key, or null if none exists.
   */
  private String getEmfAnnotationValue(EModelElement eModelElement, String detailsKey)
  {
    // annotationURI is the superclass's extended-metadata source. Annotations written under the
    // Appian URI are not visible here.
    return EcoreUtil.getAnnotation(eModelElement, annotationURI, detailsKey);
  }

  /**
   * Get an EAnnotation from an EModelElement using the Appian' ExtendedMetaData source URI.
   * @param eModelElement Containing the annotation
   * @return The Appian EAnnotation for the given element, null if not found
   */
  private static EAnnotation getAppianAnnotation(EModelElement eModelElement)
  {
    return eModelElement.getEAnnotation(APPIAN_ANNOTATION_SOURCE_URI);
  }

  /**
   * Get an EMF EAnnotation value from an EModelElement, using the Appian' ExtendedMetaData source URI.
   * @param eModelElement Containing the annotation value.
   * @param detailsKey of the value to return.
   * @return The value of the annotation with the given model element and details key, or null if none exists.
   */
  private static String getAppianAnnotationValue(EModelElement eModelElement, String detailsKey)
  {
    return EcoreUtil.getAnnotation(eModelElement, APPIAN_ANNOTATION_SOURCE_URI, detailsKey);
  }

  /**
   * Get the Appian EAnnotation for the given element, or create one if no Appian annotation is present.
   * @param eModelElement That will contain the Appian annotation.
   * @return The Appian EAnnotation for the given element created if necessary.
   */
  private static EAnnotation getOrCreateAppianAnnotation(EModelElement eModelElement)
  {
    EAnnotation annotation = getAppianAnnotation(eModelElement);
    if (annotation == null)
    {
      // Reads never create the annotation; only setters add it, and that modifies the element's
      // annotation list.
      annotation = EcoreFactory.eINSTANCE.createEAnnotation();
      annotation.setSource(APPIAN_ANNOTATION_SOURCE_URI);
      eModelElement.getEAnnotations().add(annotation);
    }

    return annotation;
  }
}
