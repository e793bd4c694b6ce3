/*
 * Implements image lookups over a content service that it obtains from a legacy service provider
 * on each call, and passes URI prefix building to a separate builder. It fetches current document
 * versions in one batch call while keeping each result at the position of its requested id, and it
 * downloads single images with their file name and timestamp.
 */
package com.torneno.tempo.util;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ImageHelperImpl implements ImageHelper {
    private final Logger logger = Logger.getLogger(getClass());
    private final LegacyServiceProvider legacyServiceProvider;
    private final StaticUriPrefixBuilder prefixBuilder;

    public ImageHelperImpl(LegacyServiceProvider legacyServiceProvider, StaticUriPrefixBuilder prefixBuilder) {
        this.legacyServiceProvider = legacyServiceProvider;
        this.prefixBuilder = prefixBuilder;
    }

    private ContentService getContentService() {
        return legacyServiceProvider.getContentService();
    }

    @Override
    public String createStaticUriPrefix(Long imageDocId, Timestamp creationTime) {
        // Turns the numeric id into its decimal text, so 15L becomes "15"; a null id stays null.
        return createStaticUriPrefix(imageDocId != null ? imageDocId + "" : null, creationTime);
    }

    @Override
    public String createStaticUriPrefix(String imageDocId, Timestamp creationTime) {
        // With a null id, the builder is not called and the prefix is empty.
        if (imageDocId != null) {
            return prefixBuilder.build(imageDocId, creationTime);
        }
        return "";
    }

    @Override
    public Document[] getLatestDocumentVersions(Long[] imageIds) {
        // indices records the original position of each non-null id, so results can be put back
        // into the right slots.
        List<Integer> indices = new ArrayList<Integer>();
        List<Long> validIds = new ArrayList<Long>();
        for (int i = 0; i < imageIds.length; i++) {
            if (imageIds[i] != null) {
                indices.add(i);
                validIds.add(imageIds[i]);
            }
        }

        // The result always has the input's length; a slot stays null if its id was null, its
        // lookup failed or the service call threw.
        Document [] docs = new Document[imageIds.length];
        int count = validIds.size();
        if (count > 0) {
            Long[] validImageIds = validIds.toArray(new Long[count]);

            try {
                // One service call covers every non-null id.
                ResultList results = getContentService().getVersionsList(validImageIds, ContentConstants.VERSION_CURRENT, 1);
                int validResultsIndex = 0;
                for (int i = 0; i < count; i++) {
                    // The result index moves forward only when a code is 1 or more, so the results
                    // array is read as holding successful entries only. For ids [7, null, 9],
                    // indices are [0, 2]; with codes [1, 0], docs[0] takes results[0] and docs[2]
                    // stays null.
                    if (results.getResultCodes()[i] >= 1 ) {
                        docs[indices.get(i)] = (Document) results.getResults()[validResultsIndex++];
                    }
                }
            } catch (Exception e) {
                // Failures are logged at DEBUG and the partly filled array is still returned.
                logger.debug("error getting the current version of images", e);
            }

        }
        return docs;
    }

    @Override
    public Image getImage(Long imageId) throws InvalidContentException, InvalidVersionException, PrivilegeException {
        Image image = new Image();
        // Takes the first element of the download result, and the cast below expects that content
        // to be a Document; service exceptions are passed to the caller.
        image.content = getContentService().download(imageId, ContentConstants.VERSION_CURRENT, false)[0];
        image.file = ((Document) image.content).getInternalFilename();
        image.time = image.content.getUpdatedTimestamp();
        return image;
    }
}
