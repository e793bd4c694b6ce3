package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;

/**
 * The DocumentService class contains the interface for
 * document management services.
 */
@Deprecated
public interface DocumentService extends ContextSensitiveService {

  /**
   * Creates a document within the specified folder
   * @param document
   * @return
   * @throws InvalidUserException
   * @throws InvalidFolderException
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   * @throws StorageLimitException 
   */
  static final boolean createDocument$UPDATES = true;
  /**
   * Each method is preceded by a boolean constant named after it plus "$UPDATES"; true marks a
   * call that changes stored state, false one that only reads. Keep the pair together and the flag
   * accurate when adding or renaming a method.
   */
  public Document createDocument(Document document) throws InvalidUserException, InvalidFolderException, InvalidDocumentException, PrivilegeException, StorageLimitException;

  /**
   * Creates multiple documents within the specified folder
   * @param documents
   * @return
   * @throws InvalidUserException
   * @throws InvalidFolderException
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   * @throws StorageLimitException 
   */
  static final boolean createDocuments$UPDATES = true;
  /**
   * Batch form of createDocument; it declares the same exceptions, so one bad entry can fail the
   * whole array call.
   */
  public Document[] createDocuments(Document[] documents) throws InvalidUserException, InvalidFolderException, InvalidDocumentException, PrivilegeException, StorageLimitException;

  /**
   * Updates a document
   * @param document
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   */
  static final boolean updateDocument$UPDATES = true;
  /**
   * Declared with no return value, so a caller that needs the stored result has to read the
   * document again through getDocument.
   */
  public void updateDocument(Document document) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException;

  /**
   * Updates multiple documents
   * @param documents
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   */
  static final boolean updateDocuments$UPDATES = true;
  /**
   * Batch form of updateDocument with the same exception set.
   */
  public void updateDocuments(Document[] documents) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException;

  /**
   * Updates the document's forum name
   * @param document
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   */
  static final boolean updateForumForDocument$UPDATES = true;
  /**
   * Only the forum name is covered here; unlike updateDocument it declares no user or folder
   * exception.
   */
  public void updateForumForDocument(Document document) throws InvalidDocumentException, PrivilegeException;

  /**
   * Updates the documents forum names
   * @param documents
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   */
  static final boolean updateForumForDocuments$UPDATES = true;
  /**
   * Batch form of updateForumForDocument.
   */
  public void updateForumForDocuments(Document[] documents) throws InvalidDocumentException, PrivilegeException;

  /**
   * Deletes a document
   * @param documentId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean deleteDocument$UPDATES = true;
  /**
   * Deprecated, but still flagged as updating; it takes only an ID, not a Document.
   */
  @Deprecated
  public void deleteDocument(Long documentId) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * Deletes multiple documents
   * @param documentIds
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean deleteDocuments$UPDATES = true;
  /**
   * Deprecated batch form of deleteDocument.
   */
  @Deprecated
  public void deleteDocuments(Long[] documentIds) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * Retrieves a document
   * @param documentId the document to retrieve
   * @return the document from the repository
   * @throws InvalidDocumentException
   * @throws InvalidUserException
   * @throws PrivilegeException
   */
  static final boolean getDocument$UPDATES = false;
  public Document getDocument(Long documentId) throws InvalidDocumentException, PrivilegeException, InvalidUserException;

  /**
   * Retrieves paged documents
   * @param documentIds the ids of the requested documents
   * @param startIndex the start index to begin returning values
   * @param batchSize the number of values to return
   * @param sortField the field on which to sort
   * @param sortOrder the order in which to sort
   * @return a paged result containing the requested documents
   * @throws InvalidDocumentException
   * @throws InvalidUserException
   * @throws PrivilegeException
   */
  static final boolean getDocumentsPaging$UPDATES = false;
  /**
   * startIndex and batchSize are primitive ints and must always be given, while sortField and
   * sortOrder are Integer objects and so may be passed as null.
   */
  public ResultPage getDocumentsPaging(Long[] documentIds, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidDocumentException, PrivilegeException, InvalidUserException;

  /**
   * Retrieves documents
   * @param documentIds the ids of the requested documents
   * @return an array of documents matching the document ids that were passed in
   * @throws InvalidDocumentException
   * @throws InvalidUserException
   * @throws PrivilegeException
   */
  static final boolean getDocuments$UPDATES = false;
  /**
   * Deprecated in favour of getDocumentsPaging, which returns a ResultPage rather than a bare
   * array.
   */
  @Deprecated
  public Document[] getDocuments(Long[] documentIds) throws InvalidDocumentException, PrivilegeException, InvalidUserException;

  /**
   * Moves the document to the specified folder and deletes its origin from the folder
   * from which it was moved
   * @param documentId 
   * @param folderId the ID of the folder which the document is moved to
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidFolderException
   * @throws InvalidDocumentException
   */
  static final boolean moveDocument$UPDATES = true;
  /**
   * A move removes the document from its source folder, unlike createLink, which adds a folder and
   * keeps the existing ones.
   */
  public void moveDocument(Long documentId, Long folderId) throws InvalidUserException, PrivilegeException, InvalidFolderException, InvalidDocumentException;

  /**
   * Moves the documents to the specified folder and deletes their origin their folder(s)
   * from which they were moved
   * @param documentIds 
   * @param folderId the ID of the folder which the documents are moved to
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidFolderException
   * @throws InvalidDocumentException
   */
  static final boolean moveDocuments$UPDATES = true;
  /**
   * Every listed document goes to a single target folder, even when the documents start out in
   * different folders.
   */
  public void moveDocuments(Long[] documentIds, Long folderId) throws InvalidUserException, PrivilegeException, InvalidFolderException, InvalidDocumentException;

  /**
   * Unlocks the document for edit
   * @param documentId
   * @throws InvalidUserException
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   */
  static final boolean unlockDocument$UPDATES = true;
  /**
   * Reverses lockDocument.
   */
  public void unlockDocument(Long documentId) throws InvalidUserException, InvalidDocumentException, PrivilegeException;

  /**
   * Locks the document so that saves require approval
   * @param documentId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean lockDocument$UPDATES = true;
  /**
   * Once locked, saves need approval; see the approve and reject methods further down.
   */
  public void lockDocument(Long documentId) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * Creates a link for the document in a new folder
   * @param documentId
   * @param folderId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   */
  static final boolean createLink$UPDATES = true;
  /**
   * Adds the document to another folder without taking it out of the one it is in now.
   */
  public void createLink(Long documentId, Long folderId) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException;

  /**
   * Creates links for the documents within a folder
   * @param documentIds
   * @param folderId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   */
  static final boolean createLinks$UPDATES = true;
  /**
   * All listed documents are linked into the one folder given.
   */
  public void createLinks(Long[] documentIds, Long folderId) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException;

  /**
   * Creates links for the documents within folders
   * @param documentIds
   * @param folderIds
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   */
  public void createLinks(Long[] documentIds, Long[] folderIds) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException;

  /**
   * Deletes a link for a document in a particular folder. 
   * @param documentId
   * @param folderId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   */
  static final boolean deleteLink$UPDATES = true;
  /**
   * Removes one folder link for the document; it does not delete the document itself.
   */
  public void deleteLink(Long documentId, Long folderId) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException;

  /**
   * Deletes links for the documents within a folder
   * @param documentIds
   * @param folderId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   */
  static final boolean deleteLinks$UPDATES = true;
  /**
   * Batch form of deleteLink, applied within a single folder.
   */
  public void deleteLinks(Long[] documentIds, Long folderId) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException;

  /**
   * The documentId must be populated in order to save a new version 
   * @param doc 
   * @return
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   * @throws StorageLimitException
   * @throws InvalidOperationException
   */
  static final boolean createVersion$UPDATES = true;
  /**
   * The returned Document describes the version that was saved; the input must already carry the
   * ID of an existing document.
   */
  public Document createVersion(Document doc) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException, StorageLimitException, InvalidOperationException;

  /**
   * The documentId must be populated in order to save a new version 
   * @param docs
   * @return
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   * @throws InvalidFolderException
   * @throws StorageLimitException
   * @throws InvalidOperationException
   */
  static final boolean createVersions$UPDATES = true;
  /**
   * Batch form of createVersion; every entry needs its document ID set.
   */
  public Document[] createVersions(Document[] docs) throws InvalidUserException, PrivilegeException, InvalidDocumentException, InvalidFolderException, StorageLimitException, InvalidOperationException;

  /**
   * @param docId
   * @param versionId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean deleteVersion$UPDATES = true;
  /**
   * Version numbers are Integer while document IDs are Long; keep these types apart.
   */
  @Deprecated
  public void deleteVersion(Long docId, Integer versionId) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * @param docId
   * @param versionIds
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean deleteVersions$UPDATES = true;
  /**
   * All the listed versions belong to the one docId given.
   */
  @Deprecated
  public void deleteVersions(Long docId, Integer[] versionIds) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * @param docId
   * @param version
   * @return
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   * @throws InvalidVersionException
   */
  static final boolean getVersion$UPDATES = false;
  /**
   * Unlike most reads in this interface, this one can also throw InvalidVersionException.
   */
  public Document getVersion(Long docId, Integer version) throws InvalidDocumentException, PrivilegeException, InvalidVersionException;

  /**
   * @param docId
   * @param versionId
   * @param startIndex
   * @param batchSize
   * @param sortField
   * @param sortOrder
   * @return
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   * @throws InvalidVersionException
   */
  static final boolean getVersionsPaging$UPDATES = false;
  /**
   * versionId is an array of version numbers for the single document named by docId, returned one
   * page at a time.
   */
  public ResultPage getVersionsPaging(Long docId, Integer[] versionId, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidDocumentException, PrivilegeException, InvalidVersionException;

  /**
   * @param docId
   * @param versionId
   * @return 
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   * @throws InvalidVersionException
   */
  static final boolean getVersions$UPDATES = false;
  /**
   * Deprecated in favour of getVersionsPaging.
   */
  @Deprecated
  public Document[] getVersions(Long docId, Integer[] versionId) throws InvalidDocumentException, PrivilegeException, InvalidVersionException;

  /**
   * @param documentId
   * @return
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   */
  static final boolean getAllVersionsForDocument$UPDATES = false;
  /**
   * Deprecated in favour of getAllVersionsForDocumentPaging.
   */
  @Deprecated
  public Document[] getAllVersionsForDocument(Long documentId) throws InvalidDocumentException, PrivilegeException;

  /**
   * @param documentId
   * @param startIndex
   * @param batchSize
   * @param sortField
   * @param sortOrder
   * @return
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   */
  static final boolean getAllVersionsForDocumentPaging$UPDATES = false;
  /**
   * Pages through every version of the document, so unlike getVersionsPaging it needs no list of
   * version numbers.
   */
  public ResultPage getAllVersionsForDocumentPaging(Long documentId, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidDocumentException, PrivilegeException;

  /**
   * @param documentId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean approveChangesForDocument$UPDATES = true;
  /**
   * Settles pending changes on a locked document in favour of keeping them.
   */
  public void approveChangesForDocument(Long documentId) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * Wrapper method that simply calls {@link DocumentService#approveChangesForDocument(Long)} for each document.
   * @param documentIds
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean approveChangesForDocuments$UPDATES = true;
  /**
   * Approves each listed document in turn by calling the single-document method.
   */
  public void approveChangesForDocuments(Long[] documentIds) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * @param documentId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean rejectChangesForDocument$UPDATES = true;
  /**
   * Rejects the pending changes on the document.
   */
  public void rejectChangesForDocument(Long documentId) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * Wrapper method that simply calls {@link DocumentService#rejectChangesForDocument(Long)} for each document.
   * @param documentIds
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean rejectChangesForDocuments$UPDATES = true;
  /**
   * Rejects each listed document in turn by calling the single-document method.
   */
  public void rejectChangesForDocuments(Long[] documentIds) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * @param documentId
   * @param versionId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean approveChangesForVersion$UPDATES = true;
  /**
   * Approves a single version of the document.
   */
  public void approveChangesForVersion(Long documentId, Integer versionId) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * Wrapper method that simply calls {@link DocumentService#approveChangesForVersion(Long, Integer)} for each document version.
   * @param documentIds
   * @param versionIds
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean approveChangesForVersions$UPDATES = true;
  /**
   * The two arrays are read as pairs, so documentIds and versionIds must have the same length and
   * the same order.
   */
  public void approveChangesForVersions(Long[] documentIds, Integer[] versionIds) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * @param documentId
   * @param versionId
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean rejectChangesForVersion$UPDATES = true;
  /**
   * Rejects a single version of the document.
   */
  public void rejectChangesForVersion(Long documentId, Integer versionId) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * Wrapper method that simply calls {@link DocumentService#rejectChangesForVersion(Long, Integer)} for each document version.
   * @param documentIds
   * @param versionIds
   * @throws InvalidUserException
   * @throws PrivilegeException
   * @throws InvalidDocumentException
   */
  static final boolean rejectChangesForVersions$UPDATES = true;
  /**
   * The two arrays are read as pairs, matched by position, as in approveChangesForVersions.
   */
  public void rejectChangesForVersions(Long[] documentIds, Integer[] versionIds) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

  /**
   * @param startIndex
   * @param sortField
   * @return
   * @throws InvalidUserException
   */
  static final boolean getFavoriteDocuments$UPDATES = false;
  /**
   * Deprecated; it takes an Integer start index and a String sort field, whereas the paging form
   * below takes int and Integer values.
   */
  @Deprecated
  public Document[] getFavoriteDocuments(Integer startIndex, String sortField) throws InvalidUserException;

  /**
   * @param startIndex
   * @param batchSize
   * @param sortField
   * @param sortOrder
   * @return
   * @throws InvalidUserException
   */
  static final boolean getFavoriteDocumentsPaging$UPDATES = false;
  /**
   * Works on the favourites of the current user, so no user ID is passed in.
   */
  public ResultPage getFavoriteDocumentsPaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidUserException;

  /** 
   * @param documentId 
   * @throws InvalidUserException
   * @throws InvalidDocumentException 
   */
  public static final boolean addDocumentToFavorites$UPDATES = true;
  /**
   * Unlike the other flags in this interface, this one is declared public, although fields of an
   * interface are public anyway.
   */
  public void addDocumentToFavorites(Long documentId) throws InvalidUserException, InvalidDocumentException;

  /** 
   * @param documentIds
   * @throws InvalidUserException
   * @throws InvalidDocumentException 
   */
  public static final boolean addDocumentsToFavorites$UPDATES = true;
  /**
   * Unlike the single-document form, this one can also throw InvalidDataFormatException.
   */
  public void addDocumentsToFavorites(Long[] documentIds) throws InvalidUserException, InvalidDocumentException, InvalidDataFormatException;

  /**
   * @param documentId
   * @throws InvalidUserException
   * @throws InvalidDocumentException 
   */
  public static final boolean removeDocumentFromFavorites$UPDATES = true;
  /**
   * Reverses addDocumentToFavorites.
   */
  public void removeDocumentFromFavorites(Long documentId) throws InvalidUserException, InvalidDocumentException;

  /**
   * @param documentIds
   * @throws InvalidUserException
   * @throws InvalidDocumentException 
   */
  public static final boolean removeDocumentsFromFavorites$UPDATES = true;
  /**
   * Like addDocumentsToFavorites, it can also throw InvalidDataFormatException.
   */
  public void removeDocumentsFromFavorites(Long[] documentIds) throws InvalidUserException, InvalidDocumentException, InvalidDataFormatException;

  /**
   * 
   * @param documentId
   * @param versionId if 0 then latest version is assumed
   * @param flags
   * @return Document
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   * @throws InvalidOperationException 
   */
  static final boolean downloadDocument$UPDATES = false;
  /**
   * A versionId of 0 selects the latest version. The document here is written with its fully
   * qualified name, but it is the same type as Document.
   */
  public com.torneno.suiteapi.collaboration.Document downloadDocument(Long documentId, Integer versionId, int flags) throws InvalidDocumentException, PrivilegeException, InvalidOperationException;

  /**
   * 
   * @param documentIds
   * @param versionId
   * @param flags
   * @return Documents
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   */
  static final boolean downloadDocuments$UPDATES = false;
  /**
   * One versionId applies to every document in the list.
   */
  public Document[] downloadDocuments(Long[] documentIds, Integer versionId, int flags) throws InvalidDocumentException, PrivilegeException;

  /**
   * @param documentId
   * @throws InvalidUserException
   * @throws InvalidDocumentException
   * @throws PrivilegeException
   */
  static final boolean undeleteDocument$UPDATES = true;
  /**
   * Reverses a delete.
   */
  public void undeleteDocument(Long documentId) throws InvalidUserException, InvalidDocumentException, PrivilegeException;

  /**
   * Unexpires the set of documents.
   * @param kcId the knowledge center ID who's documents should be unexpired
   * @param documentIds the document IDs to unexpire
   * @throws PrivilegeException
   * @throws InvalidUserException
   * @throws InvalidDocumentException
   * @throws InvalidKnowledgeCenterException
   */
  static final boolean unexpireDocuments$UPDATES = true;
  /**
   * The documents are unexpired within the knowledge center given by kcId; an invalid kcId throws
   * InvalidKnowledgeCenterException.
   */
  public void unexpireDocuments(Long kcId, Long[] documentIds) throws PrivilegeException, InvalidUserException, InvalidDocumentException, InvalidKnowledgeCenterException;
  
  /**
   * Validates documents. This method checks for existence, not matter if the document is in the process of deletion.
   * One flag is returned per document. The method does not throw exceptions.
   * @param documentIds
   * @return
   */
  static final boolean validateDocumentIds$UPDATES = false;
  /**
   * Returns one status flag per ID, in the same order as the input, and throws nothing, so callers
   * have to check each flag themselves.
   */
  public Integer[] validateDocumentIds(Long[] documentIds);
  
  /**
   * Validates a document. This method checks for existence, not matter if the document is in the process of deletion.
   * The method does not throw exceptions. 
   * @param documentId
   * @return
   */
  static final boolean validateDocumentId$UPDATES = false;
  /**
   * Reports its result as a flag instead of throwing; a document that is in the process of
   * deletion still counts as existing.
   */
  public Integer validateDocumentId(Long documentId);

  /**
   * @param searchTerm
   * @param startIndex
   * @param batchSize
   * @return
   * @throws InvalidUserException 
   */
  static final boolean searchDocuments$UPDATES = false;
  /**
   * Deprecated in favour of searchDocumentsPaging.
   */
  @Deprecated
  public Document[] searchDocuments(String searchTerm, int startIndex, int batchSize) throws InvalidUserException;

  /**
   * @param searchTerm
   * @param startIndex
   * @param batchSize
   * @param sortField
   * @param sortOrder
   * @return
   * @throws InvalidUserException 
   */
  static final boolean searchDocumentsPaging$UPDATES = false;
  /**
   * Paged search that can also be sorted.
   */
  public ResultPage searchDocumentsPaging(String searchTerm, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidUserException;
  
  /**
   * @param docIds
   * @param startIndex
   * @param batchSize
   * @param sortField
   * @param sortOrder
   * @return a paged list of documents IDs that are viewable for the requesting user
   * @throws InvalidUserException
   * @throws InvalidDocumentException
   */
  static final boolean getViewableDocumentsPaging$UPDATES = false;
  /**
   * The result holds only the document IDs the requesting user is allowed to view, not full
   * documents.
   */
  public ResultPage getViewableDocumentsPaging(Long[] docIds, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidUserException, InvalidDocumentException;

  /**
   * Declared explicitly public, unlike most of the other flags.
   */
  public static final boolean getDocumentsList$UPDATES = false;
  /**
   * Returns a ResultList rather than a ResultPage, so the results are not paged.
   */
  public ResultList getDocumentsList(Long[] docIds);

  /**
   * @param systemName
   * @return the document id for the respective system artifact
   * @throws InvalidDocumentException
   */
  static final boolean getSystemDocumentId$UPDATES = false;
  /**
   * Looks up a document by system name.
   */
  @Deprecated
  public Long getSystemDocumentId(String systemName) throws InvalidDocumentException;

  /**
   * @param systemName
   * @param documentId
   * @throws InvalidDocumentException
   */
  static final boolean setSystemDocumentId$UPDATES = true;
  /**
   * Binds a system name to a document; it is flagged as updating.
   */
  @Deprecated
  public void setSystemDocumentId(String systemName, Long documentId) throws InvalidDocumentException;
  
  /**
   * @param searchString
   * @param records
   * @param params 
   * @param exactMatch
   * @return
   */
  static final boolean suggest$UPDATES = false;
  /**
   * Returns its suggestions as a String. This first overload sets the shared suggest$UPDATES flag,
   * and the overload below uses it as well.
   */
  public String suggest(String searchString, int records, SuggestParam[] params, Boolean exactMatch);
  
  /**
   * @param searchString
   * @param records
   * @param params 
   * @param exactMatch
   * @param folderIdList
   * @return
   */
  public String suggest(String searchString, int records, SuggestParam[] params, Boolean exactMatch, Long[] folderIdList);
  
  /**
   * @param documentId
   * @return
   */
  static final boolean getContentIdForDocumentId$UPDATES = false;
  /**
   * Maps a document ID to its content ID; getDocumentIdForContentId does the reverse mapping.
   */
  public Long getContentIdForDocumentId(Long documentId);
  
  /**
   * @param documentIds
   * @return
   */
  static final boolean getContentIdsForDocumentIds$UPDATES = false;
  /**
   * Batch form of getContentIdForDocumentId; the output follows the order of the input.
   */
  public Long[] getContentIdsForDocumentIds(Long[] documentIds);
  
  /**
   * @param versionId
   * @return
   */
  static final boolean getDocumentIdForContentId$UPDATES = false;
  /**
   * The parameter is named versionId but holds a content ID.
   */
  public Long getDocumentIdForContentId(Long versionId);
  
  /**
   * @param versionIds
   * @return
   */
  static final boolean getDocumentIdsForContentIds$UPDATES = false;
  /**
   * Batch form of the reverse mapping.
   */
  public Long[] getDocumentIdsForContentIds(Long[] versionIds);
}
