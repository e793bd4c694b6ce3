package com.torneno.tempo.common;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An implementation of a comparator for the {@link FeedEntry} class. The ordering takes into account
 * the requested {@link SortBy} field, then category, and then finally ID in order to ensure consistent stable
 * ordering.
 */
public class FeedEntrySorter implements Comparator<FeedEntry>, Serializable {
	private static final long serialVersionUID = 1L;
	private SortBy sortBy;

	public FeedEntrySorter(SortBy field) {
		this.sortBy = field;
	}

	/**
	 * Compare first by timestamp, then category, then ID. This gives a consistent ordering, so that a sorted set
	 * built with this comparator does not hold the same entry twice.
	 */
	@Override
	public int compare(FeedEntry e1, FeedEntry e2) {
		int x = compareByTime(e1, e2);
		if (x == 0) {
			x = compareByType(e1, e2);
			if (x == 0) {
				x = compareById(e1, e2);
			}
		}

		// Flip compare value if requesting newest first. We do this rather than having a separate comparison so that
		// the sort is consistent.
		if (sortBy.isNewestFirst()) {
			x *= -1;
		}

		return x;
	}

	private int compareByTime(FeedEntry e1, FeedEntry e2) {
		// An entry with no timestamp counts as Long.MAX_VALUE, so it sorts after every timed entry
		// when oldest first and before them all when newest first.
		Long l1 = getTimestamp(e1, Long.MAX_VALUE);
		Long l2 = getTimestamp(e2, Long.MAX_VALUE);
		return l1.compareTo(l2);
	}

	private int compareByType(FeedEntry e1, FeedEntry e2) {
		FeedEntryCategory c1 = e1.getCategory();
		FeedEntryCategory c2 = e2.getCategory();
		// A null category ranks as -1, ahead of every real category ordinal.
		Integer i1 = c1 == null ? -1 : c1.ordinal();
		Integer i2 = c2 == null ? -1 : c2.ordinal();
		return i1.compareTo(i2);
	}

	private int compareById(FeedEntry e1, FeedEntry e2) {
		Long l1 = e1.getId();
		Long l2 = e2.getId();

		// If for some reason we get multiple entries WITHOUT IDs, then use the system identity hash code.
		if (l1 == null && l2 == null) {
			// Identity hash codes can collide, so two distinct ID-less entries may still compare
			// as equal and one would be dropped from a TreeSet.
			Integer i1 = System.identityHashCode(e1);
			Integer i2 = System.identityHashCode(e2);
			return i1.compareTo(i2);
		}

		// Exactly one of the entries to compare doesn't have an ID, so that one sorts after the other.
		if (l1 == null) {
			return 1;
		}
		if (l2 == null) {
			return -1;
		}
		return l1.compareTo(l2);
	}

	private Long getTimestamp(FeedEntry e, Long dflt) {
		// The sort field picks the timestamp: publish time for the PUB_TIME values, modified time
		// for all others.
		Timestamp t = sortBy.isPubTime() ? e.getPublishedTime() : e.getModifiedTime();
		if (t == null) {
			return dflt;
		}
		return t.getTime();
	}

	/**
	 * Returns an empty TreeSet ordered by this comparator; entries comparing equal under it are
	 * treated as duplicates.
	 */
	public static SortedSet<FeedEntry> newSet(SortBy sortBy) {
		return new TreeSet<FeedEntry>(new FeedEntrySorter(sortBy));
	}

}
