package com.torneno.ac;

import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentOutputStream;
import com.torneno.suiteapi.content.ContentService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Writes the file of a document version that the collaboration services have created.
 */
public final class FileUploader {

  private FileUploader() {
  }

  /**
   * Copies the stream into the file of the document's version, where the content service keeps
   * it; closing the file updates the size of the version. The stream is read to its end but not
   * closed.
   *
   * @param overwrite whether a file that the version already has is replaced
   * @throws IOException if the version has a file and overwrite is false, or the file can't be
   *         written
   */
  public static void uploadFile(InputStream in, Document document, boolean overwrite) throws Exception {
    // The content service is taken in the administrator's context, not the caller's.
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    // A document without a version id uses its own id as the version.
    Long versionId = document.getVersionId() != null ? document.getVersionId() : document.getId();
    String filePath = cs.getInternalFilename(versionId);
    File file = new File(filePath);
    // Checked before any writing, so a refused call leaves the existing file as it was.
    if (file.exists() && !overwrite) {
      throw new IOException("The document version " + versionId + " already has its file " + filePath);
    }
    File folder = file.getParentFile();
    // Fails if a missing folder cannot be made.
    if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
      throw new IOException("Unable to make the folder " + folder);
    }
    // The output is closed even when the copy throws, and closing it updates the version's size.
    // The input is left open for the caller.
    try (ContentOutputStream out = new ContentOutputStream(cs, versionId, null, filePath)) {
      IOUtils.copy(in, out);
    }
  }
}
