/*
 * Declares operations for image documents: building a static URI prefix from a document id and
 * creation time, fetching the current versions of many documents at once, and downloading one
 * image.
 */
package com.torneno.tempo.util;

import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.sql.Timestamp;

public interface ImageHelper {
    /**
     * Plain holder filled by getImage with the internal file name, the update timestamp and the
     * downloaded content.
     */
    public static class Image {
        public String file;
        public Timestamp time;
        public Content content;
    }

    public String createStaticUriPrefix(Long imageDocId, Timestamp creationTime);

    public String createStaticUriPrefix(String imageDocId, Timestamp creationTime);

    Document[] getLatestDocumentVersions(Long[] imageIds);

    Image getImage(Long imageId) throws InvalidContentException, InvalidVersionException, PrivilegeException;
}
