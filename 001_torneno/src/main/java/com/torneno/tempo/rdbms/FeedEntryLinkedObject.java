package com.torneno.tempo.rdbms;

import com.torneno.type.refs.DocumentRef;
import com.torneno.type.refs.DocumentRefImpl;
import com.torneno.type.refs.RecordReferenceDataType;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.RecordReferenceRefImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * An object linked to a feed entry (table tp_feed_entry_linked_obj): a record related to the
 * entry, or a document attached to the entry or to one of its comments. Records are kept by their
 * id, documents by their uuid.
 */
public class FeedEntryLinkedObject extends LinkedObject {

  private static final long serialVersionUID = 1L;

  /** The kinds of links of an entry, each stored as a byte (object_set_key). */
  public enum ObjectSet {
    /**
     * These bytes are what is stored in the database. Changing one would reinterpret the rows
     * already saved with it.
     */
    records((byte) 1),
    fileAttachments((byte) 2);

    private final byte byteValue;

    ObjectSet(byte byteValue) {
      this.byteValue = byteValue;
    }

    public byte getByteValue() {
      return byteValue;
    }

    /** @return the set stored as this byte, or null */
    public static ObjectSet valueOf(byte byteValue) {
      for (ObjectSet s : values()) {
        if (s.byteValue == byteValue) {
          return s;
        }
      }
      // Unknown bytes, including the default 0, give null. Such a link matches none of the filters
      // below.
      return null;
    }
  }

  /**
   * Stored in the target type column in QName string form, "{namespace}localPart". Changing it
   * would stop matching the rows already saved.
   */
  static final String RECORD_TYPE_STR = new QName(RecordReferenceDataType.NAMESPACE, RecordReferenceDataType.LOCAL_PART).toString();
  static final String DOCUMENT_TYPE_STR = DocumentRef.QNAME.toString();

  private Long feedEntryId;
  /** the comment that the document is attached to; null for links of the entry itself */
  private Long commentId;

  public FeedEntryLinkedObject() {
  }

  public FeedEntryLinkedObject(ObjectSet objectSet, String targetTypeStr, String targetIdStr, Long commentId) {
    // feedEntryId stays null until setFeedEntryId is called.
    super(objectSet.getByteValue(), targetTypeStr, targetIdStr);
    this.commentId = commentId;
  }

  /** @return links to the given records */
  public static List<FeedEntryLinkedObject> newLinkedObjectsFromRecords(List<RecordReferenceRef> records) {
    List<FeedEntryLinkedObject> los = new ArrayList<FeedEntryLinkedObject>();
    // A null list gives an empty list, never null.
    if (records != null) {
      for (RecordReferenceRef r : records) {
        // Record ids must be Strings. Any other id type throws ClassCastException.
        los.add(new FeedEntryLinkedObject(ObjectSet.records, RECORD_TYPE_STR, (String) r.getId(), null));
      }
    }
    return los;
  }

  /** @return links of the entry to the given documents */
  public static List<FeedEntryLinkedObject> newFileAttachments(List<DocumentRef> docs) {
    // Entry attachments are comment attachments with a null comment id.
    return newCommentFileAttachments(null, docs);
  }

  /** @return links of the comment to the given documents */
  public static List<FeedEntryLinkedObject> newCommentFileAttachments(Long commentId, List<DocumentRef> docs) {
    List<FeedEntryLinkedObject> los = new ArrayList<FeedEntryLinkedObject>();
    if (docs != null) {
      for (DocumentRef d : docs) {
        los.add(new FeedEntryLinkedObject(ObjectSet.fileAttachments, DOCUMENT_TYPE_STR, d.getUuid(), commentId));
      }
    }
    return los;
  }

  /** @return the records that the links point at, in order */
  public static List<RecordReferenceRef> getRelatedRecords(List<FeedEntryLinkedObject> los) {
    List<RecordReferenceRef> records = new ArrayList<RecordReferenceRef>();
    if (los != null) {
      for (FeedEntryLinkedObject lo : los) {
        if (lo.getObjectSet() == ObjectSet.records) {
          // Only the id comes back from a link. The other value of the reference is left null.
          records.add(new RecordReferenceRefImpl(lo.getTargetIdStr(), null));
        }
      }
    }
    return records;
  }

  /** @return the documents attached to the entry and to its comments, in order */
  public static List<DocumentRef> getFileAttachments(List<FeedEntryLinkedObject> los) {
    List<DocumentRef> docs = new ArrayList<DocumentRef>();
    if (los != null) {
      for (FeedEntryLinkedObject lo : los) {
        if (lo.getObjectSet() == ObjectSet.fileAttachments) {
          // Unlike getFeedEntryFileAttachments, this also includes documents attached to comments.
          docs.add(lo.toDocumentRef());
        }
      }
    }
    return docs;
  }

  /** @return the documents attached to the entry itself, in order */
  public static List<DocumentRef> getFeedEntryFileAttachments(List<FeedEntryLinkedObject> los) {
    List<DocumentRef> docs = new ArrayList<DocumentRef>();
    if (los != null) {
      for (FeedEntryLinkedObject lo : los) {
        if (lo.getObjectSet() == ObjectSet.fileAttachments && lo.getCommentId() == null) {
          docs.add(lo.toDocumentRef());
        }
      }
    }
    return docs;
  }

  /** @return the documents attached to the comments, by comment id */
  public static Map<Long,List<DocumentRef>> getCommentFeedEntryFileAttachments(List<FeedEntryLinkedObject> los) {
    if (los == null) {
      // This empty map is immutable, so callers must not add to it.
      return Collections.emptyMap();
    }
    // Comments keep the order in which they are first met, and each comment's documents keep list
    // order.
    Map<Long,List<DocumentRef>> byComment = new LinkedHashMap<Long,List<DocumentRef>>();
    for (FeedEntryLinkedObject lo : los) {
      if (lo.getObjectSet() == ObjectSet.fileAttachments && lo.getCommentId() != null) {
        List<DocumentRef> docs = byComment.get(lo.getCommentId());
        if (docs == null) {
          byComment.put(lo.getCommentId(), docs = new ArrayList<DocumentRef>());
        }
        docs.add(lo.toDocumentRef());
      }
    }
    return byComment;
  }

  private DocumentRef toDocumentRef() {
    // Only the uuid is kept in a link, so only the uuid comes back.
    return new DocumentRefImpl(null, getTargetIdStr());
  }

  public ObjectSet getObjectSet() {
    return ObjectSet.valueOf(getObjectSetKey());
  }

  public Long getFeedEntryId() {
    return feedEntryId;
  }

  public void setFeedEntryId(Long feedEntryId) {
    this.feedEntryId = feedEntryId;
  }

  public Long getCommentId() {
    return commentId;
  }

  public void setCommentId(Long commentId) {
    this.commentId = commentId;
  }

  /** Two links are the same when they are in the same set, point at the same target and belong to the same comment. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FeedEntryLinkedObject)) {
      return false;
    }
    FeedEntryLinkedObject other = (FeedEntryLinkedObject) o;
    // The id, order index, entry id and audit info are ignored. Two unsaved links to the same
    // document on the same comment are therefore equal.
    return has(other.getObjectSetKey(), other.getTargetTypeStr(), other.getTargetIdStr()) && eq(commentId, other.commentId);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal links hash alike.
    int h = getObjectSetKey();
    h = h * 31 + (getTargetTypeStr() == null ? 0 : getTargetTypeStr().hashCode());
    h = h * 31 + (getTargetIdStr() == null ? 0 : getTargetIdStr().hashCode());
    return h * 31 + (commentId == null ? 0 : commentId.hashCode());
  }

  @Override
  public String toString() {
    return "FeedEntryLinkedObject [id=" + getId() + ", entry=" + feedEntryId + ", set=" + getObjectSet() + ", type="
      + getTargetTypeStr() + ", target=" + getTargetIdStr() + (commentId == null ? "" : ", comment=" + commentId) + "]";
  }
}
