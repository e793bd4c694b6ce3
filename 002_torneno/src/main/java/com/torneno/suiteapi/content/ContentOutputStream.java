/*
 * Writes document bytes to a file at the given path and, on the first close, asks the content
 * service to record the size of the document version for the held content id. Repeated closes do
 * nothing. A failure from the size update is rethrown as an unchecked IllegalStateException after
 * the file itself is already closed.
 */
package com.torneno.suiteapi.content;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * File output stream for document data. Closing it updates the size of the document version.
 */
public class ContentOutputStream extends FileOutputStream {
  private final ContentService contentService;
  private final Long contentId;
  private final Approval approval;
  private final String filePath;
  private volatile boolean isClosed = false;

  public ContentOutputStream(ContentService contentService, Long contentId, Approval approval, String filePath) throws FileNotFoundException {
    super(filePath);
    this.contentService = contentService;
    this.contentId      = contentId;
    this.approval       = approval;
    this.filePath       = filePath;
  }

  /**
   * @throws IllegalStateException
   * @see java.io.FileOutputStream#close()
   */
  public void close() throws IOException {
    // The flag is set before closing, so a second call returns at once even if the first attempt
    // threw.
    if (isClosed)
      return;
    else
      isClosed = true;

    super.close();
    try {
      // Runs only after the file is closed, so the file holds every written byte when the size is
      // updated.
      this.contentService.setSizeOfDocumentVersion(this.contentId);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public Long getContentId() {
    return contentId;
  }

  public Approval getApproval() {
    return approval;
  }

  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("contentId", contentId).append("filePath", filePath).append("approval", approval).toString();
  }

}
