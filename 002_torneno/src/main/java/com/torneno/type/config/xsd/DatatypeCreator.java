package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeModificationImpactsWithResultIds;
import com.torneno.type.config.xsd.XsdFeature.AttributeFeature;
import com.torneno.type.config.xsd.XsdFeature.ElementFeature;
import com.torneno.type.config.xsd.annotation.Security;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;

/**
 * DatatypeCreator class
 * <p/>
 * This class contains the logic for how Datatypes are constructed/updated/created.
 */
class DatatypeCreator {
  /**
   * Lives only as long as this creator; every method reads its flags and records created or
   * updated types in it.
   */
  private static final Logger LOG = Logger.getLogger(DatatypeCreator.class);
  private final Context context;

  DatatypeCreator(Context context) {
    this.context = context;
  }

  /**
   * Create a Datatype with the minimal defaults
   */
  static Datatype constructDatatype(Long baseTypeId, Long typeOf) {
    Datatype dt = new Datatype();
    // Flag 16 is the same flag postCreateType checks; a type created without it makes
    // postCreateType clear the whole type cache and reload the type.
    dt.addFlag(16);
    dt.setList(Datatype.AUTO_GENERATE_LIST);
    dt.setBase(baseTypeId);

    // only non-record types have a typeof
    if (AppianTypeLong.RECORD.equals(baseTypeId)) {
      // A record base always drops typeOf, so any value passed in with a record base is ignored.
      dt.setTypeof(null);
    } else {
      dt.setTypeof(typeOf);
    }
    return dt;
  }

  /** Create a Datatype */
  static Datatype constructDatatype(String name, QName qName, Long baseTypeId, Long typeOf, String description) {
    Datatype dt = constructDatatype(baseTypeId, typeOf);
    dt.setName(name);
    dt.setQualifiedName(qName);
    dt.setDescription(description);
    return dt;
  }

  /** Creates the type as specified by dt; handles system types using context.isSystemType() */
  Datatype createType(Datatype dt) throws InvalidTypeException, InvalidNamespaceException {
    // Check if the current datatype is the same as the datatype being updated
    // This happens when a Datatype extends another Datatype that is to be updated.
    Datatype dtUpdated = context.getDatatypeToUpdate();
    // Returning the pending update stops a type that extends the type being updated from creating
    // a second copy under the same qualified name.
    if (dtUpdated != null && dtUpdated.getQualifiedName().equals(dt.getQualifiedName())) {
      return dtUpdated;
    }

    // The flags are added to any flags already set, so the 16 from constructDatatype stays in
    // place.
    dt.addFlag(getFlagsForNewType());

    ExtendedTypeService ts = context.getTypeService();

    // Perform type creation
    TypeModificationImpactsWithResultIds typeModificationImpactsWithResultIds = context.isSystemType()
        ? ts.createSystemType(dt)
        : ts.createType(dt);

    // The returned id is only used to fetch the type again, so the caller gets back the stored
    // definition, with its list id, rather than the dt it passed in.
    Long typeId = typeModificationImpactsWithResultIds.getResultId();
    Datatype dtCreated = ts.getType(typeId);
    postCreateType(dtCreated);
    return dtCreated;
  }

  /** Datatype flags determine how to Datatype is treated. */
  int getFlagsForNewType() {
    int flags = 0;

    // Types that are not top level types (Global) are marked not visible.
    if ((!context.getVisible()) || (context.getTemporary())) {
      // Temporary types are hidden even when context reports them as visible.
      flags += 4;
    }

    if (context.getTemporary()) {
      flags += 64;
    }

    if (context.getForWebServices()) {
      flags += 32;
    }

    // Worked example: a temporary, web service, importing type gets 4 + 64 + 32 + 16 = 116.
    if (context.getImporting()) {
      flags += 16;
    }

    return flags;
  }

  /** Logic after a Datatype is created. */
  void postCreateType(Datatype dtCreated) {
    Long typeId = dtCreated.getId();
    QName datatypeQName = dtCreated.getQualifiedName();

    // Scalar types made for an XSD list are recorded under their original QName, so lookups by the
    // source QName find the created id.
    if (DatatypeUtils.isScalarTypeForXsdList(datatypeQName)) {
      datatypeQName = DatatypeUtils.getOriginalQNameForXsdListScalarType(datatypeQName);
    }

    context.addCreatedTypeIdForBaseQName(datatypeQName, typeId);

    // If the type is not marked as importing, clear the cache and force the type definition to come from the backend.
    if (!dtCreated.hasFlag(16)) {
      LOG.error("AN-42120 is back! Datatype " + dtCreated + " is not marked as \"importing\". Clearing " +
          "type cache  to force the type definition to come from the backend." +
          ToStringBuilder.reflectionToString(dtCreated, ToStringStyle.MULTI_LINE_STYLE));
      // Clearing the cache affects every cached type, not only this one, so the reload then comes
      // from the backend.
      context.getTypeService().clearCache();
      dtCreated = context.getTypeService().getType(typeId);
    }

    // Ids 0 to 499 are logged as reserved but the type is still recorded and returned.
    if (typeId >= 0 && typeId < 500L) {
      LOG.error("Datatype " + dtCreated + " was assigned a RESERVED type id. " +
          ToStringBuilder.reflectionToString(dtCreated, ToStringStyle.MULTI_LINE_STYLE));
    }

    Long listTypeId = dtCreated.getList();
    if (listTypeId != null) {
      // The list type id is keyed by the created QName, which is not remapped for XSD list
      // scalars.
      context.addCreatedTypeIdForBaseQName(dtCreated.getQualifiedName(), listTypeId);
    }
  }

  /** Update the Datatype that is defined in dt. */
  void updateType(Datatype dt) throws InvalidTypeException, InvalidNamespaceException {
    // Update the type
    ExtendedTypeService ts = context.getTypeService();
    // Flag 8 is set by inheritFieldsForUpdate for system types, so updates go back through the
    // system service.
    if (dt.hasFlag(8)) {
      ts.updateSystemType(dt);
    } else {
      ts.updateType(dt);
    }
  }

  /**
   * Create or Update a datatype.
   *
   * Creates a Datatype if it does not exist; updates a Datatype the datatype exists. dtExisting == null if there is no
   * Datatype to update.
   */
  Datatype createOrUpdate(Datatype dt, Datatype dtExisting) throws ImportException, InvalidTypeException,
      InvalidNamespaceException {
    // Updates are not written here; the type is only queued in context, and its id comes from the
    // existing type.
    if (dtExisting == null) {
      // Create
      return createType(dt);
    }

    // Update
    inheritFieldsForUpdate(dtExisting, dt);
    context.addUpdatedType(dt);
    return dt;
  }

  /** Copy fields from dtOld to dtNew for an update. */
  void inheritFieldsForUpdate(Datatype dtOld, Datatype dtNew) {
    // Carrying the id and external id over makes the new definition replace the existing type
    // rather than add one.
    dtNew.setId(dtOld.getId());
    dtNew.setExternalTypeId(dtOld.getExternalTypeId());

    // Keep the existing list type, if there is one.
    if (dtOld.getList() != null) {
      // A null old list id leaves the new type's AUTO_GENERATE_LIST setting in place.
      dtNew.setList(dtOld.getList());
    }

    if (context.isSystemType()) {
      dtNew.addFlag(8);
    }
  }


  /** Sets any properties needed on the new Datatype. */
  void setRecordProperties(Datatype dt,
      Datatype dtExisting,
      LinkedHashMap<QName, ElementFeature> elements,
      LinkedHashMap<QName, AttributeFeature> attributes,
      boolean isSimpleContent) throws ImportException, InvalidTypeException, InvalidNamespaceException {

    Long typeId;
    List<ElementFeature> ip = Lists.newArrayList();

    // The attributes record always takes index 0 ahead of the elements, so instance properties and
    // the per-element type properties stay aligned.
    if (!attributes.isEmpty()) {
      typeId = createOrUpdateAttributesRecord(attributes, dt, dtExisting);
      ip.add(new ElementFeature("http://www.appian.com/ae/types/internal", "@attributes",
          typeId, null, false));
    }

    ip.addAll(elements.values());
    ElementFeature[] features = ip.toArray(new ElementFeature[ip.size()]);
    // Both calls read the same features array, so namespaces and isNillable line up one-to-one
    // with the instance properties.
    dt.setTypeProperties(getRecordTypeProperties(features, isSimpleContent));
    dt.setInstanceProperties(XsdFeature.toNamedTypedValueArray(features));
  }

  // Creates a separate attributes data type for complexTypes with both elements and attributes
  private Long createOrUpdateAttributesRecord(LinkedHashMap<QName, AttributeFeature> attributes,
      Datatype dtParent,
      Datatype dtParentExisting) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    String namespace = dtParent.getQualifiedName().getNamespaceURI();
    // The empty local name is kept; the record is told apart only by its description and its place
    // under @attributes.
    QName qName = new QName(namespace, "");

    // dtParent.getId() is still null when the parent has not been created yet.
    String description = "Attributes record for type " + dtParent.getId() + " (" + dtParent.getName() + ")";

    // Create the attributes record type with an empty local name.
    Datatype attributeRecord = constructDatatype("", qName, AppianTypeLong.RECORD, null, description);

    // Add a @nil instance property to the attributes record.
    AttributeFeature isNil = new AttributeFeature("http://www.appian.com/ae/types/internal", "@nil",
        AppianTypeLong.BOOLEAN, DatatypeConstants.BOOLEAN_FALSE_VALUE);
    // This writes into the caller's map, so the caller's attributes map also holds @nil
    // afterwards. Reusing the same key on a second call replaces the entry and does not add a
    // duplicate.
    attributes.put(isNil.getQName(), isNil);

    Collection<AttributeFeature> av = attributes.values();
    AttributeFeature[] features = av.toArray(new AttributeFeature[av.size()]);

    attributeRecord.setTypeProperties(getAttributesRecordTypeProperties(features));
    attributeRecord.setInstanceProperties(XsdFeature.toNamedTypedValueArray(features));

    // Attribute records are always hidden, whatever the parent's visibility.
    attributeRecord.addFlag(4);

    Datatype attributeRecordExisting = null;
    // The existing attributes record is found through the old parent's @attributes property; when
    // the old parent has none, a new record is created.
    if (dtParentExisting != null && dtParentExisting.isRecordType()) {
      NamedTypedValue attributesIp = dtParentExisting.getInstanceProperty("@attributes");
      if (attributesIp != null) {
        attributeRecordExisting = context.getTypeService().getType(attributesIp.getInstanceType());
      }
    }

    return createOrUpdate(attributeRecord, attributeRecordExisting).getId();
  }

  private NamedTypedValue[] getRecordTypeProperties(ElementFeature[] elements, boolean isSimpleContent) {

    List<NamedTypedValue> tp = getCommonRecordTypeProperties(elements);

    if (isSimpleContent) {
      tp.add(new NamedTypedValue("isSimpleContent", AppianTypeLong.BOOLEAN, DatatypeConstants.BOOLEAN_TRUE_VALUE));
    }

    // One flag per feature, including the @attributes entry, which is built with nillable false.
    Long[] isNillable = new Long[elements.length];
    for (int i = 0; i < elements.length; i++) {
      isNillable[i] = DatatypeConstants.booleanToLong(elements[i].isNillable());
    }

    tp.add(new NamedTypedValue("isNillable", AppianTypeLong.LIST_OF_BOOLEAN, isNillable));

    return tp.toArray(new NamedTypedValue[tp.size()]);
  }

  private NamedTypedValue[] getAttributesRecordTypeProperties(AttributeFeature[] attributes) {
    List<NamedTypedValue> tp = getCommonRecordTypeProperties(attributes);
    tp.add(new NamedTypedValue("autoGenerated", AppianTypeLong.BOOLEAN, DatatypeConstants.BOOLEAN_TRUE_VALUE));
    return tp.toArray(new NamedTypedValue[tp.size()]);
  }

  private List<NamedTypedValue> getCommonRecordTypeProperties(XsdFeature[] features) {
    // One namespace per feature, in the same order as the instance properties.
    String[] namespaces = new String[features.length];
    for (int i = 0; i < features.length; i++) {
      namespaces[i] = features[i].getNamespace();
    }

    List<NamedTypedValue> tp = Lists.newArrayList();

    NamedTypedValue ns = new NamedTypedValue("namespaces", AppianTypeLong.LIST_OF_STRING, namespaces);
    tp.add(ns);

    return tp;
  }

  void setTypePropertiesForLegacyWsUnionFault(Datatype dt,
      LinkedHashMap<QName, ElementFeature> qNameToElement,
      LinkedHashMap<QName, AttributeFeature> qNameToAttribute) throws ImportException, InvalidTypeException,
      InvalidNamespaceException {
    // Imports a WS fault that is declared as a choice group as a union type. Attributes are not supported.

    if (!qNameToAttribute.isEmpty()) {
      // The check happens before dt is changed, so a rejected type is left as it was.
      throw new UnsupportedOperationException("The usage of attributes in ComplexTypes with choice " +
          "groups coming from WS Faults is not currently supported");
    }

    List<ElementFeature> elements = new ArrayList<ElementFeature>(qNameToElement.values());

    // The keys and type ids are parallel arrays in the map's insertion order.
    String[] unionKeys = new String[elements.size()];
    Long[] unionTypeIds = new Long[elements.size()];

    for (int i = 0; i < elements.size(); i++) {
      ElementFeature element = elements.get(i);
      unionKeys[i] = element.getName();
      unionTypeIds[i] = element.getType();
    }

    NamedTypedValue[] tp = DatatypeUtils.constructUnionTypeProperties(unionTypeIds, unionKeys);

    dt.setBase(AppianTypeLong.UNION);
    dt.setTypeof(DatatypeConstants.UNION_TYPE_OF);
    dt.setTypeProperties(tp);
  }

  /**
   * Sets the specified metadata properties from the xsd imported metadata.
   * @param dt the Datatype to update (this parameter is mutated by this method)
   * @param xsdMetadata the metadata used to determine the datatype properties to set
   * @return true if the datatype was updated
   */
  boolean setDatatypePropertiesFromXsdMetadata(Datatype dt, XsdMetadata xsdMetadata) {
    // This currently supports setting hidden and security and listViewMapping metadata
    boolean updated = false;

    Metadata metadata = xsdMetadata.getMetadata();

    if (metadata.isHidden()) {
      dt.addFlag(4);
      updated = true;
    }

    Security sec = xsdMetadata.getSecurity();

    if (sec.isEnabled()) {
      // Flags are only ever added, never removed, so a hidden or secured flag already set on dt
      // stays set even when the metadata does not ask for it.
      dt.addFlag(256);
      updated = true;
    }

    NamedExpressionMapping listViewMapping = metadata.getMapping(NamedExpressionMapping.Name.ListView);
    // A blank expression leaves any existing list view mapping in place.
    if (listViewMapping != null && StringUtils.isNotBlank(listViewMapping.getExpression())) {
      dt.setListViewMapping(listViewMapping.getExpression());
      updated = true;
    }

    return updated;
  }
}
