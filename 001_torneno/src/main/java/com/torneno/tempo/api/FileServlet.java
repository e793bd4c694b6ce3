package com.torneno.tempo.api;

import com.torneno.ac.CollaborationConfiguration;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.webapi.WebApiErrorBuilder;
import com.torneno.content.ExtendedContentService;
import com.torneno.content.util.ContentUtils;
import com.torneno.content.util.ServerSizeConversionUtils;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Used to back the ifu/file Web API.
 *
 */
@SuppressWarnings("serial")
public class FileServlet extends AbstractTempoApiServlet {
  private static final Logger LOG = Logger.getLogger(FileServlet.class);

  /**
   * Uploads the files of a multipart request for inline form usage and writes
   * a JSON array describing them to the response.
   */
  @Override
  public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // Only multipart bodies can carry files; anything else is rejected before parsing.
    if (!ServletFileUpload.isMultipartContent(req)) {
      LOG.error("Expected a multipart request in order to upload a file");
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;
    }

    List<FileItem> items;
    try {
      // Create a factory for disk-based file items and use it
      // to create a servlet file upload handler to parse the form.
      DiskFileItemFactory factory = new DiskFileItemFactory();
      ServletFileUpload upload = new ServletFileUpload(factory);
      items = upload.parseRequest(req);
    } catch (FileUploadException e) {
      LOG.error("Failed to parse the request to upload files", e);
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;
    }

    // The service context is built from the authenticated user's name, so content is created with
    // that user's privileges.
    ServiceContext sc = ServiceContextFactory.getServiceContext(SecurityContextHolder.getContext().getAuthentication().getName());
    ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(sc, "extended-content-service");
    OpaqueUrlBuilder oub = ApplicationContextHolder.getBean(OpaqueUrlBuilder.class);

    try {
      // Success writes the JSON array with the default status; any Appian failure writes a
      // localized error body instead.
      resp.getOutputStream().println(uploadTransientFiles(ecs, oub, items).toString());
    } catch (AppianException e) {
      WebApiErrorBuilder builder = new WebApiErrorBuilder(e, getLocale(req));
      resp.getOutputStream().println(builder.build());
      // The status is set after the body was printed, so it only applies if the response has not
      // yet been committed.
      resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
    }
  }

  @VisibleForTesting
  static JSONArray uploadTransientFiles(ExtendedContentService ecs, OpaqueUrlBuilder oub, List<FileItem> items) throws AppianException {
    // Known failures are rethrown as they are, privilege failures get their own error code, and
    // anything else becomes a generic upload failure.
    try {
      return FileServlet.upload(ecs, oub, items);
    } catch (NoKcIdException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Can't find the temporary documents kc [uuid=SYSTEM_KC_TEMPORARY_DOCS_KC] needed to upload a temporary file");
      }
      throw e;
    } catch (MaxSizeExceededException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Maximum upload file size exceeded [maxSize=" + e.getMaxSize() + "].");
      }
      throw e;
    } catch (PrivilegeException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Insufficient privileges to upload a file to the temporary documents kc [uuid=SYSTEM_KC_TEMPORARY_DOCS_KC]");
      }
      throw new AppianException(ErrorCode.INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC_PRIVILEGES);
    } catch (Exception e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Couldn't upload file: " + e.toString());
      }
      throw new AppianException(ErrorCode.INLINE_FILE_UPLOAD_FAILED);
    }
  }

  /**
   * Attempts to upload the <code>fileItems</code> to {@link ExtendedContentService#uploadTransientDeactivatedFile} against the
   * SYSTEM_KC_TEMPORARY_DOCS_KC knowledge center with <code>activityId</code> if contained in the file items.
   *
   * @param fileItems where the activityId must be associated with the field name $ifu_activityId and where only file path items
   * should exist.
   * @return a json array that represents each file item uploaded.
   * Each item will have the following fields:
   * id: the newly uploaded content's id
   * opaqueId: opaque id of the newly uploaded content's id
   * name: the original filename from {@link FileItem#getName()}
   * size: the original size of the file
   * content-type: the original content-type of the file
   */
  public static JSONArray upload(ExtendedContentService ecs, OpaqueUrlBuilder oub, List<FileItem> fileItems) throws NoKcIdException, MaxSizeExceededException, PrivilegeException, Exception {

    // Load the Strings and InputStreams into lists
    List<String> names = Lists.newArrayList();
    List<String> extensions = Lists.newArrayList();
    List<InputStream> content = Lists.newArrayList();
    // Stays null when no activity field is present or its value is not numeric; files are then
    // uploaded with no associated activity.
    Long activityId = null;

    // Look for a field $ifu_activityId to associate the file with
    try {
      // Only the first $ifu_activityId field is used; the loop stops at it even if its value
      // cannot be decoded.
      for (FileItem fi : fileItems) {
        if ("$ifu_activityId".equals(fi.getFieldName())) {
          try {
            activityId = Long.valueOf(fi.getString("UTF-8"));
          } catch (UnsupportedEncodingException uee) {
            LOG.error("UTF-8 is not supported", uee);
          }
          break;
        }
      }
    } catch (NumberFormatException nfe) {
      // a non-numeric value leaves the files without an associated activity
    }

    // process the file upload to check file size, and get names, extensions and contents
    CollaborationConfiguration config = (CollaborationConfiguration) ConfigurationFactory.getConfiguration(CollaborationConfiguration.class);
    int maxSize = config.getMaxUploadFileSize();

    for (FileItem f : fileItems) {
      if (f.isFormField()) {
        continue;
      }
      // A single oversized file aborts the whole upload before any content is stored.
      if (f.getSize() > maxSize) {
        throw new MaxSizeExceededException(maxSize);
      }

      try {
        content.add(f.getInputStream());
      } catch (IOException ioe) {
        LOG.error("Unable to get the inputstream for file " + f.getName());
        // A file whose stream cannot be opened is skipped, which leaves names, extensions and
        // content one shorter than the non-form items.
        continue;
      }
      names.add(FilenameUtils.getBaseName(f.getName()));
      extensions.add(FilenameUtils.getExtension(f.getName()));
    }

    // If no filenames were found there was no non-form item to add...
    if (names.isEmpty()) {
      return new JSONArray();
    }

    // Get the kc id for TEMPORARY_DOCS_KC
    Long kcId = ContentUtils.getTemporaryDocumentsKcId();
    if (kcId == null) {
      throw new NoKcIdException();
    }

    // Replace characters that are not wanted in file names.
    String[] cleaned = new String[names.size()];
    for (int i = 0; i < names.size(); i++) {
      // Each listed character becomes "_", e.g. base name "a:b?c" is stored as "a_b_c"; the
      // extension is not changed.
      cleaned[i] = names.get(i).replaceAll("[\\/;:\"|?'<>*]", "_");
    }

    // Upload the files as transient deactivated content for this activity
    Long[] ids = ecs.uploadTransientDeactivatedFile(cleaned, extensions.toArray(new String[extensions.size()]), kcId, content.toArray(new InputStream[content.size()]), activityId);

    // Build the JSON results
    JSONArray output = new JSONArray();
    // Assumes ids holds one entry per non-form item in list order; a file skipped above would
    // shift ids onto later entries.
    int j = 0; // index with non-form items in ids array, incremented as JSONObjects created below
    for (int i = 0; i < fileItems.size(); i++) {
      FileItem f = fileItems.get(i);
      if (f.isFormField()) {
        continue;
      }

      JSONObject entry = new JSONObject();
      Long id = ids[j++];
      entry.put("id", id);
      entry.put("opaqueId", oub.makeContentIdOpaque(id, ContentConstants.VERSION_CURRENT));
      entry.put("name", f.getName());
      // Name, size and content type come from the request item, not from what the content service
      // stored.
      entry.put("size", f.getSize());
      entry.put("content-type", f.getContentType());
      output.put(entry);
    }
    return output;
  }

  public static class NoKcIdException extends AppianException {
    private static final long serialVersionUID = 1L;

    public NoKcIdException() {
      super(ErrorCode.INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC);
    }

    @Override
    protected Object[] getErrorCodeArguments() {
      // Supplies the knowledge center UUID as the argument of the error message.
      return new Object[] { "SYSTEM_KC_TEMPORARY_DOCS_KC" };
    }
  }

  public static class MaxSizeExceededException extends AppianException {
    private static final long serialVersionUID = 1L;
    private final int maxSize;

    public MaxSizeExceededException(int maxSize) {
      super(ErrorCode.INLINE_FILE_UPLOAD_MAX_SIZE_EXCEEDED);
      this.maxSize = maxSize;
    }

    public int getMaxSize() {
      return maxSize;
    }

    @Override
    protected Object[] getErrorCodeArguments() {
      return new Object[] { maxSize };
    }

    @Override
    protected Object[] getErrorCodeArguments(Locale locale) {
      // The localized message shows the limit as a formatted size, while the unlocalized form
      // passes the raw byte count.
      return new Object[] { ServerSizeConversionUtils.formatSizeBytes(maxSize, locale) };
    }

  }
}
