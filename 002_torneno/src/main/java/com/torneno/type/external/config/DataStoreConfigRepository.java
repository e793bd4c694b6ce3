/*
 * Declares the storage operations for data store configurations: creating and updating drafts,
 * creating versions that may be published, deleting, and reading drafts, specific versions and the
 * latest published version by id or uuid. It also covers managing role sets, looking up entities
 * of the latest published version, and validating. Several operations have an import or export
 * variant that also takes a uuid, design object versions or a service context. Two nested value
 * classes build and parse the "@"-joined identifiers for entities: CompositeId pairs an entity
 * uuid with a numeric configuration id, and CompositeUuid pairs it with a data store uuid.
 */
package com.torneno.type.external.config;

import com.torneno.object.versions.ContentIxWrapper;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentRole;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.type.external.ValidationResult;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public interface DataStoreConfigRepository {

  //Method to make the entity uuid of a table of a data store from the names of the data store and the table
  static String getEntityUuid(final String datastore, final String entity) {
    // The entity part comes first, so entity orders in store sales gives orders@sales, the same
    // order CompositeUuid.toEntityUuid uses. A null part becomes the text null.
    return entity + "@" + datastore;
  }

  public Long createDraft(PersistedDataStoreConfig dsc) throws PrivilegeException,DuplicateUuidException, DuplicateNameException;

  public Long createDraftForImport(PersistedDataStoreConfig dsc, String uuid, DesignObjectVersion[] versions, ServiceContext sc) throws PrivilegeException, DuplicateUuidException, DuplicateNameException;

  public void updateDraft(PersistedDataStoreConfig dsc) throws DataStoreConfigNotFoundException, PrivilegeException, DuplicateNameException;

  public void updateDraftForImport(PersistedDataStoreConfig dsc, String uuid, DesignObjectVersion[] versions, ServiceContext sc) throws DataStoreConfigNotFoundException, PrivilegeException, DuplicateNameException;

  public PersistedDataStoreConfig createVersionForImport(PersistedDataStoreConfig dsc, boolean isPublish, String uuid, DesignObjectVersion[] versions, ServiceContext sc) throws PrivilegeException, DuplicateNameException, DataStoreConfigNotFoundException, DataStoreConfigNotPublishableException, DuplicateUuidException;

  /**
   * Only the version-creating methods declare DataStoreConfigNotPublishableException, so a failed
   * publish check surfaces here and in createVersionForImport, not when drafts are created or
   * updated.
   */
  public PersistedDataStoreConfig createVersion(PersistedDataStoreConfig dsc, boolean isPublished) throws PrivilegeException, DuplicateNameException, DataStoreConfigNotFoundException, DataStoreConfigNotPublishableException, DuplicateUuidException;

  public PersistedDataStoreConfig createVersion(PersistedDataStoreConfig dsc) throws PrivilegeException, DuplicateNameException, DataStoreConfigNotFoundException, DataStoreConfigNotPublishableException, DuplicateUuidException;

  public void deleteAllNonSystem();

  public void delete(Collection<Long> ids) throws DataStoreConfigNotFoundException, PrivilegeException;

  public PersistedDataStoreConfig getVersion(Long id, Integer version) throws DataStoreConfigNotFoundException, InvalidVersionException, PrivilegeException;

  public ContentIxWrapper getVersionForExport(Long id, ServiceContext sc) throws DataStoreConfigNotFoundException, InvalidVersionException, PrivilegeException;

  /**
   * Takes several ids at once and declares only InvalidVersionException, so it cannot raise the
   * checked not-found or privilege exceptions that the single-id lookups declare.
   */
  public ResultList getVersionsList(Long[] ids, Integer version) throws InvalidVersionException;

  public PersistedDataStoreConfig getVersion(String uuid, Integer version) throws DataStoreConfigNotFoundException, InvalidVersionException, PrivilegeException;

  public PersistedDataStoreConfig getDraft(Long id) throws DataStoreConfigNotFoundException, PrivilegeException;

  public ContentIxWrapper getDraftWithHistory(Long id, ServiceContext sc) throws DataStoreConfigNotFoundException, PrivilegeException;

  /**
   * Declares NoPublishedVersionException, which carries the draft, for configurations that have no
   * published version.
   */
  public PersistedDataStoreConfig getLatestPublishedVersion(Long id) throws DataStoreConfigNotFoundException , PrivilegeException , NoPublishedVersionException;

  public PersistedDataStoreConfig getLatestPublishedVersion(String uuid) throws DataStoreConfigNotFoundException, PrivilegeException, NoPublishedVersionException;

  public Set<ContentRole> toRoleSet(ContentRoleMap crm);

  public Set<ContentRole> getRoleSet(Long id) throws DataStoreConfigNotFoundException;

  public void setRoleSet(Long id, Set<ContentRole> crs) throws DataStoreConfigNotFoundException, PrivilegeException;

  public void setRoleSetForImport(Long id, Set<ContentRole> crs, ServiceContext sc) throws DataStoreConfigNotFoundException, PrivilegeException;

  public PersistedEntity getLatestPublishedVersionEntity(String entityId) throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException;

  public PersistedEntity getLatestPublishedVersionEntityByUuid(String entityUuid) throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException;

  /**
   * Takes any number of entity uuids and declares no checked exceptions, unlike the single-entity
   * lookups.
   */
  public ResultList getLatestPublishedVersionEntitiesResultList(String... entityUuids);

  public PersistedEntity getLatestPublishedVersionEntity(Long dscId, String entityUuid) throws PrivilegeException, DataStoreConfigNotFoundException, NoPublishedVersionException, EntityNotFoundException;

  public List<PersistedDataStoreConfig> getAll();

  public List<PersistedDataStoreConfig> getAllPublished();

  /**
   * Processes consistency checks over this <code>DataStoreConfig</code> and the
   * context in which it sits.
   * @param dsc the <code>DataStoreConfig</code> to validate
   * @return the result of the validation
   */
  public ValidationResult validate(DataStoreConfig dsc);

  /**
   * Does not override equals or hashCode, so two instances with the same fields are not equal.
   */
  public class CompositeId {

    public final Long dscId;
    public final String entityUuid;

    public CompositeId(Long dscId, String entityUuid) {
      this.dscId = dscId;
      this.entityUuid = entityUuid;
    }

    /**
     * Splits at the first @: the part before it is the entity uuid and the rest must parse as a
     * Long, so a@42 gives uuid a and id 42. Null input, a missing @ (indexOf returns -1, so
     * substring throws) or a non-numeric tail such as a@b@7 all become an IllegalArgumentException
     * with the original exception as cause.
     */
    public static final CompositeId valueOf(String entityId) {
      try {
        int idx = entityId.indexOf("@");
        String entityUuid = entityId.substring(0, idx);
        Long dscId = Long.valueOf(entityId.substring(idx+1));
        return new CompositeId(dscId, entityUuid);
      }
      catch(Exception e) {
        throw new IllegalArgumentException("The id of the data store entity must be a composite id with a \"@\" as separator: "+entityId,e);
      }
    }

    /**
     * Reverses valueOf for valid input. A null dscId gives uuid@null, which valueOf would reject.
     */
    public final String toEntityId() {
      return entityUuid+"@"+dscId;
    }

    @Override
    public String toString() {
      return toEntityId();
    }

  }

  public final class CompositeUuid {

    public final String dataStoreUuid;
    public final String entityUuid;

    public CompositeUuid(String dataStoreUuid, String entityUuid) {
      this.dataStoreUuid = dataStoreUuid;
      this.entityUuid = entityUuid;
    }

    public static final CompositeUuid valueOf(String dataStoreEntityUuid) {
      Preconditions.checkNotNull(dataStoreEntityUuid);
      Preconditions.checkArgument(!StringUtils.isBlank(dataStoreEntityUuid));
      int idx = dataStoreEntityUuid.indexOf("@");
      if(idx==-1) throw new IllegalArgumentException("The uuid of the data store entity must be a composite uuid with a \"@\" as separator: "+dataStoreEntityUuid);
      String entityUuid = dataStoreEntityUuid.substring(0, idx);
      String dataStoreUuid = dataStoreEntityUuid.substring(idx+1);
      return new CompositeUuid(dataStoreUuid, entityUuid);
    }

    public final String toEntityUuid() {
      return entityUuid+"@"+dataStoreUuid;
    }

    @Override
    public String toString() {
      return toEntityUuid();
    }

    @Override
    public int hashCode() {
      // Combines both fields with the multiplier 31 and treats null as 0, so objects that are
      // equal under equals get equal hashes.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((dataStoreUuid == null) ? 0 : dataStoreUuid.hashCode());
      result = prime * result + ((entityUuid == null) ? 0 : entityUuid.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // Requires the exact class, which for this final class behaves like an instanceof check.
      if (getClass() != obj.getClass()) return false;
      CompositeUuid other = (CompositeUuid) obj;
      // Compares each field null-safely: two nulls count as equal, while a null and a non-null do
      // not.
      if (dataStoreUuid == null) {
        if (other.dataStoreUuid != null) return false;
      } else if (!dataStoreUuid.equals(other.dataStoreUuid)) return false;
      if (entityUuid == null) {
        if (other.entityUuid != null) return false;
      } else if (!entityUuid.equals(other.entityUuid)) return false;
      return true;
    }

  }
}
