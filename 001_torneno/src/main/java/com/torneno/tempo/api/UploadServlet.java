/*
 * Accepts multipart file uploads over POST and passes the parsed items to FileServlet.upload. It
 * then answers with an HTML page whose script hands a status message to the parent window. doPost
 * drives the flow: parsePost checks the declared size, parses the body, wraps each item in
 * FileItemWrapper and stores the wrappers in the session. doPost then uploads them as the
 * authenticated user and maps each failure to a localized ErrorCode message. renderResponse picks
 * the target origin and builds the page. getUploadStatus is polled separately and reports progress
 * from the listener that parsePost stores in the session. Both entry points set perThreadRequest
 * at the start and clear it before returning.
 */
package com.torneno.tempo.api;

import com.torneno.ac.CollaborationConfiguration;
import com.torneno.common.I18nUtils;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.content.ExtendedContentService;
import com.torneno.content.util.ServerSizeConversionUtils;
import com.torneno.common.LocaleUtils;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.security.cors.CorsUtil;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.XMLBuilderUtils;
import com.torneno.tempo.common.TempoUris;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;

import gwtupload.server.AbstractUploadListener;
import gwtupload.server.UploadAction;
import gwtupload.server.exceptions.UploadCanceledException;
import gwtupload.server.exceptions.UploadSizeLimitException;
import gwtupload.server.exceptions.UploadTimeoutException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Builds on the gwtupload UploadAction, reusing its listener, session-item and rendering helpers,
 * and overrides POST handling, parsing and status polling.
 */
public class UploadServlet extends UploadAction {

    /**
     * Session key for the Vector that gathers every item parsed in this session; the log lines in
     * getUploadStatus read the same "FILES" literal, so the two must stay equal.
     */
    private static final String   SESSION_FILES          = "FILES";
    /**
     * Session key for the items of the latest POST only; each parse replaces it, even with an
     * empty list.
     */
    private static final String   SESSION_LAST_FILES     = "LAST_FILES";

    /**
     * Runs parse, upload and render in that order; every path ends in finish, and the canceled
     * path calls it itself before returning early.
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Built once up front so that every catch branch below can localize its message; an
        // invalid current locale falls back to the primary one.
        LocaleFormatter formatter = new LocaleFormatter(
                I18nUtils.getPrimaryIfInvalid(LocaleUtils.getCurrentLocale(request)));

        // Lifts the uploader's own byte cap; the real limit is the configured maximum, which
        // parsePost checks against Content-Length.
        maxSize = Integer.MAX_VALUE;

        String error = null;
        String title = null;
        String message = null;
        // Helpers called during parsing can reach the request through perThreadRequest; the
        // finally block clears it so the thread does not keep a stale request.
        perThreadRequest.set(request);
        try {
            parsePost(request, response);

            // The service context is bound to the Spring Security principal's name, so the upload
            // runs with that user's rights and may fail with a PrivilegeException.
            ServiceContext sc = ServiceContextFactory.getServiceContext(SecurityContextHolder.getContext().getAuthentication().getName());
            ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(sc, "extended-content-service");
            OpaqueUrlBuilder oub = ApplicationContextHolder.getBean(OpaqueUrlBuilder.class);
            message = FileServlet.upload(ecs, oub, getSessionFileItems(request)).toString();
            // On success the session items are cleared at once; the finally block clears them
            // again on every path.
            removeSessionFileItems(request);
        } catch (UploadCanceledException e) {
            // A cancel skips the shared status rendering below and sends only a canceled flag.
            renderXmlResponse(request, response, "<canceled>true</canceled>", true);
            finish(request);
            return;
        } catch (FileServlet.NoKcIdException e) {
            // The missing temporary-documents knowledge centre is named in the message by its
            // configuration key.
            error = ErrorCode.INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC.getMessage(formatter, new Object[] { "SYSTEM_KC_TEMPORARY_DOCS_KC" });
            title = ErrorCode.INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC.getTitle(formatter);
        } catch (PrivilegeException e) {
            error = ErrorCode.INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC_PRIVILEGES.getMessage(formatter);
            title = ErrorCode.INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC_PRIVILEGES.getTitle(formatter);
        } catch (FileServlet.MaxSizeExceededException | FileUploadBase.SizeLimitExceededException | UploadSizeLimitException e) {
            // All three size failures give the same message, quoting the configured limit
            // formatted for the request's locale rather than the size that was sent.
            int sizeLimit = ConfigurationFactory.getConfiguration(CollaborationConfiguration.class).getMaxUploadFileSize();
            String size = ServerSizeConversionUtils.formatSizeBytes(sizeLimit, request.getLocale());
            error = ErrorCode.INLINE_FILE_UPLOAD_MAX_SIZE_EXCEEDED.getMessage(formatter, new Object[] { size });
            title = ErrorCode.INLINE_FILE_UPLOAD_MAX_SIZE_EXCEEDED.getTitle(formatter);
        } catch (UploadTimeoutException e) {
            // getFileName runs before the finally block removes the session items, so the first
            // item's name is still available here.
            error = ErrorCode.INLINE_FILE_UPLOAD_TIMEOUT.getMessage(formatter, new Object[] { getFileName(request) });
            title = ErrorCode.INLINE_FILE_UPLOAD_TIMEOUT.getTitle(formatter);
        } catch (Exception e) {
            // Also catches the bare RuntimeException that parsePost throws when the request held
            // no items.
            error = ErrorCode.INLINE_FILE_UPLOAD_FAILED.getMessage(formatter, new Object[] { getFileName(request) });
            title = ErrorCode.INLINE_FILE_UPLOAD_FAILED.getTitle(formatter);
        } finally {
            perThreadRequest.set(null);
            // Runs on every path, including the cancel branch's early return, so items from this
            // request do not carry into the next one.
            removeSessionFileItems(request, true);
        }

        // Every error branch sets error and title together, so ImmutableMap.of, which rejects null
        // values, always gets both.
        if (error != null) {
            Map<String, String> errors = ImmutableMap.of("error", error, "errorTitle", title);
            // This status is sent when we have an error
            renderResponse(request, response, statusToString(errors));
        } else {
            // These are the files sent to the server
            Map<String, String> stat = new HashMap<String, String>();
            // Lets the superclass add its summary of the uploaded items to stat before the message
            // is added.
            getFileItemsSummary(request, stat);

            // The CDATA wrapper keeps any markup in the upload result from being read as elements
            // of the status XML.
            if (message != null) {
                // This is the content sent to the messageManager
                stat.put("message", "\n<![CDATA[\n" + message + "\n]]>\n");
            }
            // If the upload is successful, we send the list of uploaded files
            // in the same transaction
            renderResponse(request, response, statusToString(stat));
        }
        finish(request);
    }

    // Output xml template
    private static String XML_TPL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<response>%%MESSAGE%%</response>\n";

    /**
     * The two pre elements hold the message and the target origin as text; the script posts the
     * message to the parent window with that origin as targetOrigin, so only a parent at that
     * origin receives it.
     */
    private static String HTML_TPL = "<!doctype html><html><head></head><body><pre id='message'>%%MESSAGE%%</pre><pre id='domain'>%%DOMAIN%%</pre><script type='text/javascript'>"
            + "var el=document.getElementById(\"message\");"
            + "var d=document.getElementById(\"domain\");"
            + "parent.postMessage(el.innerText||el.textContent, d.innerText||d.textContent);"
            + "</script></body></html>";

    /**
     * Turns the status XML into inert text: every < becomes @@^^^ and every > becomes ^^^@@,
     * between %%%INI%%% and %%%END%%% markers. For example, <response> becomes @@^^^response^^^@@.
     * The HTML page then carries it as plain text.
     */
    private void renderResponse(HttpServletRequest request, HttpServletResponse response, String message) throws IOException, ServletException {
        String contentType = "text/html";

        // to save messages in the messageManager of Gwt
        String xml = XML_TPL.replace("%%MESSAGE%%", message != null ? message : "");
        xml = "%%%INI%%%" + xml.replaceAll("<", "@@^^^").replaceAll(">", "^^^@@") + "%%%END%%%";

        // The Origin header is used when present. Otherwise the origin comes from a request
        // parameter, which is accepted only if the CORS check passes and the Referer begins with
        // it.
        String origin = request.getHeader("Origin");
        if (origin == null) {
            origin = request.getParameter(TempoUris.Key.FILE_UPLOAD_ORIGIN.getKey());

            // Make sure user isn't just messing with the request parameter but actually has intention to post content
            String referer = request.getHeader("Referer");
            // A rejected origin gets a bare error document with no postMessage page, and the
            // origin is HTML-encoded before it is placed in the message.
            if (!CorsUtil.isAllowedOriginOrReferrer(request) || (!referer.startsWith(origin))) {

                LocaleFormatter formatter = new LocaleFormatter(
                        I18nUtils.getPrimaryIfInvalid(LocaleUtils.getCurrentLocale(request)));
                String error = ErrorCode.INLINE_FILE_UPLOAD_DOMAIN_NOT_SUPPORTED.getMessage(formatter, new Object[] { StringSecurityUtils.encodeHtml(origin) });
                String title = ErrorCode.INLINE_FILE_UPLOAD_DOMAIN_NOT_SUPPORTED.getTitle(formatter);
                Map<String, String> errors = ImmutableMap.of("error", error, "errorTitle", title);
                // The error map is built through statusToStringEscapedValues rather than
                // statusToString and is written as the whole response body.
                renderMessage(response, statusToStringEscapedValues(errors), contentType);
                return;
            }
        }

        // The client identifier is HTML-encoded and framed as "||" + id + "??\n" ahead of the
        // escaped XML. For example, id abc yields ||abc??\n%%%INI%%%… inside the message pre.
        String id = StringSecurityUtils.encodeHtml(request.getParameter(TempoUris.Key.FILE_UPLOAD_IDENTIFIER.getKey()));
        String html = HTML_TPL.replace("%%MESSAGE%%", "||" + id + "??\n" + xml).replace("%%DOMAIN%%", StringSecurityUtils.encodeHtml(origin));
        renderMessage(response, html, contentType);
    }

    /**
     * Writes one XML element per entry whose value is non-null, each followed by a newline.
     * Entries come out in map order, which for ImmutableMap is the order given: error, then
     * errorTitle.
     */
    @VisibleForTesting
    protected String statusToStringEscapedValues(Map<String, String> stat) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> e : stat.entrySet()) {
            if (e.getValue() != null) {
                String k = e.getKey();
                String v = e.getValue();
                XMLBuilderUtils.addSimpleElement(sb, k, v, false);
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first session item's name, or an empty string when there is no list, the list is
     * empty or its first slot is null. Items stored by parsePost are wrappers, so the name is the
     * sanitized one.
     */
    private String getFileName(HttpServletRequest request) {
        List<FileItem> items = getSessionFileItems(request);
        if (items != null && items.size() != 0 && items.get(0) != null) {
            return items.get(0).getName();
        } else {
            return "";
        }
    }

    /**
     * The steps run in this order: read the test delay, replace the progress listener, check the
     * request, enforce the size limit, parse, wrap, and store in the session. The size check comes
     * before parseRequest so an oversized body is rejected before it is read.
     */
    @SuppressWarnings("unchecked")
    protected void parsePost(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Allow testing of progress bars by putting a delay on file uploads
        // Notice! this delay will impact the upload speed (slowing it down).
        // It emulates a real scenario when large files are being uploaded
        // using ADSL connections. A value of 5000 should be enough to
        // test it locally
        try {
            // A missing or non-numeric delay makes parseInt throw, and the empty catch leaves
            // uploadDelay unchanged.
            String delay = request.getParameter("delay");
            uploadDelay = Integer.parseInt(delay);
        } catch (Exception e) {
        }

        // getSession() creates a session when none exists, so the listener and items always have
        // somewhere to live.
        HttpSession session = request.getSession();

        AbstractUploadListener listener = getCurrentListener(request);
        // If listener is null it means no previous upload was made, so a new
        // listener is created
        // This also take place if a previous upload finished, that case is
        // covered because
        // every new upload clean previous session status.
        if (listener != null) {
            // The old listener is dropped before a new one is made, so status polls report only
            // this upload.
            removeCurrentListener(request);
        }
        listener = createNewListener(request);

        checkRequest(request);

        FileItemFactory factory = getFileItemFactory(request.getContentLength());
        ServletFileUpload uploader = new ServletFileUpload(factory);
        // On the doPost path maxSize is Integer.MAX_VALUE, so this cap is the int maximum there.
        uploader.setSizeMax(maxSize);
        uploader.setProgressListener(listener);

        // get the configured max. upload file size
        int sizeLimit = ConfigurationFactory.getConfiguration(CollaborationConfiguration.class).getMaxUploadFileSize();
        // getContentLength() is -1 when the length is unknown, so such requests are rejected like
        // oversized ones. With a limit of 10485760, a Content-Length of 10485761 is refused before
        // any body bytes are parsed.
        if (request.getContentLength() > sizeLimit || request.getContentLength() < 0) {

            LocaleFormatter formatter = new LocaleFormatter(
                    I18nUtils.getPrimaryIfInvalid(LocaleUtils.getCurrentLocale(request)));
            String size = ServerSizeConversionUtils.formatSizeBytes(sizeLimit, request.getLocale());
            String message = ErrorCode.INLINE_FILE_UPLOAD_MAX_SIZE_EXCEEDED.getMessage(formatter, new Object[] { size });
            FileServlet.MaxSizeExceededException cause = new FileServlet.MaxSizeExceededException(sizeLimit);

            // The localized message is stored on the listener with the size exception as its
            // cause; getUploadStatus checks that cause type to show the message to the polling
            // client. The throw itself reaches doPost's size branch.
            listener.setException(new RuntimeException(message, cause));
            throw cause;
        }

        List<FileItem> uploadedItems = uploader.parseRequest(request);

        // wrap the FileItems so that getName() returns a sanitized file name
        List<FileItem> sanitizedItems = new ArrayList<FileItem>(uploadedItems.size());
        // Form fields are wrapped too; only getName differs from the wrapped item.
        for (FileItem fi : uploadedItems) {
            sanitizedItems.add(new FileItemWrapper(fi));
        }
        // The stored list is cast to Vector, so anything written under the session's file key must
        // be a Vector.
        Vector<FileItem> sessionFiles = (Vector<FileItem>) getSessionFileItems(request);
        if (sessionFiles == null) {
            sessionFiles = new Vector<FileItem>();
        }

        // Save the lastFiles in the session
        session.setAttribute(SESSION_LAST_FILES, sanitizedItems);
        // Save the files in the session
        if (sanitizedItems.size() > 0) {
            sessionFiles.addAll(sanitizedItems);
            session.setAttribute(SESSION_FILES, sessionFiles);
        } else {
            // no files uploaded
            throw new RuntimeException();
        }
    }

    /**
     * Wraps an uploaded FileItem so that getName() returns a sanitized file name.
     */
    protected class FileItemWrapper implements FileItem {

        /**
         * The wrapped item; every method except getName passes straight through to it.
         */
        protected FileItem original;

        public FileItemWrapper(FileItem original) {
            this.original = original;
        }

        @Override
        public FileItemHeaders getHeaders() {
            return original.getHeaders();
        }

        @Override
        public void setHeaders(FileItemHeaders headers) {
            original.setHeaders(headers);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return original.getInputStream();
        }

        @Override
        public String getContentType() {
            return original.getContentType();
        }

        /**
         * Each of / ; : " | ? ' < > * & becomes an underscore, so a:b/c.txt becomes a_b_c.txt.
         */
        @Override
        public String getName() {
            // write all slashes, colons, semicolons, etc to underscores
            return original.getName().replaceAll("[\\/;:\"|?'<>*&]", "_");
        }

        @Override
        public boolean isInMemory() {
            return original.isInMemory();
        }

        @Override
        public long getSize() {
            return original.getSize();
        }

        @Override
        public byte[] get() {
            return original.get();
        }

        @Override
        public String getString(String encoding) throws UnsupportedEncodingException {
            return original.getString(encoding);
        }

        @Override
        public String getString() {
            return original.getString();
        }

        @Override
        public void write(File file) throws Exception {
            original.write(file);
        }

        @Override
        public void delete() {
            original.delete();
        }

        @Override
        public String getFieldName() {
            return original.getFieldName();
        }

        @Override
        public void setFieldName(String name) {
            original.setFieldName(name);
        }

        @Override
        public boolean isFormField() {
            return original.isFormField();
        }

        @Override
        public void setFormField(boolean state) {
            original.setFormField(state);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return original.getOutputStream();
        }
    }

    /**
     * Checks in priority order: a listener exception, then listener progress, then items already
     * in the session, else asks the client to wait. Any outcome that sets "finished" also removes
     * the listener.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, String> getUploadStatus(HttpServletRequest request, String fieldname, Map<String, String> ret) {

        perThreadRequest.set(request);
        HttpSession session = request.getSession();
        // Callers may pass null and receive a fresh map.
        if (ret == null) {
            ret = new HashMap<String, String>();
        }

        long currentBytes = 0;
        long totalBytes = 0;
        long percent = 0;

        AbstractUploadListener listener = getCurrentListener(request);
        if (listener != null) {
            if (listener.getException() != null) {
                if (listener.getException() instanceof UploadCanceledException) {
                    ret.put("canceled", "true");
                    ret.put("finished", "canceled");
                    logger.error("UPLOAD-SERVLET (" + session.getId() + ") getUploadStatus: " + fieldname + " canceled by the user after " + listener.getBytesRead()
                            + " Bytes");
                } else if (listener.getException().getCause() instanceof FileServlet.MaxSizeExceededException) {
                    String errorMsg = listener.getException().getMessage();

                    LocaleFormatter formatter = new LocaleFormatter(
                            I18nUtils.getPrimaryIfInvalid(LocaleUtils.getCurrentLocale(request)));
                    String errorTitle = ErrorCode.INLINE_FILE_UPLOAD_MAX_SIZE_EXCEEDED.getTitle(formatter);
                    ret.put("error", errorMsg);
                    ret.put("errorTitle", errorTitle);
                    ret.put("finished", "error");
                    logger.error("UPLOAD-SERVLET (" + session.getId() + ") getUploadStatus: " + fieldname + " finished with error: " + errorMsg);
                } else {
                    LocaleFormatter formatter = new LocaleFormatter(
                            I18nUtils.getPrimaryIfInvalid(LocaleUtils.getCurrentLocale(request)));
                    // Other failures show the generic message with the first file name; the raw
                    // exception text goes only to the log.
                    String errorMsg = ErrorCode.INLINE_FILE_UPLOAD_FAILED.getMessage(formatter, new Object[] { getFileName(request) });
                    String errorTitle = ErrorCode.INLINE_FILE_UPLOAD_FAILED.getTitle(formatter);
                    ret.put("error", errorMsg);
                    ret.put("errorTitle", errorTitle);
                    ret.put("finished", "error");
                    logger.error("UPLOAD-SERVLET (" + session.getId() + ") getUploadStatus: " + fieldname + " finished with error: "
                            + listener.getException().getMessage());
                }
            } else {
                currentBytes = listener.getBytesRead();
                totalBytes = listener.getContentLength();
                // Uses integer percent: 512 of 2048 bytes gives 25, and a total of 0 gives 0
                // instead of dividing by zero.
                percent = (totalBytes != 0 ? currentBytes * 100 / totalBytes : 0);

                ret.put("percent", Long.toString(percent));
                ret.put("currentBytes", Long.toString(currentBytes));
                ret.put("totalBytes", Long.toString(totalBytes));

                if (listener.isFinished()) {
                    ret.put("finished", "ok");
                }
            }
        } else if (getSessionFileItems(request) != null) {
            // With no field name, any stored items count as finished.
            if (fieldname == null) {
                ret.put("finished", "ok");
                logger.debug("UPLOAD-SERVLET (" + session.getId() + ") getUploadStatus: " + request.getQueryString() + " finished with files: "
                        + session.getAttribute("FILES"));
            } else {
                // Only non-form items whose field name matches count; several matches just put the
                // same values again.
                Vector<FileItem> sessionFiles = (Vector<FileItem>) getSessionFileItems(request);
                for (FileItem file : sessionFiles) {
                    if (!file.isFormField()) {
                        if (file.getFieldName().equals(fieldname)) {
                            ret.put("finished", "ok");
                            ret.put("filename", fieldname);
                            logger.debug("UPLOAD-SERVLET (" + session.getId() + ") getUploadStatus: " + fieldname + " finished with files: "
                                    + session.getAttribute("FILES"));
                        }
                    }
                }
            }
        } else {
            logger.debug("UPLOAD-SERVLET (" + session.getId() + ") getUploadStatus: no listener in session");
            // Neither a listener nor items exist yet, so the client is told to poll again.
            ret.put("wait", "listener is null");
        }

        // Once any finished state is reported, the listener is removed, so later polls fall
        // through to the session-items branch or to wait.
        if (ret.containsKey("finished")) {
            removeCurrentListener(request);
        }
        perThreadRequest.set(null);

        return ret;
    }
}
