/*
 * Declares the service contract for creating, updating, importing, locking, deactivating,
 * reactivating, deleting and inspecting datatypes, on top of the base TypeService. Most calls that
 * change types return a TypeModificationImpacts, or a variant that also carries result ids or a
 * result list. Next to the methods sits a boolean constant per method name with the suffix
 * $UPDATES. Every one for a get-, is-, typeTimestampModified or diff method is false, and every
 * other one is true.
 */
package com.torneno.type;

import com.torneno.common.paging.IdBookmark;
import com.torneno.common.paging.ResultPageWithBookmark;
import com.torneno.core.expr.portable.Value;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.object.versions.DataTypeIxWrapper;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.process.design.TypeStats;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.sql.Timestamp;

import javax.xml.namespace.QName;

public interface ExtendedTypeService extends TypeService {
  public static final String SERVICE_NAME = "extended-type-service";
  /**
   * Reactivation status codes: one positive value, zero, and four distinct negative values, so
   * callers can compare them against the sign as well as the exact code.
   */
  public static final Integer REACTIVATE_SUCCESS = 1;
  public static final Integer REACTIVATE_NO_PREVIOUS_VERSION_OR_ORIGINALLY_DEACTIVATED = 0;
  public static final Integer REACTIVATE_INVALID = -1;
  public static final Integer REACTIVATE_NOT_ALLOWED = -2;
  public static final Integer REACTIVATE_NOT_DEACTIVATED = -3;
  public static final Integer REACTIVATE_NOT_IMPORTING = -4;

  /**
   * These are compile-time constants, so their values are inlined into any code that reads them.
   * Changing one means recompiling those readers.
   */
  public static final boolean clearCache$UPDATES = true;
  public static final boolean createType$UPDATES = true;
  public static final boolean createSystemType$UPDATES = true;
  public static final boolean updateType$UPDATES = true;
  public static final boolean updateSystemType$UPDATES = true;
  public static final boolean markTypeImportsComplete$UPDATES = true;
  public static final boolean markTypesPermanent$UPDATES = true;
  public static final boolean finishTypeImport$UPDATES = true;
  public static final boolean deleteType$UPDATES = true;
  public static final boolean deleteTypes$UPDATES = true;
  public static final boolean deleteIncompleteType$UPDATES = true;
  public static final boolean deleteIncompleteTypes$UPDATES = true;
  public static final boolean deleteTypesByNamespace$UPDATES = true;
  public static final boolean getReferencingTypeIds$UPDATES = false;
  public static final boolean getReferencedTypeIds$UPDATES = false;
  public static final boolean getDeactivatedVersions$UPDATES = false;
  public static final boolean getPrimitiveTypes$UPDATES = false;
  public static final boolean getAllTypesFilteredPaging$UPDATES = false;
  public static final boolean getAllDeactivatedNonSystemTypeIds$UPDATES = false;
  public static final boolean getAllSystemTypesFilteredPaging$UPDATES = false;
  public static final boolean getTypeStats$UPDATES = false;
  public static final boolean updateDtHistoryForExport$UPDATES = true;
  public static final boolean getDtVersionUuid$UPDATES = false;
  public static final boolean getDataTypeWithHistory$UPDATES = false;
  public static final boolean updateTypeHistory$UPDATES = true;
  public static final boolean getVuuidAndLastModified$UPDATES = false;
  public static final boolean restoreVuuidAndLastModified$UPDATES = true;
  public static final boolean migrateInstancePropertyType$UPDATES = true;
  public static final boolean getLastVersionOfTypes$UPDATES = false;
  public static final boolean getLastVersionOfDeactivatedTypeByQualifiedName$UPDATES = false;
  public static final boolean getTrackedDatatypes$UPDATES = false;
  public static final boolean lockTypes$UPDATES = true;
  public static final boolean setVisibilityForTypeImpact$UPDATES = true;
  public static final boolean setVisibilityForTypesImpact$UPDATES = true;
  public static final boolean touchTypes$UPDATES = true;
  public static final boolean typeTimestampModified$UPDATES = false;
  public static final boolean lockDependentTypes$UPDATES = true;
  public static final boolean cleanupTypes$UPDATES = true;
  public static final boolean createImportingTypes$UPDATES = true;
  public static final boolean unlockTypes$UPDATES = true;
  public static final boolean deactivateTypesImpact$UPDATES = true;
  public static final boolean reactivateTypes$UPDATES = true;
  public static final boolean getAllVersionsOfReferencingTypes$UPDATES = false;
  public static final boolean getTypesIncludeRecordFiltered$UPDATES = false;
  public static final boolean setExternalTypeIdForTypes$UPDATES = true;
  public static final boolean isDTEEnabledForDataStores$UPDATES = false;
  public static final boolean isDTEEnabledForProcessModels$UPDATES = false;
  public static final boolean isDTEEnabledForRules$UPDATES = false;
  public static final boolean deleteVersionHistory$UPDATES = true;
  public static final boolean diff$UPDATES = false;

  public void clearCache();

  /**
   * The create methods return impacts with result ids. The update methods below return plain
   * impacts and declare the same two checked exceptions.
   */
  public TypeModificationImpactsWithResultIds createType(Datatype dt)
      throws InvalidTypeException, InvalidNamespaceException;

  public TypeModificationImpactsWithResultIds createSystemType(Datatype dt)
      throws InvalidTypeException, InvalidNamespaceException;

  public TypeModificationImpacts updateType(Datatype dt)
      throws InvalidTypeException, InvalidNamespaceException;

  /**
   * This overload takes a leading boolean before the datatype. Both updateType overloads share the
   * single updateType$UPDATES flag.
   */
  public TypeModificationImpacts updateType(boolean paramBoolean, Datatype dt)
      throws InvalidTypeException, InvalidNamespaceException;

  public TypeModificationImpacts updateSystemType(Datatype dt)
      throws InvalidTypeException, InvalidNamespaceException;

  public TypeModificationImpacts markTypeImportsComplete(Long[] datatypeIds)
      throws InvalidTypeException;

  public TypeModificationImpactsWithResultIds markTypesPermanent(Long[] datatypeIds)
      throws InvalidTypeException;

  /**
   * Takes the imported definitions plus two separate id arrays, one for new types and one for
   * deactivated types.
   */
  public TypeModificationImpactsWithResultIds finishTypeImport(Datatype[] importedTypes, Long[] newTypes, Long[] deactivatedTypes)
      throws InvalidTypeException, InvalidNamespaceException;

  public TypeModificationImpacts deleteType(Long datatypeId);

  public TypeModificationImpacts deleteTypes(Long[] datatypeIds);

  public TypeModificationImpacts deleteIncompleteType(Long datatypeId);

  public TypeModificationImpacts deleteIncompleteTypes(Long[] datatypeId);

  /**
   * Unlike the other deletes, this one is keyed by a string and a TypedValue instead of ids.
   */
  public TypeModificationImpactsWithResultIds deleteTypesByNamespace(String paramString, TypedValue paramTypedValue);

  /**
   * The int flag has the same form as the one the provider's getReferencedTypeIds passes to
   * Datatype.hasFlag to filter reachable types.
   */
  public Long[] getReferencingTypeIds(Long datatypeId, int flag);

  public Long[] getReferencedTypeIds(Long datatypeId, int flag);

  public Long[] getDeactivatedVersions(Long datatypeId);

  public Datatype[] getPrimitiveTypes();

  /**
   * filter and deletedOnly are boxed Integer, so they can be passed as null; all other paging and
   * sorting arguments are primitives.
   */
  public ResultPage getAllTypesFilteredPaging(int startIndex, int pageSize, boolean ascending, boolean includeDeactivated, int sortField, int typeCategory, Integer filter, Integer deletedOnly);

  public Long[] getAllDeactivatedNonSystemTypeIds();

  /**
   * Takes the same parameter list as the all-types paging call above.
   */
  public ResultPage getAllSystemTypesFilteredPaging(int startIndex, int pageSize, boolean ascending, boolean includeDeactivated, int sortField, int typeCategory, Integer filter, Integer deletedOnly);

  public TypeStats getTypeStats();

  /**
   * Updates the history of the given Datatype for export.
   *
   * @param datatypeId
   * @return instance of DataTypeIxWrapper
   */
  public DataTypeIxWrapper updateDtHistoryForExport(Long datatypeId)
      throws InvalidTypeException ;

  /**
   * returns version Uuid for the given DataType
   *
   * @param datatypeId
   * @return string of version Uuid
   */
  public String getDtVersionUuid(Long datatypeId)
      throws InvalidTypeException;

  /**
   * Returns DataTypeIxWrapper for given Datatype, including its history.
   *
   * @param datatypeId
   * @return instance of DataTypeIxWrapper
   */
  public DataTypeIxWrapper getDataTypeWithHistory(Long datatypeId);

  /**
   * updates type history
   *
   * @param typeName
   * @param vuid
   * @param designObjectVersions
   * @throws InvalidTypeException
   */
  public void updateTypeHistory(QName typeName, @ConvertWith(UuidParameterConverter.class) String vuid,
      DesignObjectVersion[] designObjectVersions)
      throws InvalidTypeException;

  /**
   * A read-only lookup by qualified name. It pairs with restoreVuuidAndLastModified below, whose
   * flag marks it as updating.
   */
  public ModifiedDetails getVuuidAndLastModified(QName paramQName);

  public TypeModificationImpacts restoreVuuidAndLastModified(QName typeQName);

  /**
   * Identifies the property by a string and the new type by id.
   */
  public TypeModificationImpacts migrateInstancePropertyType(Long typeId, String property, Long newType);

  public Datatype[] getLastVersionOfTypes(Long[] datatypeIds);

  public Datatype getLastVersionOfDeactivatedTypeByQualifiedName(QName qName);

  /**
   * Pages by resuming from an IdBookmark instead of a start index, and returns the next bookmark
   * with the page.
   */
  public ResultPageWithBookmark getTrackedDatatypes(IdBookmark bookmark, int pageSize);

  /**
   * Locks by qualified name, whereas lockDependentTypes takes id arrays and declares
   * InvalidStateException.
   */
  public TypeModificationImpactsWithResultIds lockTypes(QName[] typeQNames)
      throws InvalidNamespaceException;

  public TypeModificationImpacts setVisibilityForTypeImpact(Long datatypeId, boolean toggleValue)
      throws InvalidTypeException;

  public TypeModificationImpacts setVisibilityForTypesImpact(Long[] datatypeIds, boolean toggleValue)
      throws InvalidTypeException;

  public TypeModificationImpacts touchTypes(Long[] datatypeIds)
      throws InvalidTypeException;

  /**
   * Read-only, unlike touchTypes above.
   */
  public Timestamp[] typeTimestampModified(Long[] datatypeId)
      throws InvalidTypeException;

  public TypeModificationImpactsWithResultIds lockDependentTypes(Long[] datatypeIds, Long[] dependentTypes)
      throws InvalidStateException;

  public TypeModificationImpactsWithResultList cleanupTypes();

  /**
   * Takes three arrays and an int. It declares the unchecked NullPointerException, which callers
   * are not forced to catch.
   */
  public TypeModificationImpactsWithResultIds createImportingTypes(Long[] typeIds, Long[] uuids, QName[] typeQNames, int type)
      throws NullPointerException;

  public TypeModificationImpactsWithResultIds unlockTypes(Long[] typeIds);

  /**
   * Declares PrivilegeException, whereas reactivateTypes below declares no checked exception.
   */
  public TypeModificationImpactsWithResultList deactivateTypesImpact(Long[] typeIds)
      throws PrivilegeException;

  /**
   * Reactivates the given types.
   *
   * @param typeIds list of type ids
   * @return list of reactivation impacts
   */
  public TypeModificationImpactsWithResultList reactivateTypes(Long[] typeIds);

  public Long[] getAllVersionsOfReferencingTypes(Long[] datatypeIds);

  public ResultPage getTypesIncludeRecordFiltered(int paramInt1, int paramInt2, Integer paramInteger1, Integer paramInteger2);

  public TypeModificationImpacts setExternalTypeIdForTypes(Datatype[] datatypeIds);

  public boolean isDTEEnabledForDataStores();

  public boolean isDTEEnabledForProcessModels();

  public boolean isDTEEnabledForRules();

  /**
   * Void and updating, and the only delete here that declares InvalidTypeException.
   */
  public void deleteVersionHistory(Long[] datatypeIds) throws InvalidTypeException;

  /**
   * Both diff overloads share the false diff$UPDATES flag; the second adds an int of options.
   */
  public Diff[] diff(Value leftValue, Value rightValue);

  public Diff[] diff(Value leftValue, Value rightValue, int diffOptions);
}
