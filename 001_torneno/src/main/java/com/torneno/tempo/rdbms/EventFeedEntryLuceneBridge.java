/*
 * Turns an EventFeedEntry into a Lucene Document and builds query criteria that match what it
 * indexes. set writes the entry's identifiers, times, people, flags, role map and linked objects,
 * mostly as stored, untokenized fields. The shared linkedObjectToLuceneFieldValue function serves
 * both for indexing linkedObjects and in getLinkedObjectsFilter, so filter values line up with
 * indexed terms.
 */
package com.torneno.tempo.rdbms;

import com.appian.lucene.Documents;
import com.appian.lucene.Fields.Analyzed;
import com.torneno.common.collect.Collections3;
import com.torneno.common.lucene.LuceneBridge;
import com.torneno.common.lucene.StringCollectionLuceneBridge;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.GenericQuery;
import com.torneno.common.search.EntityMetadata;
import com.torneno.security.acl.RoleMapLuceneBridge;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.UserRef;
import com.google.common.base.CharMatcher;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;

public class EventFeedEntryLuceneBridge implements LuceneBridge<EventFeedEntry> {

    private static final Logger LOG = Logger.getLogger(EventFeedEntryLuceneBridge.class);
    private static final RoleMapLuceneBridge rmBridge = new RoleMapLuceneBridge();
    private static final StringCollectionLuceneBridge stringCollectionBridge = new StringCollectionLuceneBridge();
    
    @Override
    public void set(EventFeedEntry entry, Document doc) {
        doc.add(new StringField("_hibernate_class", entry.getClass().getName(), Field.Store.YES));
        doc.add(new StringField("id", entry.getId().toString(), Field.Store.YES));
        doc.add(new StringField("category", enumToString(entry.getCategory()), Field.Store.YES));
        Long feedId = entry.getFeedId();
        // A missing feed, author, recipient or group is written as the literal "_null_", so
        // documents lacking one can still be matched by an exact term.
        String feedIdString = feedId == null ? "_null_" : feedId.toString();
        doc.add(new StringField("feed", feedIdString, Field.Store.YES));
        Documents.addNumericField(doc, "publishedTimeLong", entry.getPublishedTimeLong(), Field.Store.YES);
        Documents.addNumericField(doc, "modifiedTimeLong",  entry.getModifiedTimeLong(),  Field.Store.YES);
        UserRef authorUser = entry.getAuthorRdbmsRef();
        String authorUserIdString = authorUser == null ? "_null_" : authorUser.getId().toString();
        doc.add(new StringField("author", authorUserIdString, Field.Store.YES));
        List<String> commentAuthorIdStrings = userRefsToIdStrings(entry.getCommentAuthorRdbmsRefs());
        // Comment authors become a multi-valued, unanalyzed field of user id strings.
        // Iterables.transform rejects null, so getCommentAuthorRdbmsRefs must give at least an
        // empty iterable.
        stringCollectionBridge.set("commentAuthors", commentAuthorIdStrings, doc, Field.Store.YES, Analyzed.NO);
        // The only analyzed field, and it is not stored: it supports word search but cannot be
        // read back from the document.
        doc.add(new TextField("bodyAndCommentsText", entry.getBodyAndCommentsText(), Field.Store.NO));
        doc.add(new StringField("targeted", Boolean.toString(entry.isTargeted()), Field.Store.YES));
        doc.add(new StringField("unsecured", Boolean.toString(entry.isUnsecured()), Field.Store.YES));
        rmBridge.set(entry.getRoleMap(), doc, Field.Store.YES);
        String associatedGroupUuid = entry.getAssociatedGroupUuid();
        // An empty group uuid is treated like null here, whereas the feed, author and recipient
        // checks only test for null.
        associatedGroupUuid = Strings.isNullOrEmpty(associatedGroupUuid) ? "_null_" : associatedGroupUuid;
        doc.add(new StringField("associatedGroupUuid", associatedGroupUuid, Field.Store.YES));
        Long closedTime = entry.getClosedTime();
        // When closedTime is null the field is left out entirely rather than given the "_null_"
        // marker, so open entries simply lack it.
        if (null != closedTime) {
            Documents.addNumericField(doc, "closedTime", entry.getClosedTime(), Field.Store.YES);
        }
        
        UserRef recipientUser = entry.getRecipientRdbmsRef();
		String recipientUserIdString = recipientUser == null ? "_null_" : recipientUser.getId().toString();
		doc.add(new StringField("recipient", recipientUserIdString, Field.Store.YES));
        
        List<FeedEntryLinkedObject> los = entry.getLinkedObjects();
        // Linked objects are indexed only when present; the helper gets "_null_" as its
        // replacement for null values.
        if (los != null && !los.isEmpty()) {
            List<String> losLuceneValues = Collections3.transformIntoNewArrayList(los, linkedObjectToLuceneFieldValue);
            Documents.addMultiValuedField(doc, "linkedObjects", losLuceneValues, "_null_", Field.Store.YES, Analyzed.NO);
        }
        
        // The document string is built only when debug logging is on, with runs of whitespace
        // collapsed to single spaces so each document logs on one line.
        if (LOG.isDebugEnabled()) {
            String docStr = doc.toString();
            docStr = CharMatcher.WHITESPACE.collapseFrom(docStr, ' ');
            LOG.debug(docStr);
        }
    }


    public EntityMetadata getEntityMetadata() {
        return new EntityMetadata(EventFeedEntry.class, "id", Long.class);
    }

    private String enumToString(Enum e) {
        return e != null ? e.name() : null;
    }

    /**
     * Joins key, target type and target id with colons: key k, type t and id 5 give "k:t:5".
     * Indexing and filtering both use this format, so changing it leaves existing documents
     * unmatched until they are reindexed.
     */
    private static final Function<FeedEntryLinkedObject, String> linkedObjectToLuceneFieldValue = new Function<FeedEntryLinkedObject, String>() {
        @Override
        public String apply(FeedEntryLinkedObject lo) {
            String luceneVal = lo.getObjectSetKey() + ":" + lo.getTargetTypeStr() + ":" + lo.getTargetIdStr();
            return luceneVal;
        }
    };

    /**
     * Records are first converted to linked objects, so the filter uses the same key:type:id
     * strings as the index.
     */
    public static Criteria getRecordsFilter(List<RecordReferenceRef> targetRecords) {
        List<FeedEntryLinkedObject> linkedObjects = FeedEntryLinkedObject.newLinkedObjectsFromRecords(targetRecords);
        return getLinkedObjectsFilter(linkedObjects);
    }
    
    public static Criteria getLinkedObjectsFilter(List<FeedEntryLinkedObject> targetLinkedObjects) {
        List<String> losLuceneValues = Collections3.transformIntoNewArrayList(targetLinkedObjects, linkedObjectToLuceneFieldValue);
        // Matches documents whose linkedObjects field holds any of the given values.
        Criteria loFilter = GenericQuery.GenericBuilder.FilterOpLiteral.in("linkedObjects", losLuceneValues);
        return loFilter;
    }
    
    private static List<String> userRefsToIdStrings(Iterable<UserRef> refs) {
        List<String> stringIds = Lists.newArrayList(Iterables.transform(refs, userRefToIdString));
        return stringIds;
    }
    
    /**
     * Assumes every ref's id is a Long; any other id type fails the cast.
     */
    private static final Function<UserRef, String> userRefToIdString = new Function<UserRef, String>() {
        @Override
        public String apply(UserRef input) {
            Long id = (Long)input.getId();
            return id.toString();
        }
        
    };
}
