/*
 * Lets a feed entry get and set its list of attached document references.
 */
package com.torneno.tempo.common;

import com.torneno.type.refs.DocumentRef;

import java.util.List;

/**
 * Feed type that supports attachments.
 */
public interface FeedEntryWithAttachments extends FeedEntry {
	List<DocumentRef> getFileAttachments();
	void setFileAttachments(List<DocumentRef> fileAttachments);
}
