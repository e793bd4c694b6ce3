/*
 * Lets a feed entry get and set its list of related record references.
 */
package com.torneno.tempo.common;

import com.torneno.type.refs.RecordReferenceRef;

import java.util.List;

public interface FeedEntryWithRelatedRecords extends FeedEntry {

	List<RecordReferenceRef> getRelatedRecords();
	void setRelatedRecords(List<RecordReferenceRef> relatedRecords);

}
