/*
 * Stands in for the content engine server (documents, folders, rules, applications and the other
 * content items): keeps the content items it is given in memory, with their versions. Part of the
 * engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.content.Approval;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The functions of the content service that the program calls. Each item keeps its versions,
 * oldest first; version numbers count from 0.
 */
public class ContentEngine {
  private final Map<Long, List<Content>> versions = new LinkedHashMap<>();
  private final Map<String, Long> idsByUuid = new HashMap<>();
  private long lastId;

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
    Long id = ++lastId;
    kept.setId(id);
    kept.setVersionId(0);
    kept.setLatestVersionId(0);
    kept.setNumberOfVersions(1L);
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
    if (versionNumber < 0 || versionNumber >= v.size()) {
      throw new InvalidContentException("The content " + contentId + " has no version " + versionNumber);
    }
    return Copies.copy(v.get(versionNumber));
  }

  public synchronized Content getVersion(String contentUuid, Integer versionNumber) throws InvalidContentException {
    return getVersion(idsByUuid.get(contentUuid), versionNumber);
  }

  public synchronized Long getIdByUuid(String uuid) {
    return idsByUuid.get(uuid);
  }

  public synchronized Long[] getIdsByUuid(String[] uuids) {
    Long[] ids = new Long[uuids.length];
    for (int i = 0; i < uuids.length; i++) {
      ids[i] = idsByUuid.get(uuids[i]);
    }
    return ids;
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

  public synchronized Approval delete(Long contentId, Boolean overwrite) throws InvalidContentException {
    List<Content> v = versions(contentId);
    versions.remove(contentId);
    idsByUuid.remove(v.get(0).getUuid());
    Approval approval = new Approval();
    approval.setId(new Long[] {contentId});
    return approval;
  }
}
