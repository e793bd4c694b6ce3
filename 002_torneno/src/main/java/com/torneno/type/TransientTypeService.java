/*
 * Implements ExtendedTypeService on top of DataTypeCreatorImpl, built from a fixed set of
 * datatypes and optionally an ExtendedDataTypeProvider delegate; all of these go straight to the
 * superclass constructors. Most operations throw UnsupportedOperationException without looking at
 * their arguments. The ones that do work are few: cast forwards to the delegate when it is a
 * TypeService, updateSystemType and the two-argument updateType both route to the single-argument
 * updateType, setExternalTypeIdForTypes adds to getDatatypes(), and
 * configureContextSensitiveSingletonService does nothing. Code using this class must stay within
 * those calls.
 */
package com.torneno.type;

import com.torneno.common.paging.IdBookmark;
import com.torneno.common.paging.ResultPageWithBookmark;
import com.torneno.core.expr.portable.Value;
import com.torneno.object.versions.DataTypeIxWrapper;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.process.design.TypeStats;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.sql.Timestamp;
import java.util.Arrays;

import javax.xml.namespace.QName;

public class TransientTypeService extends DataTypeCreatorImpl implements ExtendedTypeService {

  /**
   * A no-delegate form: a call with no arguments passes an empty array to the superclass.
   */
  public TransientTypeService(Datatype... datatypes) {
    super(datatypes);
  }

  /**
   * The delegate given here is what cast later tests for TypeService.
   */
  public TransientTypeService(ExtendedDataTypeProvider delegate, Datatype... datatypes) {
    super(delegate, datatypes);
  }

  /**
   * Same as the varargs delegate form, but takes any Iterable, such as a List.
   */
  public TransientTypeService(ExtendedDataTypeProvider delegate, Iterable<Datatype> datatypes) {
    super(delegate, datatypes);
  }

  /**
   * Iterable form without a delegate.
   */
  public TransientTypeService(Iterable<Datatype> datatypes) {
    super(datatypes);
  }

  /**
   * Ignores both arguments, so this instance holds no service context and no authorization
   * interceptors.
   */
  @Override
  public void configureContextSensitiveSingletonService(ServiceContextProvider scp, AuthorizationInterceptorProvider aip) {}

  /**
   * Listing by namespace is not available, with or without a parent; both overloads throw at once.
   */
  @Override
  public Datatype[] getTypesByNamespace(String namespace) { throw new UnsupportedOperationException(); }

  @Override
  public Datatype[] getTypesByNamespace(String namespace, TypedValue parent) { throw new UnsupportedOperationException(); }

  /**
   * The paging queries throw before any check of start index, batch size or sort, so invalid
   * arguments produce the same exception as valid ones.
   */
  @Override
  public ResultPage getTypesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ResultPage getTypesByParentPaging(TypedValue parent, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ResultPage getTypesFilteredPaging(int excludeFlags, int listsFilteringMode, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ResultPage getTypesIncludeRecordFiltered(int excludeFlags, int listsFilteringMode, Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ResultPage getTypesFilteredPaging(int excludeFlags, int listsFilteringMode, Long[] foundationTypes, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ResultPage getTypesByParentFilteredPaging(TypedValue parent, int excludeFlags, int listsFilteringMode, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  /**
   * System types cannot be listed, whether globally or by parent.
   */
  @Override
  public Datatype[] getSystemTypes() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Datatype[] getSystemTypesByParent(TypedValue parent) {
    throw new UnsupportedOperationException();  }

  /**
   * The visibility calls throw the unchecked UnsupportedOperationException rather than the
   * declared InvalidTypeException, so a caller that catches only InvalidTypeException will not
   * stop it.
   */
  @Override
  public void setVisibilityForType(Long typeId, boolean visible)
      throws InvalidTypeException {
    throw new UnsupportedOperationException();  }

  @Override
  public void setVisibilityForTypes(Long[] typeIds, boolean visible)
      throws InvalidTypeException {
    throw new UnsupportedOperationException();  }

  @Override
  public TypeModificationImpacts setVisibilityForTypeImpact(Long typeId, boolean visible)
      throws InvalidTypeException {
    throw new UnsupportedOperationException();  }

  @Override
  public TypeModificationImpacts setVisibilityForTypesImpact(Long[] typeIds, boolean visible)
      throws InvalidTypeException {
    throw new UnsupportedOperationException();  }

  /**
   * Touching types and reading their modification timestamps both throw, whatever ids are given,
   * even an empty array.
   */
  @Override
  public TypeModificationImpacts touchTypes(Long[] typeIds)
      throws InvalidTypeException {
    throw new UnsupportedOperationException();  }

  @Override
  public Timestamp[] typeTimestampModified(Long[] typeIds)
      throws InvalidTypeException {
    throw new UnsupportedOperationException();  }

  /**
   * Both suggest overloads throw, with or without an allow list.
   */
  @Override
  public String suggest(String query, int maxItems, SuggestParam[] params, Boolean groupResults) {
    throw new UnsupportedOperationException();  }

  @Override
  public String suggest(String query, int maxItems, SuggestParam[] params, Boolean groupResults, Long[] allowList) {
    throw new UnsupportedOperationException();  }

  /**
   * The delegate is inherited. If it implements TypeService, its cast result is returned
   * unchanged. Otherwise the call throws, and because instanceof is false for null, a null
   * delegate also reaches the throw.
   */
  @Override
  public TypedValue cast(Long toTypeId, TypedValue value) {
    if (delegate instanceof TypeService) {
      return ((TypeService) delegate).cast(toTypeId, value);
    }
    throw new UnsupportedOperationException();
  }

  /**
   * Selecting from typed values is unsupported, as are update, delete and insert below.
   */
  @Override
  public TypedValue select(TypedValue data, TypedValue[] indices) {
    throw new UnsupportedOperationException();  }

  @Override
  public TypedValue update(TypedValue data, TypedValue[] indices, TypedValue assignValue) {
    throw new UnsupportedOperationException();  }

  @Override
  public TypedValue delete(TypedValue data, TypedValue[] indices) {
    throw new UnsupportedOperationException();  }

  /**
   * None of the export, history or version-UUID operations from here through
   * restoreVuuidAndLastModified is supported.
   */
  @Override
  public DataTypeIxWrapper updateDtHistoryForExport(Long id) throws InvalidTypeException {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getDtVersionUuid(Long id) throws InvalidTypeException {
    throw new UnsupportedOperationException();
  }

  @Override
  public DataTypeIxWrapper getDataTypeWithHistory(Long id) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void updateTypeHistory(QName qualifiedName, String versionUuid, DesignObjectVersion[] history) throws InvalidTypeException {
    throw new UnsupportedOperationException();
  }

  /**
   * A ModifiedDetails is never produced here; the call throws before the qualified name is used.
   */
  @Override
  public ModifiedDetails getVuuidAndLastModified(QName qname) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TypeModificationImpacts restoreVuuidAndLastModified(QName qname) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TypedValue insert(TypedValue data, TypedValue[] indices, TypedValue insertValue) {
    throw new UnsupportedOperationException();
  }

  /**
   * Deactivating types throws UnsupportedOperationException rather than the declared
   * PrivilegeException, and so does the impact variant.
   */
  @Override
  public ResultList deactivateTypes(Long[] typeIds) throws PrivilegeException {
    throw new UnsupportedOperationException();
  }

  @Override
  public TypeModificationImpactsWithResultList deactivateTypesImpact(Long[] typeIds) throws PrivilegeException {
    throw new UnsupportedOperationException();
  }

  /**
   * Deleting by namespace is unsupported, like listing by namespace above.
   */
  @Override
  public TypeModificationImpactsWithResultIds deleteTypesByNamespace(String namespace, TypedValue parent) {
    throw new UnsupportedOperationException();
  }

  /**
   * Reference lookups and deactivated-version lookups throw for any type id and flag.
   */
  @Override
  public Long[] getReferencingTypeIds(Long typeId, int flag) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Long[] getDeactivatedVersions(Long typeId) {
    throw new UnsupportedOperationException();
  }

  /**
   * Primitive types and WSDL types cannot be listed.
   */
  @Override
  public Datatype[] getPrimitiveTypes() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Long[] getWSDLTypes() {
    throw new UnsupportedOperationException();
  }

  /**
   * The filtered queries over all types and all system types throw before the anonymous and
   * external filter flags are read.
   */
  @Override
  public ResultPage getAllTypesFilteredPaging(int excludeFlags, int listsFilteringMode, boolean filterAnonymousTypes, boolean filterExternalTypes, int startIndex, int batchSize,
                                              Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ResultPage getAllSystemTypesFilteredPaging(int excludeFlags, int listsFilteringMode, boolean filterAnonymousTypes, boolean filterExternalTypes, int startIndex, int batchSize,
                                                    Integer sortProperty, Integer sortOrder) {
    throw new UnsupportedOperationException();
  }

  /**
   * A system type is handled no differently from any other type: it goes to the single-argument
   * updateType, and the result comes from there.
   */
  @Override
  public TypeModificationImpacts updateSystemType(Datatype type) throws InvalidTypeException, InvalidNamespaceException {
    return updateType(type);
  }

  /**
   * The updateAuditInfo flag is ignored, so true and false give the same result as
   * updateType(type).
   */
  @Override
  public TypeModificationImpacts updateType(boolean updateAuditInfo, Datatype type) throws InvalidTypeException, InvalidNamespaceException {
    return updateType(type);
  }

  /**
   * Type statistics are not gathered here.
   */
  @Override
  public TypeStats getTypeStats() {
    throw new UnsupportedOperationException();
  }

  /**
   * Migrating an instance property to a new type is unsupported.
   */
  @Override
  public TypeModificationImpacts  migrateInstancePropertyType(Long migratingTypeId, String instancePropertyName, Long newInstanceTypeId) {
    throw new UnsupportedOperationException();
  }

  /**
   * Deactivated versions cannot be looked up by qualified name.
   */
  @Override
  public Datatype getLastVersionOfDeactivatedTypeByQualifiedName(QName qName) {
    throw new UnsupportedOperationException();
  }  

  /**
   * Bookmark paging over tracked datatypes throws for any bookmark and batch size.
   */
  @Override
  public ResultPageWithBookmark getTrackedDatatypes(IdBookmark bookmark, int batchSize) {
    throw new UnsupportedOperationException();
  }

  /**
   * Last versions cannot be fetched by id, and deactivated non-system ids cannot be listed.
   */
  @Override
  public Datatype[] getLastVersionOfTypes(Long[] typeIds) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Long[] getAllDeactivatedNonSystemTypeIds() {
    throw new UnsupportedOperationException();
  }

  /**
   * These flags throw rather than return false, so a caller cannot probe them safely on this
   * service.
   */
  @Override
  public boolean isDTEEnabledForDataStores() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isDTEEnabledForProcessModels() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isDTEEnabledForRules() {
    throw new UnsupportedOperationException();
  }

  /**
   * Version history cannot be deleted, for any id array.
   */
  @Override
  public void deleteVersionHistory(Long[] ids) throws InvalidTypeException {
    throw new UnsupportedOperationException();
  }

  /**
   * Locking, dependent locking, import creation, cleanup, unlocking and reactivation all throw;
   * none of these steps can be run on this service.
   */
  @Override
  public TypeModificationImpactsWithResultIds lockTypes(QName[] qualifiedNames) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TypeModificationImpactsWithResultIds lockDependentTypes(Long[] changingTypeIds,
      Long[] unchangingTypeIds) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public TypeModificationImpactsWithResultIds createImportingTypes(Long[] lockedTypeIds,
      Long[] dependentIds, QName[] newQnames, int flags) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TypeModificationImpactsWithResultList cleanupTypes() {
    throw new UnsupportedOperationException();
  }

  @Override
  public TypeModificationImpactsWithResultIds unlockTypes(Long[] typeIds) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TypeModificationImpactsWithResultList reactivateTypes(Long[] typeIds) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Referencing-type versions cannot be listed.
   */
  @Override
  public Long[] getAllVersionsOfReferencingTypes(Long[] typeIds) {
    throw new UnsupportedOperationException();
  }

  /**
   * Adds each given datatype as it stands to the collection from getDatatypes(), so that
   * collection must accept additions; no property of the datatypes is changed. The impacts wrap
   * the same array. A null array makes Arrays.asList throw NullPointerException before anything is
   * added.
   */
  @Override
  public TypeModificationImpacts setExternalTypeIdForTypes(Datatype[] datatypes) {
    getDatatypes().addAll(Arrays.asList(datatypes));
    return new TypeModificationImpacts(datatypes);
  }

  /**
   * Both diff overloads throw with the message "diff", unlike the message-less throws elsewhere in
   * this class.
   */
  @Override
  public Diff[] diff(Value from, Value to, int hint) {
    throw new UnsupportedOperationException("diff");
  }

  @Override
  public Diff[] diff(Value from, Value to) {
    throw new UnsupportedOperationException("diff");
  }
}
