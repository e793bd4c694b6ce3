/*
 * Declares operations on a feed of EventFeedEntry objects, each taking a ServiceContext for the
 * calling user. Entries are reached by a numeric id or by a string uuid, and queries go through
 * FeedQuery, returned either as plain lists or as a NewsFeedModel with facets. Writes cover
 * posting and deleting entries, comments, favorites, related records, file attachments,
 * participants, kudos and social tasks. RdbmsFeedSourceFactory builds the implementation,
 * RdbmsFeedSourceImpl.
 */
package com.torneno.tempo.rdbms;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.tempo.common.FeedQuery;
import com.torneno.type.refs.DocumentRef;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.UserOrGroup;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Publish/query "friendly" version of {@code RdbmsFeedStore}, but accepts and returns more user-centric objects.
 */
public interface RdbmsFeedSource
{
    void addEntryToFavorites(Long entryId, ServiceContext sc) throws ObjectNotFoundException;

    void removeEntryFromFavorites(Long entryId, ServiceContext sc) throws ObjectNotFoundException;

    /**
     * Looks up by numeric id, while getEntry below looks up by string uuid.
     */
    EventFeedEntry getEvent(Long eventId, ServiceContext sc);

    EventFeedEntry getEntry(String uuid, ServiceContext sc);

    List<EventFeedEntry> getEvents(FeedQuery fq, ServiceContext sc);

    List<EventFeedEntry> getEntries(FeedQuery fq, ServiceContext sc);

    /**
     * Unlike getEntries, this returns a NewsFeedModel rather than a bare list.
     */
    NewsFeedModel getEntriesWithFacets(FeedQuery fq, ServiceContext sc);

    String addEntry(Long eventId, EventFeedEntry entry, ServiceContext sc) throws PrivilegeException;

    // TODO: shouldn't need ids at all
    void deleteEntry(String entryId, ServiceContext sc);

    EventFeedEntry addComments(Long entryId, Collection<Comment> comments, boolean asSystem, ServiceContext sc);

    /**
     * This method and the three below take the ServiceContext first, unlike the rest of the
     * interface, so callers must keep that argument order.
     */
    void addRelatedRecords(ServiceContext sc, Long entryId, List<RecordReferenceRef> relatedRecords);

    void removeRelatedRecords(ServiceContext sc, Long entryId, List<RecordReferenceRef> relatedRecords);

    void addFileAttachments(ServiceContext sc, Long entryId, List<DocumentRef> fileAttachments);

    void removeFileAttachments(ServiceContext sc, Long entryId, List<DocumentRef> fileAttachments);

    NewsStats getNewsStats(ServiceContext sc);

    long getKudosCount(String userUuid, ServiceContext sc) throws InsufficientPrivilegesException;

    String giveKudos(String uuid, String message, String tags, ServiceContext sc) throws InsufficientPrivilegesException;

    /**
     * This overload of giveKudos also takes a list of DocumentRef values.
     */
    String giveKudos(String uuid, String message, String tags, List<DocumentRef> sel, ServiceContext sc) throws InsufficientPrivilegesException;

    long getSocialTaskCountForUser(ServiceContext sc) throws InsufficientPrivilegesException;

    Set<String> getUsersWithStarredEntry(EventFeedEntry entry, ServiceContext sc);

    /**
     * This overload takes the closing user's id explicitly, while the one below takes only the
     * entry id and context.
     */
    EventFeedEntry closeSocialTask(Long id, String closedByUserId, ServiceContext sc);
    
    EventFeedEntry closeSocialTask(Long id, ServiceContext sc);

    String assignSocialTask(String recipientId, String summary, String detail, ServiceContext sc) throws InsufficientPrivilegesException;

    /**
     * This overload also takes a list of DocumentRef values.
     */
    String assignSocialTask(String recipientId, String summary, String detail, List<DocumentRef> sel, ServiceContext sc) throws InsufficientPrivilegesException;

    EventFeedEntry addParticipants(Long entryId, List<UserOrGroup> participants, ServiceContext sc) throws ObjectNotFoundException;
}
