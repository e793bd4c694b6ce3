/*
 * Stands in for the collaboration engine server (folders, documents and their versions, the
 * system folders and documents): keeps what it is given in memory. It keeps what is known of a
 * document (name, size, where its file is), not the document's file. Part of the engine stand-in,
 * see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The functions of the collaboration engine's folder and document services that the program
 * calls. Folders, documents and document versions share one numbering, so the id of a folder or
 * of a document version is also its content id.
 */
public class CollaborationEngine {
  private final Map<Long, Folder> folders = new LinkedHashMap<>();
  /** The versions of each document, oldest first, by document id. */
  private final Map<Long, List<Document>> documents = new LinkedHashMap<>();
  /** The document of each version id. */
  private final Map<Long, Long> documentOfVersion = new HashMap<>();
  private final Map<String, Long> systemFolders = new HashMap<>();
  private final Map<String, Long> systemDocuments = new HashMap<>();

  /**
   * Starts with the folders of the initial data (folder.n.name, .uuid).
   */
  public CollaborationEngine() {
    for (Properties entry : StandInData.entries("folder")) {
      Folder f = new Folder();
      f.setName(entry.getProperty("name"));
      f.setUuid(entry.getProperty("uuid"));
      try {
        createFolder(f);
      } catch (InvalidFolderException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }

  private Folder folder(Long folderId) throws InvalidFolderException {
    Folder f = folderId == null ? null : folders.get(folderId);
    if (f == null) {
      throw new InvalidFolderException("No folder with the id " + folderId);
    }
    return f;
  }

  private List<Document> versions(Long documentId) throws InvalidDocumentException {
    List<Document> v = documentId == null ? null : documents.get(documentId);
    if (v == null) {
      throw new InvalidDocumentException("No document with the id " + documentId);
    }
    return v;
  }

  public synchronized Long createFolder(Folder f) throws InvalidFolderException {
    Folder kept = Copies.copy(f);
    if (kept.getParentFolderId() != null) {
      kept.setParentFolderName(folder(kept.getParentFolderId()).getName());
    }
    kept.setId(ContentIds.next());
    if (kept.getUuid() == null) {
      kept.setUuid(UUID.randomUUID().toString());
    }
    kept.setDateCreated(now());
    kept.setCreator(InMemoryEngines.caller());
    kept.setNumberOfDocuments(0L);
    folders.put(kept.getId(), kept);
    return kept.getId();
  }

  public synchronized Folder getFolder(Long folderId) throws InvalidFolderException {
    return Copies.copy(folder(folderId));
  }

  /**
   * @return the folders with the ids, in the order of the ids, with a result code for each id: 1,
   *         or -1 (and no folder) for an id of no folder
   */
  public synchronized ResultList getFoldersList(Long[] folderIds) {
    Folder[] found = new Folder[folderIds.length];
    Integer[] codes = new Integer[folderIds.length];
    for (int i = 0; i < folderIds.length; i++) {
      Folder f = folders.get(folderIds[i]);
      found[i] = f == null ? null : Copies.copy(f);
      codes[i] = f == null ? ResultList.CODE_INVALID : ResultList.CODE_VALID;
    }
    ResultList list = new ResultList();
    list.setResults(found);
    list.setResultCodes(codes);
    return list;
  }

  /**
   * @return the folder of the content id (the same id), or null when it is no folder
   */
  public synchronized Long getFolderIdForContentId(Long contentId) {
    return folders.containsKey(contentId) ? contentId : null;
  }

  public synchronized Long getSystemFolderId(String systemFolderName) throws InvalidFolderException {
    Long id = systemFolders.get(systemFolderName);
    if (id == null) {
      throw new InvalidFolderException("No system folder " + systemFolderName);
    }
    return id;
  }

  public synchronized void setSystemFolderId(String systemFolderName, Long folderId) throws InvalidFolderException {
    folder(folderId);
    systemFolders.put(systemFolderName, folderId);
  }

  /**
   * @return a page of the folder's child folders, in the order they were made
   */
  public synchronized ResultPage getChildFoldersPaging(Long folderId, int startIndex, int pageSize, Integer sortColumn,
      Integer sortDirection) throws InvalidFolderException {
    folder(folderId);
    List<Folder> children = new ArrayList<>();
    for (Folder f : folders.values()) {
      if (folderId.equals(f.getParentFolderId())) {
        children.add(f);
      }
    }
    int from = Math.min(Math.max(startIndex, 0), children.size());
    int to = pageSize < 0 ? children.size() : Math.min(children.size(), from + pageSize);
    Folder[] results = new Folder[to - from];
    for (int i = from; i < to; i++) {
      results[i - from] = Copies.copy(children.get(i));
    }
    ResultPage page = new ResultPage();
    page.setResults(results);
    page.setAvailableItems(children.size());
    return page;
  }

  /**
   * @return the documents of the folder with the name
   */
  public synchronized Document[] getDocumentsByName(Long folderId, String documentName) {
    List<Document> found = new ArrayList<>();
    for (List<Document> v : documents.values()) {
      Document current = v.get(v.size() - 1);
      if (folderId != null && folderId.equals(current.getFolderId()) && documentName != null
          && documentName.equals(current.getName())) {
        found.add(Copies.copy(current));
      }
    }
    return found.toArray(new Document[0]);
  }

  /**
   * Keeps a new document: its first version.
   */
  public synchronized Document createDocument(Document document) throws InvalidFolderException {
    Document kept = Copies.copy(document);
    Folder f = folder(kept.getFolderId());
    kept.setFolderName(f.getName());
    kept.setKnowledgeCenterId(f.getKnowledgeCenterId());
    kept.setKnowledgeCenterName(f.getKnowledgeCenterName());
    kept.setId(ContentIds.next());
    kept.setVersionId(kept.getId());
    if (kept.getUuid() == null) {
      kept.setUuid(UUID.randomUUID().toString());
    }
    kept.setDateCreated(now());
    kept.setLastUserToModify(InMemoryEngines.caller());
    kept.setNumberOfVersions(1);
    List<Document> v = new ArrayList<>();
    v.add(kept);
    documents.put(kept.getId(), v);
    documentOfVersion.put(kept.getVersionId(), kept.getId());
    f.setNumberOfDocuments(f.getNumberOfDocuments() == null ? 1L : f.getNumberOfDocuments() + 1);
    return Copies.copy(kept);
  }

  /**
   * Keeps a new version of the document (the document's id is the given document's id).
   */
  public synchronized Document createVersion(Document doc) throws InvalidDocumentException {
    List<Document> v = versions(doc.getId());
    Document kept = Copies.copy(doc);
    Document previous = v.get(v.size() - 1);
    kept.setUuid(previous.getUuid());
    kept.setFolderId(previous.getFolderId());
    kept.setFolderName(previous.getFolderName());
    kept.setKnowledgeCenterId(previous.getKnowledgeCenterId());
    kept.setKnowledgeCenterName(previous.getKnowledgeCenterName());
    kept.setVersionId(ContentIds.next());
    kept.setDateCreated(now());
    kept.setLastUserToModify(InMemoryEngines.caller());
    kept.setNumberOfVersions(v.size() + 1);
    v.add(kept);
    documentOfVersion.put(kept.getVersionId(), kept.getId());
    return Copies.copy(kept);
  }

  /**
   * @return the current version of the document
   */
  public synchronized Document getDocument(Long documentId) throws InvalidDocumentException {
    List<Document> v = versions(documentId);
    return Copies.copy(v.get(v.size() - 1));
  }

  /**
   * @return the documents with the ids (their current versions), in the order of the ids, with a
   *         result code for each id: 1, or -1 (and no document) for an id of no document
   */
  public synchronized ResultList getDocumentsList(Long[] documentIds) {
    Document[] found = new Document[documentIds.length];
    Integer[] codes = new Integer[documentIds.length];
    for (int i = 0; i < documentIds.length; i++) {
      List<Document> v = documents.get(documentIds[i]);
      found[i] = v == null ? null : Copies.copy(v.get(v.size() - 1));
      codes[i] = v == null ? ResultList.CODE_INVALID : ResultList.CODE_VALID;
    }
    ResultList list = new ResultList();
    list.setResults(found);
    list.setResultCodes(codes);
    return list;
  }

  /**
   * @return the document of the version, or null
   */
  public synchronized Long getDocumentIdForContentId(Long versionId) {
    return documentOfVersion.get(versionId);
  }

  public synchronized void setSystemDocumentId(String systemName, Long documentId) throws InvalidDocumentException {
    versions(documentId);
    systemDocuments.put(systemName, documentId);
  }

  /**
   * @return how many folders it keeps (the content statistics, ContentStatistics)
   */
  synchronized int folderCount() {
    return folders.size();
  }

  /**
   * @return how many documents it keeps (the content statistics, ContentStatistics)
   */
  synchronized int documentCount() {
    return documents.size();
  }

  /**
   * @return the id of the folder or document with the uuid, or null
   */
  synchronized Long idOfUuid(String uuid) {
    for (Folder f : folders.values()) {
      if (f.getUuid() != null && f.getUuid().equals(uuid)) {
        return f.getId();
      }
    }
    for (List<Document> v : documents.values()) {
      if (v.get(0).getUuid() != null && v.get(0).getUuid().equals(uuid)) {
        return v.get(0).getId();
      }
    }
    return null;
  }

  /**
   * Sets the size of the document version, where it is one.
   */
  synchronized void setVersionSize(Long versionId, long size) {
    List<Document> v = documents.get(documentOfVersion.get(versionId));
    if (v != null) {
      for (Document d : v) {
        if (versionId.equals(d.getVersionId())) {
          d.setSize(size);
        }
      }
    }
  }
}
