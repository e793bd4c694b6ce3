/*
 * Stands in for the content engine server (documents, folders, rules, applications and the other
 * content items): keeps the content items it is given in memory, with their versions. Part of the
 * engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.content.Approval;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.RoleMapChanges;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The functions of the content service that the program calls. Each item keeps its versions,
 * oldest first; version numbers count from 1 (ContentConstants.VERSION_ORIGINAL).
 */
public class ContentEngine {
  private final Map<Long, List<Content>> versions = new LinkedHashMap<>();
  private final Map<String, Long> idsByUuid = new HashMap<>();
  /** The versions that createVersion made, by the version ids it gave them. */
  private final Map<Long, Content> versionsById = new HashMap<>();
  /** The role maps of the items and versions, by their ids. */
  private final Map<Long, ContentRoleMap> roleMaps = new HashMap<>();
  /** The folder of the files of the document versions: a new one for each process, as the items. */
  private final File files = new File(System.getProperty("java.io.tmpdir"), "content-engine-" + UUID.randomUUID());

  private List<Content> versions(Long contentId) throws InvalidContentException {
    List<Content> v = contentId == null ? null : versions.get(contentId);
    if (v == null) {
      throw new InvalidContentException("No content with the id " + contentId);
    }
    return v;
  }

  public synchronized Long create(Content content, Integer options) throws InvalidContentException {
    if (content == null) {
      throw new InvalidContentException("No content");
    }
    Content kept = Copies.copy(content);
    if (kept.getUuid() == null) {
      kept.setUuid(UUID.randomUUID().toString());
    } else if (idsByUuid.containsKey(kept.getUuid())) {
      throw new InvalidContentException("The UUID " + kept.getUuid() + " is taken");
    }
    Long id = ContentIds.next();
    kept.setId(id);
    kept.setVersionId(ContentConstants.VERSION_ORIGINAL);
    kept.setLatestVersionId(ContentConstants.VERSION_ORIGINAL);
    kept.setNumberOfVersions(1L);
    DataStoreConfigs.describe(kept);
    List<Content> v = new ArrayList<>();
    v.add(kept);
    versions.put(id, v);
    idsByUuid.put(kept.getUuid(), id);
    return id;
  }

  public synchronized Long[] create(Content[] contents, Integer options) throws InvalidContentException {
    Long[] ids = new Long[contents.length];
    for (int i = 0; i < contents.length; i++) {
      ids[i] = create(contents[i], options);
    }
    return ids;
  }

  public synchronized Content getContent(Long contentId) throws InvalidContentException {
    if (versionsById.containsKey(contentId)) {
      return Copies.copy(versionsById.get(contentId));
    }
    List<Content> v = versions(contentId);
    return Copies.copy(v.get(v.size() - 1));
  }

  public synchronized Content[] getContent(Long[] contentIds) throws InvalidContentException {
    Content[] contents = new Content[contentIds.length];
    for (int i = 0; i < contentIds.length; i++) {
      contents[i] = getContent(contentIds[i]);
    }
    return contents;
  }

  public synchronized Content getVersion(Long contentId, Integer versionNumber) throws InvalidContentException {
    List<Content> v = versions(contentId);
    if (versionNumber == null || versionNumber.equals(ContentConstants.VERSION_CURRENT)) {
      return Copies.copy(v.get(v.size() - 1));
    }
    if (versionNumber < ContentConstants.VERSION_ORIGINAL || versionNumber > v.size()) {
      throw new InvalidContentException("The content " + contentId + " has no version " + versionNumber);
    }
    return Copies.copy(v.get(versionNumber - ContentConstants.VERSION_ORIGINAL));
  }

  public synchronized Content getVersion(String contentUuid, Integer versionNumber) throws InvalidContentException {
    return getVersion(idsByUuid.get(contentUuid), versionNumber);
  }

  /**
   * @return the id of the content item, or of the folder or document that the collaboration engine
   *         keeps, with the uuid; or null
   */
  public synchronized Long getIdByUuid(String uuid) {
    Long id = idsByUuid.get(uuid);
    return id != null ? id : collaboration().idOfUuid(uuid);
  }

  public synchronized Long[] getIdsByUuid(String[] uuids) {
    Long[] ids = new Long[uuids.length];
    for (int i = 0; i < uuids.length; i++) {
      ids[i] = getIdByUuid(uuids[i]);
    }
    return ids;
  }

  /**
   * @return for each user, the id of the user's photo document: null, as no user photo is ever given
   *         to this stand-in
   */
  public Long[] getImageIdsForUsers(String[] usernames) {
    return new Long[usernames.length];
  }

  /**
   * @return for each user, the id of the user's photo thumbnail of the size: null, as no user photo
   *         is ever given to this stand-in
   */
  public Long[] getThumbnailIdsForUsers(String[] usernames, int size) {
    return new Long[usernames.length];
  }

  /** The binding service's lookups: null where no content answers. */
  public synchronized Long[] getIdsFromUuids(String[] uuids) {
    return getIdsByUuid(uuids);
  }

  public synchronized String[] getUuidsFromIds(Long[] ids) {
    String[] uuids = new String[ids.length];
    for (int i = 0; i < ids.length; i++) {
      List<Content> v = ids[i] == null ? null : versions.get(ids[i]);
      uuids[i] = v == null ? null : v.get(0).getUuid();
    }
    return uuids;
  }

  /**
   * @return the latest versions of the children of the content item or folder that the filter
   *         takes: of a type in its typemask, and of its subtype and name where it sets them
   */
  public synchronized Content[] getChildren(Long contentId, ContentFilter filter, Integer modifiers) throws InvalidContentException {
    if (contentId == null || (!versions.containsKey(contentId) && collaboration().getFolderIdForContentId(contentId) == null)) {
      throw new InvalidContentException("No content with the id " + contentId);
    }
    List<Content> children = new ArrayList<>();
    for (List<Content> v : versions.values()) {
      Content c = v.get(v.size() - 1);
      if (contentId.equals(c.getParent()) && (filter == null || takes(filter, c))) {
        children.add(Copies.copy(c));
      }
    }
    return children.toArray(new Content[0]);
  }

  /**
   * @return the latest versions of the descendants, at any depth, of the content item or folder
   *         that the filter takes
   */
  public synchronized Content[] getAllChildren(Long contentId, ContentFilter filter, Integer modifiers) throws InvalidContentException {
    List<Content> descendants = new ArrayList<>();
    java.util.Deque<Long> parents = new java.util.ArrayDeque<>();
    parents.add(contentId);
    while (!parents.isEmpty()) {
      for (Content c : getChildren(parents.poll(), null, modifiers)) {
        parents.add(c.getId());
        if (filter == null || takes(filter, c)) {
          descendants.add(c);
        }
      }
    }
    return descendants.toArray(new Content[0]);
  }

  public synchronized Long[] getAllChildrenIds(Long contentId, ContentFilter filter, Integer modifiers) throws InvalidContentException {
    Content[] descendants = getAllChildren(contentId, filter, modifiers);
    Long[] ids = new Long[descendants.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = descendants[i].getId();
    }
    return ids;
  }

  /**
   * @return a page of all the versions of the descendants of the content item or folder that the
   *         filter takes, in the order of their ids and then their version numbers (reversed for a
   *         descending sort order); a negative batch size means all from the start index
   */
  public synchronized ResultPage getAllChildrenAndVersionsPaging(Long contentId, ContentFilter filter, int startIndex, int batchSize,
      Integer sortField, Integer sortOrder) throws InvalidContentException {
    List<Content> all = new ArrayList<>();
    for (Long id : getAllChildrenIds(contentId, filter, null)) {
      for (Content c : versions(id)) {
        all.add(Copies.copy(c));
      }
    }
    all.sort(Comparator.comparing(Content::getId).thenComparing(Content::getVersionId));
    if (Constants.SORT_ORDER_DESCENDING.equals(sortOrder)) {
      Collections.reverse(all);
    }
    int from = Math.min(Math.max(startIndex, 0), all.size());
    int to = batchSize < 0 ? all.size() : Math.min(all.size(), from + batchSize);
    ResultPage page = new ResultPage();
    page.setResults(all.subList(from, to).toArray(new Content[0]));
    page.setAvailableItems(all.size());
    return page;
  }

  private static boolean takes(ContentFilter filter, Content c) {
    return (filter.getTypemask() == null || (c.getType() != null && (c.getType() & filter.getTypemask()) != 0))
        && (filter.getSubtype() == null || filter.getSubtype().equals(c.getSubtype()))
        && (filter.getName() == null || filter.getName().equals(c.getName()));
  }

  /**
   * Makes the content a root of the content tree: it has no parent.
   */
  public synchronized void setAsRoot(Long contentId) throws InvalidContentException {
    for (Content c : versions(contentId)) {
      c.setParent(null);
    }
  }

  public synchronized Approval delete(Long[] contentIds, Boolean overwrite) throws InvalidContentException {
    for (Long contentId : contentIds) {
      versions(contentId);
    }
    for (Long contentId : contentIds) {
      delete(contentId, overwrite);
    }
    Approval approval = new Approval();
    approval.setId(contentIds.clone());
    return approval;
  }

  public synchronized Approval delete(Long contentId, Boolean overwrite) throws InvalidContentException {
    List<Content> v = versions(contentId);
    versions.remove(contentId);
    idsByUuid.remove(v.get(0).getUuid());
    Approval approval = new Approval();
    approval.setId(new Long[] {contentId});
    return approval;
  }

  /**
   * Adds the content as the latest version of its item.
   *
   * @return the approval, with the id of the new version
   */
  public synchronized Approval createVersion(Content content, Integer options) throws InvalidContentException {
    List<Content> v = versions(content == null ? null : content.getId());
    Content kept = Copies.copy(content);
    kept.setUuid(v.get(0).getUuid());
    kept.setVersionId(v.size() + 1);
    kept.setLatestVersionId(v.size() + 1);
    kept.setNumberOfVersions((long) v.size() + 1);
    DataStoreConfigs.describe(kept);
    v.add(kept);
    Long versionId = ContentIds.next();
    versionsById.put(versionId, kept);
    Approval approval = new Approval();
    approval.setId(new Long[] {versionId});
    return approval;
  }

  /**
   * Writes the fields (name, description, attributes) of the content into the version of its item.
   */
  public synchronized void updateVersionFields(Content content, Integer versionNumber, Integer[] fields, Integer options)
      throws InvalidContentException {
    Content kept = getVersionKept(content == null ? null : content.getId(), versionNumber);
    for (Integer field : fields) {
      if (ContentConstants.COLUMN_NAME.equals(field)) {
        kept.setName(content.getName());
      } else if (ContentConstants.COLUMN_DESCRIPTION.equals(field)) {
        kept.setDescription(content.getDescription());
      } else if (ContentConstants.COLUMN_ATTRIBUTES.equals(field)) {
        kept.setAttributes(Copies.copy(content).getAttributes());
      }
    }
    DataStoreConfigs.describe(kept);
  }

  private Content getVersionKept(Long contentId, Integer versionNumber) throws InvalidContentException {
    List<Content> v = versions(contentId);
    if (versionNumber == null || versionNumber.equals(ContentConstants.VERSION_CURRENT)) {
      return v.get(v.size() - 1);
    }
    if (versionNumber < ContentConstants.VERSION_ORIGINAL || versionNumber > v.size()) {
      throw new InvalidContentException("The content " + contentId + " has no version " + versionNumber);
    }
    return v.get(versionNumber - ContentConstants.VERSION_ORIGINAL);
  }

  /**
   * @return the role map of the item or version: an empty one where none was set
   */
  public synchronized ContentRoleMap getRoleMap(Long contentId, Boolean includeSubtypes) throws InvalidContentException {
    if (!versionsById.containsKey(contentId)) {
      versions(contentId);
    }
    ContentRoleMap roleMap = roleMaps.get(contentId);
    return roleMap == null ? new ContentRoleMap() : Copies.copy(roleMap);
  }

  public synchronized RoleMapChanges setRoleMap(Long contentId, ContentRoleMap roleMap, Boolean includeSubtypes)
      throws InvalidContentException {
    if (!versionsById.containsKey(contentId)) {
      versions(contentId);
    }
    roleMaps.put(contentId, Copies.copy(roleMap));
    return new RoleMapChanges();
  }

  /**
   * @return the id of the group that administers the content: the group whose uuid the initial
   *         data names (content.administratorGroup), or null
   */
  public Long getAdministratorGroup() {
    String uuid = StandInData.get("content.administratorGroup");
    return uuid == null ? null : InMemoryEngines.engine("personalization", GroupEngine.class).getIdsFromUuids(new String[] {uuid})[0];
  }

  private static CollaborationEngine collaboration() {
    return InMemoryEngines.engine("collaboration", CollaborationEngine.class);
  }

  /**
   * @return the path of the file of the content item or document version, where its data is
   *         written
   */
  public synchronized String getInternalFilename(Long contentId) throws InvalidContentException {
    if (contentId == null || (!versions.containsKey(contentId) && collaboration().getDocumentIdForContentId(contentId) == null)) {
      throw new InvalidContentException("No content with the id " + contentId);
    }
    return new File(files, String.valueOf(contentId)).getPath();
  }

  /**
   * @return the version of the document (the latest for ContentConstants.VERSION_CURRENT), with the
   *         path of its file as its internal filename and, where it was never updated, the time its
   *         file was written as its updated timestamp; the download is counted (DownloadStatistics)
   */
  public synchronized Document[] download(Long contentId, Integer version, Boolean stream) throws InvalidContentException {
    Content c = getVersion(contentId, version);
    if (!(c instanceof Document)) {
      throw new InvalidContentException("The content " + contentId + " is not a document");
    }
    Document d = (Document) c;
    File file = new File(getInternalFilename(contentId));
    d.setInternalFilename(file.getPath());
    if (d.getUpdatedTimestamp() == null) {
      d.setUpdatedTimestamp(new Timestamp(file.lastModified()));
    }
    InMemoryEngines.engine("collaboration", DownloadStatistics.class).record(contentId, InMemoryEngines.caller());
    return new Document[] {d};
  }

  /**
   * Sets the size of the document version to the size of its file.
   *
   * @return the size
   */
  public synchronized int setSizeOfDocumentVersion(Long version) throws InvalidContentException {
    long size = new File(getInternalFilename(version)).length();
    collaboration().setVersionSize(version, size);
    return (int) size;
  }

  /**
   * @return the versions of each item, oldest first (the statistics, ContentStatistics)
   */
  synchronized List<List<Content>> allVersions() {
    List<List<Content>> all = new ArrayList<>();
    for (List<Content> v : versions.values()) {
      all.add(new ArrayList<>(v));
    }
    return all;
  }

  /**
   * @return the folder of the files of the document versions (ContentStatistics' partition)
   */
  File filesFolder() {
    return files;
  }
}
