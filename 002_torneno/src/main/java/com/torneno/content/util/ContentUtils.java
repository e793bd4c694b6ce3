package com.torneno.content.util;

import com.torneno.content.IdByUuidCache;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.Approval;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentOutputStream;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

/**
 * Helpers for the documents kept by the content service.
 */
public final class ContentUtils {

  private ContentUtils() {
  }

  /**
   * @return the id of the temporary documents knowledge center, or null when there is none
   */
  public static Long getTemporaryDocumentsKcId() {
    // Resolved under the administrator context, so the caller's rights do not matter. Once found,
    // the id stays cached in IdByUuidCache.
    return IdByUuidCache.getIdByUuidFromCache(ServiceLocator.getAdministratorServiceContext(),
      ContentConstants.UUID_TEMPORARY_DOCS_KC);
  }

  /**
   * Creates a new version of the document and writes the stream's data into it; the stream is
   * read to its end but not closed.
   */
  public static void createDocumentVersion(Document doc, InputStream data, Integer options, ContentService cs)
    throws InvalidContentException, NotLockOwnerException, PendingApprovalException, ContentExpiredException,
    StorageLimitException, PrivilegeException, InsufficientNameUniquenessException, IOException {
    Approval approval = cs.createVersion(doc, options);
    // The first id of the approval is the new version, and the stream below writes into it.
    Long versionId = approval.getId()[0];
    // try-with-resources closes only the content stream, which finishes the version. The caller
    // still owns and closes the input stream.
    try (ContentOutputStream out = new ContentOutputStream(cs, versionId, approval, cs.getInternalFilename(versionId))) {
      IOUtils.copy(data, out);
    }
  }

  /**
   * Gives the current version of an uploaded document, with its file.
   *
   * @param extensions the extensions that the document may have
   * @throws InvalidContentException when there is no such document, it can't be read, or its
   *         extension is not one of the given ones
   */
  public static Document retrieveUploadedDocument(Long docId, String[] extensions, ContentService cs)
    throws InvalidContentException {
    Document doc;
    try {
      // Only the first document of the download is used.
      doc = cs.download(docId, ContentConstants.VERSION_CURRENT, false)[0];
    } catch (InvalidVersionException | PrivilegeException e) {
      // Version and privilege failures surface as InvalidContentException, so callers handle a
      // single exception type.
      throw new InvalidContentException(e);
    }
    // Only the document's extension is lowercased. Entries in extensions must be lowercase to
    // match. A null extension is treated as empty.
    String extension = doc.getExtension() == null ? "" : doc.getExtension().toLowerCase();
    if (!Arrays.asList(extensions).contains(extension)) {
      // The message shows the extension as stored, before lowercasing.
      throw new InvalidContentException("Document " + docId + " has extension [" + doc.getExtension()
        + "], expected one of " + Arrays.toString(extensions));
    }
    return doc;
  }

  public static DocumentBuilder documentBuilder() {
    return new DocumentBuilder();
  }

  /**
   * Builds a new document from its parts; security and visibility start at the defaults of a
   * document and the bits given are added to or removed from them.
   */
  public static final class DocumentBuilder {
    /**
     * One Document per builder, and build returns that same object. Calling setters after build
     * changes a document already handed out.
     */
    private final Document document = new Document();

    /**
     * Private: builders come only from ContentUtils.documentBuilder().
     */
    private DocumentBuilder() {
    }

    public DocumentBuilder name(String name) {
      document.setName(name);
      return this;
    }

    public DocumentBuilder parent(Long parentId) {
      document.setParent(parentId);
      return this;
    }

    public DocumentBuilder fileExtension(String extension) {
      document.setExtension(extension);
      return this;
    }

    public DocumentBuilder uuid(String uuid) {
      document.setUuid(uuid);
      return this;
    }

    public DocumentBuilder addSecurity(int security) {
      document.addSecurity(security);
      return this;
    }

    public DocumentBuilder addVisibility(int visibility) {
      document.addVisibility(visibility);
      return this;
    }

    public DocumentBuilder removeVisibility(int visibility) {
      document.removeVisibility(visibility);
      return this;
    }

    public Document build() {
      return document;
    }
  }
}
