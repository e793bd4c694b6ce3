/*
 * Stores data store configurations as versioned content objects under one root folder. Writes turn
 * each configuration bean into a content bean, and reads turn content beans back into
 * configuration beans. A draft is validated, given entity UUIDs and saved. Publishing saves the
 * draft, validates it through a data store validator (optionally updating the schema first),
 * creates a new published version that carries the draft's role map, then resets the draft's
 * modified flag. Latest-published lookups by id go through a static cache shared by all instances,
 * and most writes clear it along with several record caches. Loading the class creates the root
 * folder, or migrates the security of existing data stores once.
 */
package com.torneno.type.external.config.content;

import com.torneno.cache.AppianCacheFactory;
import com.torneno.common.JndiHelper;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.initialize.DefaultMigrationFlag;
import com.torneno.common.initialize.MigrationFlag;
import com.torneno.content.ExtendedContentService;
import com.torneno.object.versions.ContentIxWrapper;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.record.cache.RecordKeyTypeBySourceUuidCache;
import com.torneno.record.service.TableNameToReplicatedRecordTypeDefinitionIdCache;
import com.torneno.record.sources.systemconnector.SourceTableUrnToSourceFieldsCache;
import com.torneno.security.changelog.AuditLogLocationService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.Provider;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.Role;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentBeanFactory;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentRole;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.DataStoreValidator;
import com.torneno.type.external.ValidationResult;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.DataStoreConfigNotFoundException;
import com.torneno.type.external.config.DataStoreConfigNotPublishableException;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.DataStoreSecurityNotInheritableException;
import com.torneno.type.external.config.EntityNotFoundException;
import com.torneno.type.external.config.NoPublishedVersionException;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Instances built by the deprecated constructors use fixed content and type services. The others
 * resolve those services on every call from the service context provider. The extended content
 * service and two record caches are looked up on first use and then kept in fields.
 */
public class DataStoreConfigRepositoryContentImpl implements DataStoreConfigRepository {

  private static final Logger LOG = Logger.getLogger(DataStoreConfigRepositoryContentImpl.class);

  /**
   * Used only by migrate to list existing data stores. It takes the same two constructor values as
   * getContentFilter but sets no access level.
   */
  private static final ContentFilter filter = new ContentFilter(64, 100000);

  /**
   * migrate asks a migration flag with this name whether version 2 has occurred, and records it
   * only after finishing, so the migration keeps running at class load until it has completed
   * once.
   */
  static final String MIGRATION_FLAG_NAME = "DataStoreRootSecurity";
  public static final int DATASTORE_ROOT_SECURITY_MIGRATION = 2;

  /**
   * Null when built by the deprecated constructors, which supply cs and ts instead; the service
   * getters use it only when those fields are null.
   */
  private final ServiceContextProvider scp;

  private final ContentService cs;
  private final TypeService ts;
  protected final Provider<DatatypeModelRepository> dtmRepoProvider;
  /**
   * Filled by the first call to getExtendedContentService and reused afterwards, whatever service
   * context later callers pass.
   */
  private ExtendedContentService ecs;
  private TableNameToReplicatedRecordTypeDefinitionIdCache tableNameToReplicatedRecordTypeDefinitionIdCache;
  private SourceTableUrnToSourceFieldsCache sourceTableUrnToSourceFieldsCache;
  private RecordKeyTypeBySourceUuidCache recordKeyTypeBySourceUuidCache;


  /**
   * Static, so one cache serves every instance. It starts as a no-op implementation and is
   * replaced for all instances through setPublishedVersionCache.
   */
  private static DataStoreConfigPublishedVersionCache publishedVersionCache = new NoOpDataStorePublishedCache();

  /**
   * May be {@code null}.
   * <p>This field is meant to be used to override system properties
   */
  private Properties customTeneoProperties = null;

  @Deprecated
  public DataStoreConfigRepositoryContentImpl(ContentService cs, final Provider<DatatypeModelRepository> dtmRepoProvider) {
    // The type service is taken from the repository the provider returns at construction time, not
    // on each call.
    this(cs, dtmRepoProvider.get().getExtendedTypeService(),dtmRepoProvider);
  }

  @Deprecated
  public DataStoreConfigRepositoryContentImpl(ContentService cs, TypeService ts, final Provider<DatatypeModelRepository> dtmRepoProvider) {
    this.cs = cs;
    this.ts = ts;
    this.dtmRepoProvider = dtmRepoProvider;
    this.scp = null;
    this.tableNameToReplicatedRecordTypeDefinitionIdCache = null;
    // The record key-type cache is built from the named cache configuration. The
    // replicated-record-type and source-fields caches stay null until their getters first fetch
    // them.
    this.recordKeyTypeBySourceUuidCache = new RecordKeyTypeBySourceUuidCache.RecordKeyTypeBySourceUuidCacheImpl
        (AppianCacheFactory.getInstance().getCache("appian/cache/jcs-recordKeyTypeBySourceUuidCache-config.ccf"));
  }

  /**
   * Delegates with the same record key-type cache configuration as the deprecated constructor;
   * content and type services are resolved per call.
   */
  public DataStoreConfigRepositoryContentImpl(ServiceContextProvider scp, final Provider<DatatypeModelRepository> dtmRepoProvider) {
    this(scp, dtmRepoProvider, new RecordKeyTypeBySourceUuidCache.RecordKeyTypeBySourceUuidCacheImpl
        (AppianCacheFactory.getInstance().getCache("appian/cache/jcs-recordKeyTypeBySourceUuidCache-config.ccf")));
  }

  /**
   * Lets callers supply the record key-type cache directly. cs and ts stay null, so every service
   * lookup goes through scp.
   */
  public DataStoreConfigRepositoryContentImpl(ServiceContextProvider scp, final Provider<DatatypeModelRepository> dtmRepoProvider,
      RecordKeyTypeBySourceUuidCache recordKeyTypeBySourceUuidCache) {
    this.scp = scp;
    this.dtmRepoProvider = dtmRepoProvider;
    this.cs = null;
    this.ts = null;
    this.tableNameToReplicatedRecordTypeDefinitionIdCache = null;
    this.recordKeyTypeBySourceUuidCache = recordKeyTypeBySourceUuidCache;
  }

  /**
   * Without a fixed service, each call looks the service up from whatever context scp supplies at
   * that moment.
   */
  private ContentService getContentService() {
    if (cs != null) {
      return cs;
    }

    return ServiceLocator.getContentService(scp.get());
  }

  /**
   * Looked up by its registered service name; the cast assumes the service under that name
   * implements ExtendedContentService.
   */
  private ExtendedContentService getExtendedContentService(ServiceContext sc) {
    if (ecs == null) {
      ecs = (ExtendedContentService) ServiceLocator.getService(sc, "extended-content-service");
    }
    return ecs;
  }

  public TypeService getTypeService() {
    if (ts != null) {
      return ts;
    }

    return ServiceLocator.getTypeService(scp.get());
  }

  /**
   * Fetched from the application context on first use and kept in the field; the source-fields
   * cache getter below works the same way.
   */
  private TableNameToReplicatedRecordTypeDefinitionIdCache getTableNameToReplicatedRecordTypeDefinitionIdCache() {
    if (tableNameToReplicatedRecordTypeDefinitionIdCache == null) {
      tableNameToReplicatedRecordTypeDefinitionIdCache = ApplicationContextHolder.getBean(TableNameToReplicatedRecordTypeDefinitionIdCache.class);
    }
    return tableNameToReplicatedRecordTypeDefinitionIdCache;
  }

  private SourceTableUrnToSourceFieldsCache getSourceTableUrnToSourceFieldsCache() {
    if (sourceTableUrnToSourceFieldsCache == null) {
      sourceTableUrnToSourceFieldsCache = ApplicationContextHolder.getBean(SourceTableUrnToSourceFieldsCache.class);
    }
    return sourceTableUrnToSourceFieldsCache;
  }

  /**
   * Fields to update.
   */
  private static final Integer[] UPDATE_FIELDS = new Integer[] {ContentConstants.COLUMN_NAME, ContentConstants.COLUMN_DESCRIPTION,
      ContentConstants.COLUMN_ATTRIBUTES,};

  /**
   * Root folder to place all data store config content.
   */
  public static final Long DATA_STORE_CONFIGS_CONTENT_ROOT_ID;
  static {
    // Runs once when the class loads. The migration context is used only for security changes, and
    // the administrator context for lookup and creation. Any failure becomes
    // IllegalStateException, which makes class initialization itself fail, so the class cannot be
    // used in that JVM.
    final ServiceContext migrationServiceContext = ServiceContextFactory.getAdministratorServiceContextForMigration();
    final ContentService migrationContentService = ServiceLocator.getContentService(migrationServiceContext);
    final ServiceContext objectCreationServiceContext = ServiceLocator.getAdministratorServiceContext();
    final ContentService objectCreationContentService = ServiceLocator.getContentService(objectCreationServiceContext);

    // create the root content object if missing, otherwise migrate its security
    Long dataStoreConfigsRootId = objectCreationContentService.getIdByUuid("SYSTEM_DATA_STORE_CONFIGS_ROOT");
    // The security migration runs only on the branch where the root already existed; a freshly
    // created root skips it.
    if (dataStoreConfigsRootId == null) {
      LOG.info("The root content object for data stores does not exist, so creating it.");
      try {
        dataStoreConfigsRootId = createDataStoreConfigsRootFolder(objectCreationContentService);
      } catch (Exception e) {
        throw new IllegalStateException("Could not create the root content object for data stores.", e);
      }
      if (LOG.isInfoEnabled()) {
        LOG.info("Created root content object for data stores. id=" + dataStoreConfigsRootId);
      }
    } else {
      if (LOG.isInfoEnabled()) {
        LOG.info("The root content object for data stores already exists. id=" + dataStoreConfigsRootId);
      }
      try {
        migrate(migrationContentService, dataStoreConfigsRootId);
      } catch (Exception e) {
        throw new IllegalStateException("Could not update security on the root content object and migration of data stores.", e);
      }
    }

    // Reached only when one branch succeeded, because both failure paths throw first.
    DATA_STORE_CONFIGS_CONTENT_ROOT_ID = dataStoreConfigsRootId;

    // Registers DataStoreConfigContent as the bean class for the same subtype value the content
    // filters use, so the casts to DataStoreConfigContent throughout this class hold for content
    // read back from the service.
    ContentBeanFactory.setApplicationContentSubtypeClass(100000, DataStoreConfigContent.class);
  }

  /**
   * Only these columns are written by the draft update calls, so other content columns keep their
   * stored values. Subclasses may override the list.
   */
  protected Integer[] getUpdateFields() {
    return UPDATE_FIELDS;
  }

  /**
   * Passed to every create, createVersion and updateVersionFields call. When the content service
   * rejects a name, the methods here turn that into DuplicateNameException carrying the data store
   * name.
   */
  protected Integer getNameUniqueness() {
    return ContentConstants.UNIQUE_FOR_TYPE_AND_SUBTYPE_LATEST_VERSION;
  }

  /**
   * Passed with the filter to the children queries in getAll and deleteAllNonSystem.
   */
  protected Integer getModifiers() {
    return 0;
  }

  protected ContentFilter getContentFilter() {

    // A new filter on every call, so a caller that changes the filter never affects another query;
    // the access level is set only on this copy.
    final ContentFilter cf = new ContentFilter(64, 100000);
    cf.setAccessLevel(1);
    return cf;
  }

  /**
   * Validates and converts the bean, clears caches, then creates the content. The id and the
   * entities' back-links are set only after the create succeeds, but the new entity UUIDs are
   * assigned beforehand and stay on dsc even if the create fails. Privilege and duplicate-UUID
   * exceptions pass through, a name clash becomes DuplicateNameException, and anything else
   * becomes IllegalStateException.
   */
  @Override
  public Long createDraft(final PersistedDataStoreConfig dsc) throws PrivilegeException, DuplicateNameException, DuplicateUuidException {

    // convert DSC to content object (set up things as needed)
    final DataStoreConfigContent c = prepareDataStoreConfigAndGetContentObject(dsc, true);

    // clear cache
    clearEntitiesFromCaches(dsc.getEntities());

    // create
    final Long dscId;
    try {
      dscId = getContentService().create(c, getNameUniqueness());
    } catch (PrivilegeException e) {
      throw e;
    } catch (InsufficientNameUniquenessException e) {
      throw new DuplicateNameException(ErrorCode.DATA_STORE_DUPLICATE_NAME, dsc.getName());
    } catch (DuplicateUuidException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not create the data store draft: " + dsc + " (content bean: " + c + ").", e);
    }

    // set the id in this instance
    dsc.setId(dscId);
    // Runs after setId so each entity points at a configuration that already carries its id.
    setDataStoreConfigIdInEntities(dsc);

    return dscId;
  }

  /**
   * Same sequence as createDraft, but the content is created through the extended content service
   * with the given version UUID and history. sc matters only if the extended service has not been
   * looked up yet.
   */
  @Override
  public Long createDraftForImport(final PersistedDataStoreConfig dsc, String versionUuid, DesignObjectVersion[] history, ServiceContext sc)
      throws PrivilegeException, DuplicateNameException, DuplicateUuidException {

    // convert DSC to content object (set up things as needed)
    final DataStoreConfigContent c = prepareDataStoreConfigAndGetContentObject(dsc, true);

    // clear cache
    clearEntitiesFromCaches(dsc.getEntities());

    // create
    final Long dscId;
    try {
      dscId = getExtendedContentService(sc).createForImport(c, versionUuid, history, getNameUniqueness());
    } catch (PrivilegeException e) {
      throw e;
    } catch (InsufficientNameUniquenessException e) {
      throw new DuplicateNameException(ErrorCode.DATA_STORE_DUPLICATE_NAME, dsc.getName());
    } catch (DuplicateUuidException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not create the data store draft: " + dsc + " (content bean: " + c + ").", e);
    }

    // set the id in this instance
    dsc.setId(dscId);
    setDataStoreConfigIdInEntities(dsc);

    return dscId;
  }
  /**
   * Sets up the data store config instance that is to be saved. Updates the UUID for all newly created entities. Updates the "modifiedDraft" flag.
   * Returns an equivalent content object which can be saved.
   *
   * @param dsc The data store config bean instance that is to be saved.
   * @param isModifiedDraft The value for the "modifiedDraft" flag. Must be {@code true} for drafts and {@code false} for published versions.
   * @return An equivalent content object which can be saved.
   */
  private DataStoreConfigContent prepareDataStoreConfigAndGetContentObject(final PersistedDataStoreConfig dsc, final boolean isModifiedDraft) {

    // update/set default values
    validateDataStoreConfig(dsc);
    // UUIDs are assigned after validation, which accepts null UUIDs and only rejects ones
    // containing "@". The content bean is built last so it carries both the new UUIDs and the
    // modified-draft flag.
    assignUuidsToNewEntities(dsc);

    // set modified draft status
    dsc.setModifiedDraft(isModifiedDraft);

    // convert to content bean
    return new DataStoreConfigContent(dsc);
  }

  /**
   * Each entity's full UUID is removed from the key-type cache, while the other two record caches
   * and the published cache are cleared entirely. Callers run this before writing content, so the
   * caches are emptied even if the write then fails.
   */
  private void clearEntitiesFromCaches(List<PersistedEntity> entities) {
    for (PersistedEntity entity : entities) {
      String fullUuid = entity.getFullUuid();
      recordKeyTypeBySourceUuidCache.remove(fullUuid);
    }

    getTableNameToReplicatedRecordTypeDefinitionIdCache().clear();
    getSourceTableUrnToSourceFieldsCache().clear();
    publishedVersionCache.clear();
  }

  /**
   * Replaces an invalid JNDI name on the data store with a fixed one.
   */
  public static void ensureValidDataSourceKey(PersistedDataStoreConfig dsc) {
    // Public and static so it can be used outside the save path. It rewrites the key only when
    // JndiHelper reports it invalid, and logs both the old and the new value.
    String dataSourceKey = dsc.getDataSourceKey();
    if (JndiHelper.invalidDataSourceKey(dataSourceKey)) {
      dsc.setDataSourceKey(JndiHelper.fixDataSourceKey(dataSourceKey));
      LOG.warn("Detected attempt to save a data store with invalid JNDI name[" + dataSourceKey + "]; changing the JNDI name to ["
          + dsc.getDataSourceKey() + "].");
    }
  }

  /**
   * Performs some predefined validation checks on data store data.
   *
   * @throws AppianRuntimeException If an unmet condition is encountered.
   */
  private void validateDataStoreConfig(final PersistedDataStoreConfig dsc) {

    // For tracking the data of each entity.
    final MultiMap typeIdNamesMultiMap = new MultiHashMap();

    // Check data store config bean.
    if (StringUtils.isBlank(dsc.getName())) {
      // Blank covers null, empty and whitespace-only names. A name like " x" passes this check and
      // fails the next one.
      throw new AppianRuntimeException(ErrorCode.DATA_STORE_CONFIG_NAME_EMPTY);
    }

    if (hasLeadingOrTrailingWhitespace(dsc.getName())) {
      throw new AppianRuntimeException(ErrorCode.DATA_STORE_CONFIG_NAME_WHITESPACE);
    }

    if (StringUtils.isBlank(dsc.getDataSourceKey())) {
      throw new AppianRuntimeException(ErrorCode.DATA_STORE_CONFIG_DATASOURCE_EMPTY);
    }

    // Only a non-blank key reaches here; an invalid one is rewritten on dsc in place instead of
    // being rejected.
    ensureValidDataSourceKey(dsc);

    // validate all entities
    final List<PersistedEntity> allEntities = dsc.getEntities();
    // Entity checks stop at the first failing entity and report 1-based positions, so the first
    // entity in the list is reported as 1.
    for (int i = 0; i < allEntities.size(); i++) {
      final PersistedEntity entity = dsc.getEntities().get(i);
      final String name = entity.getName();
      final String uuid = entity.getUuid();
      final Long type = entity.getTypeRef().getId();

      // Check entity instance.
      if (StringUtils.isBlank(name)) {
        throw new AppianRuntimeException(ErrorCode.ENTITY_CONFIG_NAME_EMPTY, i + 1);
      }

      if (hasLeadingOrTrailingWhitespace(name)) {
        throw new AppianRuntimeException(ErrorCode.ENTITY_CONFIG_NAME_WHITESPACE, i + 1);
      }

      // uuid must not contain "@"
      if (uuid != null && uuid.contains("@")) {
        throw new AppianRuntimeException(ErrorCode.ENTITY_CONFIG_BAD_UUID, name, "@");
      }

      // All per-entity checks finish before the duplicate-type loop below, so a per-entity error
      // is reported in preference to a duplicate type.
      if (type == null) {
        throw new AppianRuntimeException(ErrorCode.ENTITY_CONFIG_TYPE_EMPTY, name);
      }

      // track names for each unique type ID
      typeIdNamesMultiMap.put(type, name);
    }

    // Check if each entity has a unique type.
    for (final Object type : typeIdNamesMultiMap.keySet()) {
      // MultiHashMap keeps every value put under a key, so get returns all names for that type id.
      // Example: entities A and B both with type 7 give {7=[A, B]}; the size 2 exceeds 1, so the
      // error names the type and lists [A, B].
      final Collection<?> coll = (Collection<?>) typeIdNamesMultiMap.get(type);
      if (coll.size() > 1) {
        final String typeName = DatatypeUtils.getDatatypeLogStringSafe((Long) type);
        throw new AppianRuntimeException(ErrorCode.ENTITY_CONFIG_TYPE_DUPLICATE, typeName, coll);
      }
    }
  }

  /**
   * Null and empty strings count as having no surrounding whitespace; otherwise only the first and
   * last characters are tested, so "a b" gives false and "a " gives true.
   */
  private boolean hasLeadingOrTrailingWhitespace(final String s) {
    if (s == null || s.isEmpty()) {
      return false;
    }
    return (Character.isWhitespace(s.charAt(0)) || Character.isWhitespace(s.charAt(s.length() - 1)));
  }

  /**
   * This method assumes that the DSC has undergone validation, and therefore will not perform thorough validation. Sets a new UUID on any new entities
   * that do not have one set.
   */
  private void assignUuidsToNewEntities(final PersistedDataStoreConfig dsc) {
    // Blank means null, empty or whitespace-only, and such UUIDs are replaced with a random one.
    // Existing UUIDs are kept, so saving the same bean again keeps the UUIDs assigned the first
    // time.
    for (final PersistedEntity entity : dsc.getEntities()) {

      // only fill in the UUID for new entities
      if (!StringUtils.isBlank(entity.getUuid())) {
        continue;
      }

      // force (re)generation of UUID
      entity.setUuid(UUID.randomUUID().toString());
    }
  }

  /**
   * Sets each entity's reference back to its owning configuration bean; callers run it after the
   * id is known.
   */
  private void setDataStoreConfigIdInEntities(PersistedDataStoreConfig dsc) {
    // for each entity
    for (PersistedEntity entity : dsc.getEntities()) {

      // set ID
      entity.setDataStoreConfig(dsc);
    }
  }

  /**
   * Requires an existing id and writes only the update fields onto the draft. An id unknown to the
   * content service surfaces as DataStoreConfigNotFoundException.
   */
  @Override
  public void updateDraft(final PersistedDataStoreConfig dsc) throws DataStoreConfigNotFoundException, PrivilegeException, DuplicateNameException {

    // verify id is not null
    if (dsc.getId() == null) {
      // Thrown before validation or cache clearing, so a missing id leaves dsc and the caches
      // untouched.
      throw new NullPointerException("The data store id must not be blank.");
    }

    // convert DSC to content object (set up things as needed)
    final DataStoreConfigContent c = prepareDataStoreConfigAndGetContentObject(dsc, true);

    // clear cache
    clearEntitiesFromCaches(dsc.getEntities());

    // update
    updateDraftContentFields(dsc, c);

    setDataStoreConfigIdInEntities(dsc);
  }

  /**
   * Same sequence as updateDraft, but the write goes through the extended content service with the
   * given version UUID and history.
   */
  @Override
  public void updateDraftForImport(final PersistedDataStoreConfig dsc, String versionUuid, DesignObjectVersion[] history, ServiceContext sc)
      throws DataStoreConfigNotFoundException, PrivilegeException, DuplicateNameException {

    // verify id is not null
    if (dsc.getId() == null) {
      throw new NullPointerException("The data store id must not be blank.");
    }

    // convert DSC to content object (set up things as needed)
    final DataStoreConfigContent c = prepareDataStoreConfigAndGetContentObject(dsc, true);

    // clear cache
    clearEntitiesFromCaches(dsc.getEntities());

    // update
    updateDraftContentFieldsForImport(dsc, c, versionUuid, history, sc);

    setDataStoreConfigIdInEntities(dsc);
  }

  /**
   * Targets ContentConstants.VERSION_ORIGINAL with the configured columns. InvalidContentException
   * maps to not found, a name clash to DuplicateNameException, privilege errors pass through, and
   * anything else becomes IllegalStateException.
   */
  private void updateDraftContentFields(final PersistedDataStoreConfig dsc, final DataStoreConfigContent c)
      throws DataStoreConfigNotFoundException, PrivilegeException, DuplicateNameException {
    try {
      getContentService().updateVersionFields(c, ContentConstants.VERSION_ORIGINAL, getUpdateFields(), getNameUniqueness());

    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(dsc.getId(), e);
    } catch (PrivilegeException e) {
      throw e;
    } catch (InsufficientNameUniquenessException e) {
      throw new DuplicateNameException(ErrorCode.DATA_STORE_DUPLICATE_NAME, dsc.getName());
    } catch (Exception e) {
      throw new IllegalStateException("Could not update the data store draft: " + dsc + " (content bean: " + c + ").", e);
    }
  }

  /**
   * Same exception mapping as updateDraftContentFields, applied to the import write through the
   * extended content service.
   */
  private void updateDraftContentFieldsForImport(final PersistedDataStoreConfig dsc, final DataStoreConfigContent c, String versionUuid,
      DesignObjectVersion[] history, ServiceContext sc) throws DataStoreConfigNotFoundException, PrivilegeException, DuplicateNameException {
    try {
      getExtendedContentService(sc).updateVersionFieldsForImport(c, ContentConstants.VERSION_ORIGINAL, getUpdateFields(), versionUuid, history,
          getNameUniqueness());

    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(dsc.getId(), e);
    } catch (PrivilegeException e) {
      throw e;
    } catch (InsufficientNameUniquenessException e) {
      throw new DuplicateNameException(ErrorCode.DATA_STORE_DUPLICATE_NAME, dsc.getName());
    } catch (Exception e) {
      throw new IllegalStateException("Could not update the data store draft: " + dsc + " (content bean: " + c + ").", e);
    }
  }

  /**
   * Publishes without updating the data source schema.
   */
  @Override
  public PersistedDataStoreConfig createVersion(final PersistedDataStoreConfig dsc)
      throws PrivilegeException, DuplicateNameException, DataStoreConfigNotFoundException, DataStoreConfigNotPublishableException,
      DuplicateUuidException {
    return createVersion(dsc, false);
  }

  /**
   * Saves the draft first (create when there is no id, update otherwise), then validates, then
   * creates the published version with the draft's role map, and finally writes the cleared
   * modified flag back onto the draft. Draft-save exceptions reach the caller as declared. From
   * validation onward, every failure other than DataStoreConfigNotPublishableException is wrapped
   * into one, including privilege or name errors raised while creating the version.
   */
  @Override
  public PersistedDataStoreConfig createVersion(PersistedDataStoreConfig dsc, final boolean updateSchema)
      throws PrivilegeException, DuplicateNameException, DataStoreConfigNotFoundException, DataStoreConfigNotPublishableException,
      DuplicateUuidException {

    Long id = dsc.getId();

    // peek at the ID to determine if the data store needs to be saved as a draft first
    if (id == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Creating a new draft for the data store: " + dsc);
      }

      // create
      id = createDraft(dsc);
      dsc.setId(id);

    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Updating the draft for the data store: " + dsc);
      }

      // update
      updateDraft(dsc);
    }

    // Declared outside the try so finally can close it; validateDataStore returns it still open
    // after success.
    DataStoreValidator dsv = null;

    try {

      try {

        // On failure validateDataStore closes its own validator and throws, so dsv stays null and
        // finally has nothing to close.
        dsv = validateDataStore(dsc, updateSchema);

        // everything passed muster - we can use this version for runtime
        dsc.setModifiedDraft(false);
        DataStoreConfigContent c = new DataStoreConfigContent(dsc);

        LOG.debug("Creating a new published version for the data store...");
        // dsc is replaced with the bean read back from the newly created version, so the caller
        // receives what was stored rather than the bean it passed in.
        c = createVersionMaintainRoleMap(c);
        dsc = c.getDataStoreConfig();
        // A failure here is only logged: the published version already exists, so the method still
        // returns it.
        try {
          LOG.debug("Updating the data store draft \"isModifiedDraft\" flag...");
          // set the isModifiedDraft() flag on the draft

          updateDraftContentFields(dsc, c);
        } catch (Exception e) {
          LOG.error("Error trying to update \"isModifiedDraft\" flag after publishing the data store: " + dsc, e);
        }
      } catch (DataStoreConfigNotPublishableException e) {
        throw e; // just rethrow this exception
      } catch (Exception e) {
        // Unexpected exception - unable to validate/publish data store
        throw new DataStoreConfigNotPublishableException(dsc, e);
      }
    } finally {
      // Cleared whether publishing succeeded or failed, so no stale published bean survives a
      // partial run.
      publishedVersionCache.clear();

      // clean up the data store validator
      if (dsv != null) {
        try {
          dsv.close();
        } catch (Exception e) {
          LOG.error("Error closing data store validator: " + dsv, e);
        }
      }
    }

    return dsc;
  }

  /**
   * Unlike createVersion, no draft is saved first; dsc must already be stored, since the role map
   * is read using the content bean's id.
   */
  @Override
  public PersistedDataStoreConfig createVersionForImport(PersistedDataStoreConfig dsc, boolean updateSchema, String versionUuid, DesignObjectVersion[] history,
      ServiceContext sc) throws PrivilegeException, DuplicateNameException, DataStoreConfigNotFoundException, DataStoreConfigNotPublishableException,
      DuplicateUuidException {

    DataStoreValidator dsv = null;

    try {
      try {

        dsv = validateDataStore(dsc, updateSchema);

        // everything passed muster - we can use this version for runtime
        dsc.setModifiedDraft(false);
        DataStoreConfigContent c = new DataStoreConfigContent(dsc);

        LOG.debug("Creating a new published version for the data store...");

        // Role map read, version creation and role map write all go through the extended content
        // service with the import version UUID and history.
        c = createVersionMaintainRoleMapForImport(c, versionUuid, history, sc);
        dsc = c.getDataStoreConfig();
        try {
          LOG.debug("Updating the data store draft \"isModifiedDraft\" flag...");
          // set the isModifiedDraft() flag on the draft

          updateDraftContentFields(dsc, c);
        } catch (Exception e) {
          LOG.error("Error trying to update \"isModifiedDraft\" flag after publishing the data store: " + dsc, e);
        }
      } catch (DataStoreConfigNotPublishableException e) {
        throw e; // just rethrow this exception
      } catch (Exception e) {
        // Unexpected exception - unable to validate/publish data store
        throw new DataStoreConfigNotPublishableException(dsc, e);
      }
    } finally {
      publishedVersionCache.clear();

      // clean up the data store validator
      if (dsv != null) {
        try {
          dsv.close();
        } catch (Exception e) {
          LOG.error("Error closing data store validator: " + dsv, e);
        }
      }
    }

    return dsc;
  }

  /**
   * Returns an open validator only when validation passes; on an exception or an invalid result it
   * closes the validator itself before throwing. Example: when validateAll reports one entity as
   * invalid, the caller receives DataStoreConfigNotPublishableException carrying that result, and
   * no validator.
   */
  private DataStoreValidator validateDataStore(PersistedDataStoreConfig dsc, boolean updateSchema)
      throws DataStoreConfigNotPublishableException {
    DataStoreValidator dsv = null;

    ValidationResult validationResult;
    try {

      // initialize the data store validator
      dsv = getValidator(dsc);

      // The schema update runs before validation, so the validation checks the updated schema.
      if (updateSchema) {

        // update the data source schema
        LOG.debug("Updating the data source schema...");
        updateSchema(dsv);
      }

      // validate the data store for runtime use
      LOG.debug("Validating the data store for runtime use...");
      validationResult = validate(dsv);

    } catch (Exception e) {
      closeValidator(dsv);
      // Unexpected exception - unable to validate/publish data store
      throw new DataStoreConfigNotPublishableException(dsc, e);
    }

    // Failed validation results are thrown with their result attached. The validator is not
    // returned, so it is closed here.
    if (!validationResult.isValid()) {
      closeValidator(dsv);
      // One or more entities could not be validated
      throw new DataStoreConfigNotPublishableException(dsc, validationResult);
    }
    return dsv;
  }

  /**
   * Accepts null, and only logs close errors, so the failure that led here is the one the caller
   * sees.
   */
  private void closeValidator(final DataStoreValidator dsv) {
    if (dsv != null) {
      try {
        dsv.close();
      } catch (Exception e) {
        LOG.error("Error closing data store validator: " + dsv, e);
      }
    }
  }

  /**
   * Creates a new published version and applies the role map of the existing object to it.
   */
  private DataStoreConfigContent createVersionMaintainRoleMap(final DataStoreConfigContent c)
      throws InvalidContentException, NotLockOwnerException, PendingApprovalException, ContentExpiredException, StorageLimitException, PrivilegeException,
      InsufficientNameUniquenessException {

    final ContentService contentService = getContentService();
    // The role map is read before the new version exists and then applied to the first id of the
    // created version.
    ContentRoleMap roleMap = contentService.getRoleMap(c.getId(), false);

    Long newVersionId = contentService.createVersion(c, getNameUniqueness()).getId()[0];
    try {
      // The role map write runs with the audit-log location set to OBJECT_CREATION.
      // Throwables.propagate rethrows unchecked exceptions as they are and wraps checked ones in
      // RuntimeException.
      AuditLogLocationService.runWithLocation(AuditLogLocationService.Location.OBJECT_CREATION, () -> {
        contentService.setRoleMap(newVersionId, roleMap, false);
      });
    } catch (Exception e) {
      Throwables.propagate(e);
    }

    // Reads the new version back by its content id, so the caller gets the stored state, including
    // the applied role map.
    DataStoreConfigContent newVersion = getVersionById(newVersionId);

    return newVersion;
  }

  /**
   * By default updates the schema of the data source. Can be overridden to run some test SQL statements to validate that the DDL credentials have the
   * required permissions.
   * 
   * @param dsv The data source validator.
   * @throws AppianException If a required resource could not be accessed.
   */
  protected void updateSchema(final DataStoreValidator dsv) throws AppianException {
    // Hook for subclasses, which may replace the schema update with their own checks.
    dsv.executeSchemaUpdateDdl();
  }

  private DataStoreConfigContent createVersionMaintainRoleMapForImport(DataStoreConfigContent c, String versionUuid, DesignObjectVersion[] history,
      ServiceContext sc)
      throws InvalidContentException, NotLockOwnerException, PendingApprovalException, ContentExpiredException, StorageLimitException, PrivilegeException,
      InsufficientNameUniquenessException {

    ecs = getExtendedContentService(sc);
    // Same role-map copy as createVersionMaintainRoleMap, done with the extended content service's
    // import calls.
    final ContentRoleMap roleMap = ecs.getRoleMap(c.getId(), false);

    Long newVersionId = ecs.createVersionForImport(c, versionUuid, history, getNameUniqueness()).getId()[0];
    try {
      AuditLogLocationService.runWithLocation(AuditLogLocationService.Location.OBJECT_CREATION, () -> {
        ecs.setRoleMapForImport(newVersionId, roleMap, false);
      });
    } catch (Exception e) {
      Throwables.propagate(e);
    }

    DataStoreConfigContent newVersion = getVersionById(newVersionId);

    return newVersion;
  }

  @Override
  public PersistedDataStoreConfig getDraft(final Long id) throws DataStoreConfigNotFoundException, PrivilegeException {

    // specify target version directly
    final Integer targetVersionNumber = PersistedDataStoreConfig.VERSION_NUMBER_DRAFT;

    try {

      // An invalid version for the draft number is treated as impossible and becomes
      // IllegalStateException.
      return getVersion(id, targetVersionNumber);

    } catch (InvalidVersionException e) {
      throw new IllegalStateException("Could not retrieve the draft version (#" + targetVersionNumber + ") of the data store with id: " + id, e);
    }
  }


  @Override
  public ContentIxWrapper getDraftWithHistory(Long id, ServiceContext sc) {

    try {
      // Every exception, including not found and privilege errors, is wrapped in
      // IllegalStateException.
      ContentIxWrapper ixWrapper = getExtendedContentService(sc).getVersionWithHistory(id, ContentConstants.VERSION_ORIGINAL);
      return ixWrapper;
    } catch (Exception e) {
      throw new IllegalStateException("Could not retrieve the draft version of the data store with id: " + id, e);
    }
  }

  @Override
  public PersistedDataStoreConfig getLatestPublishedVersion(final Long id)
      throws DataStoreConfigNotFoundException, PrivilegeException, NoPublishedVersionException {

    // specify target version directly
    final Integer targetVersionNumber = PersistedDataStoreConfig.VERSION_NUMBER_LATEST;

    PersistedDataStoreConfig dsc;
    try {
      // The cache is consulted first; only on a miss is the latest version read from the content
      // service.
      final Optional<PersistedDataStoreConfig> possibleDsc = publishedVersionCache.getById(id, getContentService());
      if (possibleDsc.isPresent()) {
        dsc = possibleDsc.get();
      } else {
        dsc = getVersion(id, targetVersionNumber);
        // The result goes to the cache before the draft check below, so a configuration that has
        // only a draft is handed to the cache too.
        publishedVersionCache.addPersistedDataStoreConfigToCache(dsc);
      }
    } catch (InvalidVersionException e) {
      throw new IllegalStateException("Could not retrieve the latest version (#" + targetVersionNumber + ") of the data store with id: " + id, e);
    }

    // When the latest version is still the draft, nothing has been published, and the exception
    // carries that draft.
    if (PersistedDataStoreConfig.VERSION_NUMBER_DRAFT.equals(dsc.getVersionNumber())) {
      throw new NoPublishedVersionException(id, dsc);
    }

    return dsc;
  }

  @Override
  public PersistedDataStoreConfig getLatestPublishedVersion(final String uuid)
      throws DataStoreConfigNotFoundException, PrivilegeException, NoPublishedVersionException {

    // specify target version directly
    final Integer targetVersionNumber = PersistedDataStoreConfig.VERSION_NUMBER_LATEST;

    PersistedDataStoreConfig dsc;
    try {

      // The UUID lookup bypasses the published cache and reads the content service every time.
      dsc = getVersion(uuid, targetVersionNumber);
    } catch (InvalidVersionException e) {
      throw new IllegalStateException("Could not retrieve the latest version (#" + targetVersionNumber + ") of the data store with uuid: " + uuid, e);
    }

    if (PersistedDataStoreConfig.VERSION_NUMBER_DRAFT.equals(dsc.getVersionNumber())) {
      throw new NoPublishedVersionException(uuid, dsc);
    }

    return dsc;
  }

  @Override
  public Set<ContentRole> toRoleSet(final ContentRoleMap roleMap) {
    // TreeSet orders roles by their natural ordering and keeps only one of any roles that compare
    // equal; a null roleMap fails here.
    final Set<ContentRole> roleSet = new TreeSet<ContentRole>(Arrays.asList(roleMap.getRoles()));
    return roleSet;
  }

  @Override
  public Set<ContentRole> getRoleSet(final Long id) throws DataStoreConfigNotFoundException {
    try {
      // Only InvalidContentException is translated; the map is read with the same false flag used
      // when roles are copied onto new versions.
      final ContentRoleMap roleMap = getContentService().getRoleMap(id, false);
      return toRoleSet(roleMap);
    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(id, e);
    }
  }

  @Override
  public void setRoleSet(final Long id, final Set<ContentRole> roleSet) throws DataStoreConfigNotFoundException, PrivilegeException {
    try {
      final ContentRoleMap contentRoleMap = new ContentRoleMap();
      // The role set replaces the map on every version, and the cache is cleared because cached
      // beans were read under the old roles.
      contentRoleMap.setRoles(roleSet.toArray(new ContentRole[0]));
      getContentService().setRoleMapForAllVersions(id, contentRoleMap, false);
      
      // The publishedVersionCache caches the dsc, so we need to clear it when roleset changes
      publishedVersionCache.clear();
    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(id, e);
    } catch (PrivilegeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not set the role map of the data store with id: " + id + ". Role set: " + roleSet, e);
    }
  }

  @Override
  public void setRoleSetForImport(final Long id, final Set<ContentRole> roleSet, ServiceContext sc) throws DataStoreConfigNotFoundException, PrivilegeException {
    try {
      final ContentRoleMap contentRoleMap = new ContentRoleMap();
      // Applies the role set through the extended service's import call, starting from
      // ContentConstants.VERSION_ORIGINAL; this path does not clear the published cache.
      contentRoleMap.setRoles(roleSet.toArray(new ContentRole[roleSet.size()]));
      getExtendedContentService(sc).setRoleMapForAllVersionsForImport(id, ContentConstants.VERSION_ORIGINAL, contentRoleMap, false);
    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(id, e);
    } catch (PrivilegeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not set the role map of the data store with id: " + id + ". Role set: " + roleSet, e);
    }
  }

  @Override
  public PersistedDataStoreConfig getVersion(final Long id, final Integer versionNumber)
      throws DataStoreConfigNotFoundException, InvalidVersionException, PrivilegeException {
    // Both arguments are required. Repository version numbers become content version numbers by
    // adding one, except the LATEST constant, which maps to the content service's current version.
    // Example: versionNumber 2 requests content version 3.
    if (id == null || versionNumber == null) {
      throw new NullPointerException("The id and version number must not be null.");
    }

    // versions are numbered differently for draft and published versions
    final Integer contentVersionNumber =
        versionNumber.equals(PersistedDataStoreConfig.VERSION_NUMBER_LATEST) ? ContentConstants.VERSION_CURRENT.intValue() : versionNumber + 1;

    try {

      // get the version
      final DataStoreConfigContent c = (DataStoreConfigContent) getContentService().getVersion(id, contentVersionNumber);
      return c.getDataStoreConfig();

    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(id, e);
    } catch (InvalidVersionException e) {
      throw e;
    } catch (PrivilegeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not retrieve version #" + versionNumber + " of the data store with id: " + id, e);
    }
  }

  @Override
  public ContentIxWrapper getVersionForExport(final Long id, ServiceContext sc)
      throws DataStoreConfigNotFoundException, InvalidVersionException, PrivilegeException {
    // Returns the wrapper produced by updateHistoryForExport; not found and privilege errors are
    // translated as in getVersion.
    try {

      // get the version
      return getExtendedContentService(sc).updateHistoryForExport(id); //get latest version

    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(id, e);
    } catch (InvalidVersionException e) {
      throw e;
    } catch (PrivilegeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not retrieve latest version of the data store with id: " + id, e);
    }
  }

  @Override
  public PersistedDataStoreConfig getVersion(final String uuid, final Integer versionNumber)
      throws DataStoreConfigNotFoundException, InvalidVersionException, PrivilegeException {
    // Same version mapping and exception handling as the id-based overload, looked up by UUID
    // instead.
    if (uuid == null || versionNumber == null) {
      throw new NullPointerException("The id and version number must not be null.");
    }

    // versions are numbered differently for draft and published versions
    final Integer contentVersionNumber =
        versionNumber.equals(PersistedDataStoreConfig.VERSION_NUMBER_LATEST) ? ContentConstants.VERSION_CURRENT.intValue() : versionNumber + 1;

    try {

      // get the version
      final DataStoreConfigContent c = (DataStoreConfigContent) getContentService().getVersion(uuid, contentVersionNumber);
      return c.getDataStoreConfig();

    } catch (InvalidContentException e) {
      throw new DataStoreConfigNotFoundException(uuid, e);
    } catch (InvalidVersionException e) {
      throw e;
    } catch (PrivilegeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not retrieve version #" + versionNumber + " of the data store with uuid: " + uuid, e);
    }
  }

  @Override
  public ResultList getVersionsList(final Long[] ids, final Integer versionNumber) throws InvalidVersionException {
    try {
      // The content service's results hold only the successful entries, in order, while the result
      // codes cover every requested id. The loop spreads the results back out by position.
      // Example: codes [1, 0, 1] with results [A, B] give [A, null, B].
      final ResultList r = getContentService().getVersionsList(ids, versionNumber, 255);
      final PersistedDataStoreConfig[] dataStoreConfigs = new PersistedDataStoreConfig[r.getResultCodes().length];

      int validCount = 0;
      for (int i = 0; i < r.getResultCodes().length; i++) {
        final Integer resultCode = r.getResultCodes()[i];
        // A code of zero or less marks an id with no result, so its slot stays null and validCount
        // is not advanced.
        if (resultCode <= 0) {
          dataStoreConfigs[i] = null;
        } else {
          final DataStoreConfigContent dscc = (DataStoreConfigContent) r.getResults()[validCount];
          dataStoreConfigs[i] = dscc.getDataStoreConfig();
          validCount++;
        }
      }

      r.setResults(dataStoreConfigs);
      return r;
    } catch (InvalidTypeMaskException e) {
      // The checked type-mask exception becomes a RuntimeException.
      throw Throwables.propagate(e);
    }
  }


  @Override
  public void deleteAllNonSystem() {

    // get the root ID
    final Long rootId = DATA_STORE_CONFIGS_CONTENT_ROOT_ID;

    // Deletes the ids that the children query under the root returns for this filter and
    // modifiers. Only the key-type and published caches are cleared here, and any failure becomes
    // IllegalStateException.
    final ContentFilter filter = getContentFilter();
    final Integer modifiers = getModifiers();

    try {
      recordKeyTypeBySourceUuidCache.clear();
      publishedVersionCache.clear();
      final ContentService contentService = getContentService();
      final Long[] ids = contentService.getAllChildrenIds(rootId, filter, modifiers);
      contentService.delete(ids, true);
    } catch (Exception e) {
      throw new IllegalStateException("Could not delete all non-system data stores. rootId=" + rootId, e);
    }
  }

  @Override
  public void delete(final Collection<Long> ids) throws DataStoreConfigNotFoundException, PrivilegeException {
    // The collection must be non-null, non-empty and free of null elements.
    if (ids == null || ids.isEmpty() || ids.contains(null)) {
      throw new NullPointerException("The ids must not be null/empty.");
    }

    final Long[] idsArr = ids.toArray(new Long[ids.size()]);

    try {

      final ContentService contentService = getContentService();
      // Current versions are read before deleting so that each data store's UUID and entities are
      // still available afterwards.
      final Content[] contentArr = (Content[]) contentService.getVersionsList(idsArr, ContentConstants.VERSION_CURRENT, 255).getResults();
      contentService.delete(idsArr, true);

      // The factory is notified and the caches are cleared only after the delete call succeeded.
      final DataStoreFactory dataStoreFactory = getDataStoreFactory();
      for (final Content c : contentArr) {
        final DataStoreConfigContent dataStore = (DataStoreConfigContent) c;
        dataStoreFactory.notifyOfDataStoreDeletion(dataStore.getUuid());
        clearEntitiesFromCaches(dataStore.getDataStoreConfig().getEntities());
      }

    } catch (InvalidContentException e) {
      // The not-found exception carries the whole id collection, not just the missing id.
      throw new DataStoreConfigNotFoundException(ids, e);
    } catch (PrivilegeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Could not delete the data stores with ids: " + ids, e);
    }
  }

  /**
   * Takes the content id of a specific version, as returned by createVersion, not the data store
   * id.
   */
  private DataStoreConfigContent getVersionById(final Long dscContentVersionId) throws InvalidContentException, PrivilegeException {
    return (DataStoreConfigContent) getContentService().getContent(dscContentVersionId);
  }

  @Override
  public PersistedEntity getLatestPublishedVersionEntity(final String id)
      throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException {
    if (id == null) {
      throw new NullPointerException("The entity id must not be null.");
    }

    final CompositeId compositeId = CompositeId.valueOf(id);
    // The string is split into the data store id and the entity UUID by CompositeId.valueOf.
    return getLatestPublishedVersionEntity(compositeId.dscId, compositeId.entityUuid);
  }

  @Override
  public PersistedEntity getLatestPublishedVersionEntityByUuid(final String entityUuid)
      throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException {

    // Guava throws NullPointerException here when the UUID is null.
    Preconditions.checkNotNull(entityUuid);

    final CompositeUuid uuid = CompositeUuid.valueOf(entityUuid);
    // The composite UUID is split into the data store UUID and the entity UUID, so this path uses
    // the uncached UUID lookup.
    return getLatestPublishedVersionEntity(uuid.dataStoreUuid, uuid.entityUuid);
  }

  @Override
  public ResultList getLatestPublishedVersionEntitiesResultList(final String... entityIds) {

    // The entities and codes arrays are parallel: code 1 means found, 0 means no privilege, and -1
    // means any other failure.
    final ResultList resultList = new ResultList();

    // set initial result objects
    final PersistedEntity[] entities = new PersistedEntity[entityIds.length];
    final Integer[] codes = new Integer[entityIds.length];

    // get entities
    for (int i = 0; i < entityIds.length; i++) {
      try {
        final CompositeId compositeId = CompositeId.valueOf(entityIds[i]);
        entities[i] = getLatestPublishedVersionEntity(compositeId.dscId, compositeId.entityUuid);
        // Example: ids [a, b, c], where b is denied and c does not parse, give codes [1, 0, -1]
        // and entities [A, null, null]; no exception escapes.
        codes[i] = 1;
      } catch (PrivilegeException e) {
        codes[i] = 0;
      } catch (Exception e) {
        // Any other exceptions are considered "does not exist" exceptions
        codes[i] = -1;
      }
    }

    // store results in result list for later retrieval
    resultList.setResults(entities);
    resultList.setResultCodes(codes);
    return resultList;
  }

  @Override
  public PersistedEntity getLatestPublishedVersionEntity(final Long dscId, final String entityUuid)
      throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException {

    // get latest version of data store
    final PersistedDataStoreConfig dsc = getLatestPublishedVersion(dscId);

    // look for entity
    for (PersistedEntity entity : dsc.getEntities()) {
      // A linear search by UUID. entityUuid must be non-null, and entities whose UUID is null
      // never match.
      if (entityUuid.equals(entity.getUuid())) {
        return entity;
      }
    }

    // no match found
    throw new EntityNotFoundException(dscId, entityUuid, dsc);
  }
  
  /**
   * Replaces the cache for every instance, since the field is static.
   */
  public static void setPublishedVersionCache(DataStoreConfigPublishedVersionCache publishedVersionCache) {
    DataStoreConfigRepositoryContentImpl.publishedVersionCache = publishedVersionCache;
  }

  /**
   * Same search as the id-based overload, but the data store is found by UUID and so bypasses the
   * published cache.
   */
  public PersistedEntity getLatestPublishedVersionEntity(final String datastoreEntityUuid, final String entityUuid)
      throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException {
    // get latest version of data store
    final PersistedDataStoreConfig dsc = getLatestPublishedVersion(datastoreEntityUuid);

    // look for entity
    for (PersistedEntity entity : dsc.getEntities()) {
      if (entityUuid.equals(entity.getUuid())) {
        return entity;
      }
    }

    // no match found
    throw new EntityNotFoundException(datastoreEntityUuid, entityUuid, dsc);
  }

  /**
   * Use this method to retrieve a specific version or the draft of an entity configuration.
   */
  protected PersistedEntity getEntity(final CompositeId compositeId, final Integer versionNumber)
      throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException, InvalidVersionException {

    // get data store
    final Long dscId = compositeId.dscId;
    final String entityUuid = compositeId.entityUuid;
    // Accepts any version number, including the draft, and the same version mapping as getVersion
    // applies.
    final PersistedDataStoreConfig dsc = getVersion(dscId, versionNumber);

    // look for entity
    for (PersistedEntity entity : dsc.getEntities()) {
      if (entityUuid.equals(entity.getUuid())) {
        return entity;
      }
    }

    // no match found
    throw new EntityNotFoundException(dscId, entityUuid, dsc);
  }

  @Override
  public List<PersistedDataStoreConfig> getAll() {

    // get the root ID
    final Long rootId = DATA_STORE_CONFIGS_CONTENT_ROOT_ID;

    final ContentFilter filter = getContentFilter();
    final Integer modifiers = getModifiers();

    final List<PersistedDataStoreConfig> dscList = new ArrayList<PersistedDataStoreConfig>();

    try {
      // Returns a bean for every child under the root, drafts included; any failure becomes
      // IllegalStateException that names the root and filter.
      final Content[] contents = getContentService().getAllChildren(rootId, filter, modifiers);

      for (final Content content : contents) {
        final DataStoreConfigContent dataStoreConfigContent = (DataStoreConfigContent) content;
        dscList.add(dataStoreConfigContent.getDataStoreConfig());
      }

      return dscList;
    } catch (Exception e) {
      throw new IllegalStateException("Could not retrieve all data stores. rootId=" + rootId + ", cf=" + filter, e);
    }
  }

  @Override
  public List<PersistedDataStoreConfig> getAllPublished() {

    // read all data stores
    final List<PersistedDataStoreConfig> dscList = getAll();

    // filter out any drafts
    final List<PersistedDataStoreConfig> publishedDscList = new ArrayList<PersistedDataStoreConfig>();
    for (final PersistedDataStoreConfig dsc : dscList) {
      // Keeps only beans whose isDraft is false; the filtering happens in memory after getAll has
      // read every child.
      if (!dsc.isDraft()) {
        publishedDscList.add(dsc);
      }
    }

    return publishedDscList;
  }

  @Override
  public ValidationResult validate(final DataStoreConfig dsc) {

    DataStoreValidator dsv = null;
    final ValidationResult validationResult;

    try {

      // initialize the data store validator
      dsv = getValidator(dsc);

      // Checked exceptions from validation are wrapped in a runtime exception; the validator is
      // closed in finally whatever the outcome.
      validationResult = validate(dsv);

    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    } finally {

      // clean up the data store validator
      if (dsv != null) {
        try {
          dsv.close();
        } catch (Exception e) {
          LOG.error("Error closing data store validator: " + dsv, e);
        }
      }
    }

    return validationResult;
  }

  public void setCustomTeneoProperties(final Properties customTeneoProperties) {
    // Applied to each factory built later by getDataStoreFactory; null means no custom properties.
    this.customTeneoProperties = customTeneoProperties;
  }

  protected DataStoreFactory getDataStoreFactory() {
    // A new factory is built on every call from the repository the provider currently returns.
    final TeneoDataStoreFactory factory = new TeneoDataStoreFactory(dtmRepoProvider.get());
    if (customTeneoProperties != null) {
      factory.setCustomFactoryProperties(customTeneoProperties);
    }
    return factory;
  }

  protected DataStoreValidator getValidator(final DataStoreConfig dsc) throws AppianException {
    final DataStoreFactory dsf = getDataStoreFactory();
    // Each validator comes from a fresh factory, so validators never share a factory.
    return dsf.getDataStoreValidator(dsc);
  }

  /**
   * Hook for subclasses; by default every entity is validated.
   */
  protected ValidationResult validate(final DataStoreValidator dsv) throws AppianException {
    return dsv.validateAll();
  }

  private static Long createDataStoreConfigsRootFolder(final ContentService cs) throws Exception {

    final Folder rootFolder = new DataStoreConfigFolderContent();
    rootFolder.setName("Data Stores");

    // removeSecurity(14) clears bits 8, 4 and 2, the same three bits migrateDataStoreSecurity
    // clears one at a time.
    rootFolder.addSecurity(32);

    // root folder should not inherit its security
    rootFolder.removeSecurity(14);

    // set UUID
    rootFolder.setUuid("SYSTEM_DATA_STORE_CONFIGS_ROOT");

    // UNIQUE_NONE skips the name check, and setAsRoot runs only once the create has returned an
    // id.
    final Long rootId = cs.create(rootFolder, ContentConstants.UNIQUE_NONE);
    cs.setAsRoot(rootId);
    return rootId;
  }

  @VisibleForTesting
  static void migrate(ContentService contentService, Long containerId) throws Exception {
    // The flag is recorded only after every data store and the root have been updated, so a
    // failure part way leaves it unset and the whole migration runs again on the next class load.
    MigrationFlag flag = new DefaultMigrationFlag(MIGRATION_FLAG_NAME);

    LOG.info("Migration executed");

    if (!flag.hasMigrationOccurred(DATASTORE_ROOT_SECURITY_MIGRATION)) {
      LOG.info("Migrating Data Store security to remove inherit flag");

      // get security from root content object
      final ContentRoleMap rootCrm = contentService.getRoleMap(containerId, false);
      final Integer rootSecurity = rootCrm.getSecurity();

      // Uses the static filter with modifiers 1, unlike getAll, which uses getContentFilter and
      // getModifiers.
      final Content[] dataStores = contentService.getAllChildren(containerId, filter, 1);
      for (Content dataStore : dataStores) {
        Long dataStoreId = dataStore.getId();
        LOG.info("id is " + dataStoreId);

        migrateDataStoreSecurity(dataStoreId, contentService, rootSecurity, true);
      }

      // The root's own security is changed only after every child has been migrated with the
      // root's original security value.
      setDefaultSecurityOnDataStoreConfigRoot(containerId, contentService);

      flag.setMigrationOccurred(DATASTORE_ROOT_SECURITY_MIGRATION);
    }
  }

  /**
   * Migrates data store security. Removes SEC_INH flags and applies privileges through the data store container.
   *
   * @throws AppianException
   */
  public static void migrateDataStore(Long dataStoreId) throws AppianException {
    // Migrates a single data store on demand: there is no migration flag and no logging. Any
    // failure reaches the caller as DataStoreSecurityNotInheritableException wrapping the cause.
    final ServiceContext migrationServiceContext = ServiceContextFactory.getAdministratorServiceContextForMigration();
    final ContentService migrationContentService = ServiceLocator.getContentService(migrationServiceContext);

    Long dataStoreConfigsRootId = migrationContentService.getIdByUuid("SYSTEM_DATA_STORE_CONFIGS_ROOT");
    // get security from root content object
    final ContentRoleMap rootCrm = migrationContentService.getRoleMap(dataStoreConfigsRootId, false);
    Integer rootSecurity = rootCrm.getSecurity();

    try {
      migrateDataStoreSecurity(dataStoreId, migrationContentService, rootSecurity, false);
    } catch (Exception e) {
      ContentRoleMap dataStoreAggregatedRoleMap = migrationContentService.getRoleMap(dataStoreId, true);
      Integer security = dataStoreAggregatedRoleMap.getSecurity();

      // Turn off inheritance settings until we fix the role map assignments for the data store
      security = security & ~0xe;
      dataStoreAggregatedRoleMap.setSecurity(security);
      dataStoreAggregatedRoleMap.setRoles((Role[]) null);
      throw new DataStoreSecurityNotInheritableException(e);
    }
  }

  /**
   * Each of bits 8, 4 and 2 that is set is cleared and replaced by one bit copied from the root's
   * security. Example: security 0x0A with rootSecurity 0x50. Bit 8 clears to 0x02, then 0x50 &
   * 0x40 adds 0x40, giving 0x42. Bit 4 is not set. Bit 2 clears to 0x40, then 0x50 & 0x10 adds
   * 0x10, giving 0x50.
   */
  private static void migrateDataStoreSecurity(final Long dataStoreId, final ContentService contentService, Integer rootSecurity, final boolean shouldLog)
      throws Exception {

    // get aggregated role map
    ContentRoleMap dataStoreAggregatedRoleMap = contentService.getRoleMap(dataStoreId, true);

    // get security for the current data store
    Integer security = dataStoreAggregatedRoleMap.getSecurity();

    // remove ADMINISTRATOR inherit flag if necessary
    if (containsFlag(security, 8)) {

      // get aggregated roles and apply them directly
      dataStoreAggregatedRoleMap.setAdministrators(dataStoreAggregatedRoleMap.getAggregateAdministrators());
      // The aggregated lists replace the object's own lists, so roles previously reached through
      // the cleared bit are written directly before the bit is removed.
      dataStoreAggregatedRoleMap.setAdministratorGroups(dataStoreAggregatedRoleMap.getAggregateAdministratorGroups());
      dataStoreAggregatedRoleMap.setDenyAdministrators(dataStoreAggregatedRoleMap.getAggregateDenyAdministrators());
      dataStoreAggregatedRoleMap.setDenyAdministratorGroups(dataStoreAggregatedRoleMap.getAggregateDenyAdministratorGroups());

      // remove inherit flag
      security = security & ~8;

      // add new security flag
      security = security | rootSecurity & 0x40;

      // & binds tighter than |, so the addition above takes only the 0x40 bit from rootSecurity
      // and none of its other bits.
      if (shouldLog) {
        LOG.info("SEC_INH_ADMIN removed");
      }
    }

    // remove EDITOR inherit flag if necessary
    if (containsFlag(security, 4)) {

      // get aggregated roles and apply them directly
      dataStoreAggregatedRoleMap.setAuthors(dataStoreAggregatedRoleMap.getAggregateAuthors());
      // Same pattern as above for bit 4, copying 0x20 from the root's security.
      dataStoreAggregatedRoleMap.setAuthorGroups(dataStoreAggregatedRoleMap.getAggregateAuthorGroups());
      dataStoreAggregatedRoleMap.setDenyAuthors(dataStoreAggregatedRoleMap.getAggregateDenyAuthors());
      dataStoreAggregatedRoleMap.setDenyAuthorGroups(dataStoreAggregatedRoleMap.getAggregateDenyAuthorGroups());

      // remove inherit flag
      security = security & ~4;

      // add new security flag
      security = security | rootSecurity & 0x20;

      if (shouldLog) {
        LOG.info("SEC_INH_EDITOR removed");
      }
    }

    // remove VIEWER inherit flag if necessary
    if (containsFlag(security, 2)) {

      // get aggregated roles and apply them directly
      dataStoreAggregatedRoleMap.setReaders(dataStoreAggregatedRoleMap.getAggregateReaders());
      // Same pattern again for bit 2, copying 0x10 from the root's security.
      dataStoreAggregatedRoleMap.setReaderGroups(dataStoreAggregatedRoleMap.getAggregateReaderGroups());
      dataStoreAggregatedRoleMap.setDenyReaders(dataStoreAggregatedRoleMap.getAggregateDenyReaders());
      dataStoreAggregatedRoleMap.setDenyReaderGroups(dataStoreAggregatedRoleMap.getAggregateDenyReaderGroups());

      // remove inherit flag
      security = security & ~2;

      // add new security flag
      security = security | rootSecurity & 0x10;

      if (shouldLog) {
        LOG.info("SEC_INH_VIEWER removed");
      }
    }

    // update role map
    dataStoreAggregatedRoleMap.setSecurity(security);
    // One write covers all versions, after all three checks have updated the map.
    contentService.setRoleMapForAllVersions(dataStoreId, dataStoreAggregatedRoleMap, false);
  }

  /**
   * For migration purposes - will just set some defaults on the root content object.
   */
  private static void setDefaultSecurityOnDataStoreConfigRoot(Long rootId, ContentService cs) {
    // Example: security 0x41 drops 0x40 to give 0x01, then gains 0x30 to give 0x31. Content and
    // privilege errors become IllegalStateException.
    try {
      ContentRoleMap crm = cs.getRoleMap(rootId, false);
      Integer security = crm.getSecurity();

      // remove the 0x40 flag
      security = security & ~0x40;

      // add readers and editors for everyone
      security = security | 0x30;

      crm.setSecurity(security);
      cs.setRoleMapForAllVersions(rootId, crm, false);

    } catch (InvalidContentException | PrivilegeException e) {
      throw new IllegalStateException(
          "Could not update role map on data store root content object. The root content object Id is " + rootId,
          e);
    }
  }

  /**
   * True only when every bit of flag is set; for example, security 6 with flag 4 gives true, and
   * security 6 with flag 8 gives false.
   */
  private static boolean containsFlag(int security, int flag) {
    return (security & flag) == flag;
  }
}
