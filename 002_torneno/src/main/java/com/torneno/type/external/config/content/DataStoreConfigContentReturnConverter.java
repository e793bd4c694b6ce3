package com.torneno.type.external.config.content;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.BeanReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedDataStoreConfigImpl;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.PersistedEntityImpl;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Converts a DS Config content bean received from K, including its nested DS Config and entities.
 */
public class DataStoreConfigContentReturnConverter extends BeanReturnConverter {

  private static final Logger LOG = Logger.getLogger(DataStoreConfigContentReturnConverter.class);
  private static final String PROP_NAME_ATTRIBUTES = "attributes";
  private static final String PROP_NAME_ENTITIES = "entities";

  @Override
  public Class getConversionClass() {
    return DataStoreConfigContent.class;
  }

  @Override
  public Object convert(Class targetClass, List contentBean, ReturnConversionMap conversionMap) throws ReturnException {
    // Each entry is a name/value pair: index 0 holds the property name and index 1 its value,
    // which is why the code reads and clears index 1.
    List<Object[]> contentBeanFromK = contentBean;
    Object[] attributesProp = findProperty(contentBeanFromK, PROP_NAME_ATTRIBUTES);
    if (attributesProp == null) {
      throw new IllegalStateException(
          "The Content object received from K did not contain the property \"" + PROP_NAME_ATTRIBUTES + "\".");
    }

    Object attributesPropValue = attributesProp[1];
    // The raw value is kept aside first, because the superclass conversion below would otherwise
    // try to turn it into a nested bean; the order matters.
    attributesProp[1] = null; // Set the attributes prop to null so we can avoid converting its value to a nested bean

    DataStoreConfigContent content = (DataStoreConfigContent) super.convert(targetClass, contentBean, conversionMap);

    // Expects the attributes value to be a list whose first pair carries the config bean; an empty
    // list or a different shape fails here with an exception rather than a clear message.
    List<Object[]> dscBeanFromK = (List<Object[]>) ((Object[]) ((List<Object>) attributesPropValue).get(0))[1];
    Object[] entitiesProp = findProperty(dscBeanFromK, PROP_NAME_ENTITIES);
    if (entitiesProp == null) {
      throw new IllegalStateException(
          "The DataStoreConfig object received from K did not contain the property \"" + PROP_NAME_ENTITIES + "\".");
    }

    Object entitiesPropValue = entitiesProp[1];
    entitiesProp[1] = null; // Set the entities prop to null so we can avoid converting its value to a nested bean

    // The entities value was cleared just above for the same reason as the attributes, so this
    // converts only the flat config fields.
    PersistedDataStoreConfig dsc = (PersistedDataStoreConfig) super.convert(PersistedDataStoreConfigImpl.class, dscBeanFromK, conversionMap);
    // Copy data from the container to the DSC
    dsc.setId(content.getId());
    dsc.setUuid(content.getUuid());
    dsc.setName(content.getName());
    dsc.setDescription(content.getDescription());
    dsc.setCreator(content.getCreator());
    dsc.setCreatedTimestamp(content.getCreatedTimestamp());
    dsc.setUpdatedTimestamp(content.getUpdatedTimestamp());

    // VERSION_CURRENT maps to the number of versions; any other content version id maps to versionId - 1
    Integer contentVersionNumber = content.getVersionId();
    // Example: with a content version id of 3 the config gets version 2; the current-version
    // marker instead takes the count of published versions. A null version id throws here.
    Integer versionNumber = contentVersionNumber.equals(ContentConstants.VERSION_CURRENT) ? content.getNumberOfVersions().intValue() : contentVersionNumber - 1;
    dsc.setVersionNumber(versionNumber);
    dsc.setNumPublishedVersions(content.getNumberOfVersions().intValue());

    // Only absence is checked, so a property sent explicitly as false keeps its converted value.
    if (null == findProperty(dscBeanFromK,"adaptingExplicitSqlNames")) {
      // If we didn't get this property from K, then it was not set at all, in which case we want
      // to enforce that adapting explicit sql names is enabled
      dsc.setAdaptingExplicitSqlNames(true);
    }

    // Convert the K entity structs & put them into the PersistedDataStoreConfig
    Object[] entitiesFromK = (Object[]) entitiesPropValue;
    // Entity beans arrive as an array of pair lists and are converted one by one, keeping their
    // order.
    List<PersistedEntity> entitiesListFromK = Lists.newArrayListWithExpectedSize(entitiesFromK.length);
    for (Object entityFromKObj : entitiesFromK) {
      List<Object[]> entityFromK = (List<Object[]>) entityFromKObj;
      PersistedEntity entity = (PersistedEntity) super.convert(PersistedEntityImpl.class, entityFromK, conversionMap);
      entitiesListFromK.add(entity);
    }

    // Entities whose type lookup fails are still kept, with their original type id, after the
    // error is logged.
    List<PersistedEntity> entities = getEntitiesWithLatestTypeId(dsc, entitiesListFromK);

    // Copy entities from the container to the DSC we're returning
    dsc.getEntities().addAll(entities);

    // Set the DSC object on the content object
    content.setDataStoreConfig(dsc);

    return content;
  }

  /**
   * Updates each entity to point to the latest published version of its type if latest version mode is on for the type.
   */
  private static List<PersistedEntity> getEntitiesWithLatestTypeId(PersistedDataStoreConfig dsc, List<PersistedEntity> originalEntities) {
    //Using an array as the return value of services will maintain the order of ids received as same as order
    //for corresponding datatype to use in case invalid ids were received.
    Long[] dtIds = new Long[originalEntities.size()];
    for (int i = 0; i < dtIds.length; i++) {
      dtIds[i] = originalEntities.get(i).getTypeRef().getId();
    }
    ExtendedTypeService ets = (ExtendedTypeService) ServiceLocator.getService("extended-type-service");
    // Results are matched to entities by array position, so the service must return one slot per
    // requested id, in the same order.
    Datatype[] dts = ets.getLastVersionOfTypes(dtIds);

    List<PersistedEntity> entities = Lists.newArrayListWithExpectedSize(originalEntities.size());
    for (int i = 0; i < dts.length; i++) {
      Datatype dt = dts[i];
      PersistedEntity entity = originalEntities.get(i);
      if (dt == null) {
        //The value must be pointing to an invalid type id.
        LOG.error("Entity contains an invalid type id: dsc=" + dsc + ", entity=" + entity);
      } else {
        if (dt.isLatestVersionModeOnForDataStores()) {
          // A new entity replaces the old one; only uuid, name and the newest type id carry over.
          entity = new PersistedEntityImpl(entity.getUuid(), entity.getName(), dt.getId());
          if (LOG.isDebugEnabled()) {
            LOG.debug("Updated entity to point to the latest type version. dsc=" + dsc + ", entity=" + entity + ", oldTypeId=" + dtIds[i]);
          }
        }
      }
      // Every entity, changed or not, is linked back to the config being returned.
      entity.setDataStoreConfig(dsc);
      entities.add(entity);
    }
    return entities;
  }

}
