package com.torneno.tempo.common;

import com.torneno.common.collect.Collections3;
import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.type.refs.RecordReferenceRef;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.tuckey.web.filters.urlrewrite.utils.StringUtils;

/**
 * Holds information required to perform a feed query, such as the sort order, paging info, and various request parameters.
 */
public class FeedQuery {

	public enum FeedEntryStatus {
		ALL,
		OPEN,
		CLOSED,
	}

	public enum FeedEntryDeadline {
	    OVERDUE,
	    TODAY,
	    WITHIN_SEVEN_DAYS,
	}

    private Timestamp afterTime = null;
    private Timestamp beforeTime = null;
	/**
	 * Default page: start 0, 20 entries, published time descending, which getSortBy reads as
	 * PUB_TIME_NEWEST_FIRST.
	 */
	private PagingInfo pagingInfo = new PagingInfo(0, 20, "publishedTimeLong", false);
	/**
	 * -1 is the default; no other meaning is set here.
	 */
	private int maxComments = -1;
	/**
	 * An empty set means no category filter; see shouldInclude.
	 */
	private Set<FeedEntryCategory> categories = Collections.emptySet();
	private SubscriptionStatus subscriptionStatus = null;
	private boolean isOnlyFavorites = false;
	private Set<Long> feedIds;
	private Set<String> from;
    private String author;
	private String fullTextQuery;
	private boolean isOnlyParticipating = false;
	private boolean isOnlyKudos = false;
	private boolean isUserRecordQuery = false;
	private FeedEntryStatus status;
	private FeedEntryDeadline deadlineFacet;
	private String recipient;
	private int formCapability = 1;
	private List<RecordReferenceRef> relatedRecords;
	/**
	 * Starts empty and is only appended to by addFollowedRecords, so the filter check needs no
	 * null test.
	 */
	private List<RecordReferenceRef> followedRecords = new ArrayList<>();

	/**
	 * Name of the task report being requested, or null if this is not a task report request.
	 */
	private String taskReportQuery;

	public FeedQuery() {
		super();
	}

	/**
	 * Collections are copied so edits to one query do not show up in the other; pagingInfo is
	 * shared by reference.
	 */
	public FeedQuery(FeedQuery copy) {
		afterTime = copy.afterTime;
		beforeTime = copy.beforeTime;
		pagingInfo = copy.pagingInfo;
		maxComments = copy.maxComments;
		categories = (copy.categories == null) ? null : Sets.newHashSet(copy.categories);
		subscriptionStatus = copy.subscriptionStatus;
		isOnlyFavorites = copy.isOnlyFavorites;
		feedIds = (copy.feedIds == null) ? null : Sets.newHashSet(copy.feedIds);
		from = (copy.from == null) ? null : Sets.newHashSet(copy.from);
		author = copy.author;
		fullTextQuery = copy.fullTextQuery;
		isOnlyParticipating = copy.isOnlyParticipating;
		isOnlyKudos = copy.isOnlyKudos;
		deadlineFacet = copy.deadlineFacet;
		status = copy.status;
		recipient = copy.recipient;
		formCapability = copy.formCapability;
		relatedRecords = (copy.relatedRecords == null) ? null : Lists.newArrayList(copy.relatedRecords);
		followedRecords = (copy.followedRecords == null) ? null : Lists.newArrayList(copy.followedRecords);
		isUserRecordQuery = copy.isUserRecordQuery;
		taskReportQuery = copy.taskReportQuery;
	}

	/**
	 * Set a timestamp for the maximum publish time of the feed entry to include.
	 * This will find feed entries between afterTime to beforeTime.
	 */
    public void setBeforeTime(Timestamp beforeTime) {
		this.beforeTime = beforeTime;
	}

	/**
	 * Set an xsd DateTime string for the maximum publish time of the feed entry to include.
	 */
    public void setBeforeTime(String beforeTime) {
		// Blank or null input leaves the current value; a non-blank string that is not a valid xsd
		// dateTime goes to the converter as is.
		if (!StringUtils.isBlank(beforeTime)) {
			setBeforeTime(XsdLexicalValueConverter.convertFromXsdLexicalDateTime(beforeTime.trim()));
		}
	}

	public Timestamp getBeforeTime() {
		return beforeTime;
	}

	/**
	 * Set an xsd DateTime string for the minimum publish time of the feed entry to include.
	 */
    public void setAfterTime(String afterTime) {
		if (!StringUtils.isBlank(afterTime)) {
			setAfterTime(XsdLexicalValueConverter.convertFromXsdLexicalDateTime(afterTime.trim()));
		}
	}

	/**
	 * Set a timestamp for the minimum publish time of the feed entry to include.
	 * This will find feed entries between afterTime to beforeTime.
	 */
	public void setAfterTime(Timestamp afterTime) {
		this.afterTime = afterTime;
	}

	public Timestamp getAfterTime() {
		return afterTime;
	}

	public int getFormCapability() {
		return formCapability;
	}

	public void setFormCapability(int formCapability) {
		this.formCapability = formCapability;
	}

	/**
	 * Set the paging information to use for the feed query.
	 */
	public void setPagingInfo(PagingInfo pagingInfo) {
		this.pagingInfo = pagingInfo;
	}

    public PagingInfo getPagingInfo() {
		return pagingInfo;
	}

	public int getPageSize() {
		return pagingInfo.getBatchSize();
	}

    public void setPageSize(String size) {
        if (!StringUtils.isBlank(size)) {
            // Blank leaves the size unchanged; a non-numeric string throws NumberFormatException.
            setPageSize(Integer.parseInt(size));
        }
    }

    public void setPageSize(int size) {
		// Keeps the start index and sort, replacing only the batch size.
		this.pagingInfo = new PagingInfo(pagingInfo.getStartIndex(), size, pagingInfo.getSort());
	}

    public SortBy getSortBy() {
        // Only the first sort entry is read; any field other than publishedTimeLong maps to a
        // modified-time order.
        if (Collections3.isNullOrEmpty(pagingInfo.getSort())) {
            return null;
        } else {
            SortInfo sort = pagingInfo.getSort().get(0);
            if ("publishedTimeLong".equals(sort.getField())) {
                return sort.isAscending() ? SortBy.PUB_TIME_OLDEST_FIRST : SortBy.PUB_TIME_NEWEST_FIRST;
            } else {
                return sort.isAscending() ? SortBy.MOD_TIME_OLDEST_FIRST : SortBy.MOD_TIME_NEWEST_FIRST;
            }
        }
    }

    public void setSortBy(String sortBy) {
        if (!StringUtils.isBlank(sortBy)) {
            // An unknown key falls back to PUB_TIME_NEWEST_FIRST through SortBy.valueOfKey.
            setSortBy(SortBy.valueOfKey(sortBy));
        }
    }

    public void setSortBy(SortBy sort) {
        if (sort != null) {
            SortInfo sortInfo = null;
            switch (sort) {
                case MOD_TIME_NEWEST_FIRST:
                    sortInfo = SortInfo.desc("modifiedTimeLong");
                    break;
                case MOD_TIME_OLDEST_FIRST:
                    sortInfo = SortInfo.asc("modifiedTimeLong");
                    break;
                case PUB_TIME_NEWEST_FIRST:
                    sortInfo = SortInfo.desc("publishedTimeLong");
                    break;
                case PUB_TIME_OLDEST_FIRST:
                    sortInfo = SortInfo.asc("publishedTimeLong");
                    break;
        }
            // Keeps the start index and batch size and replaces the whole sort with this single
            // field.
            this.pagingInfo = new PagingInfo(pagingInfo.getStartIndex(), pagingInfo.getBatchSize(), sortInfo);
        }
    }

	public int getMaxComments() {
		return maxComments;
	}

	/**
	 * Set the maximum number of comments to fetch.
	 */
	public void setMaxComments(int maxComments) {
		this.maxComments = maxComments;
	}

    public void setMaxComments(String maxComments) {
        if (!StringUtils.isBlank(maxComments)) {
            setMaxComments(Integer.parseInt(maxComments));
        }
    }

	public Set<FeedEntryCategory> getCategories() {
		return categories;
	}

	public void setCategories(Set<FeedEntryCategory> categories) {
		this.categories = categories;
	}

    public void setCategories(String categoriesAsCsv) {
        // Each comma-separated token goes through FeedEntryCategory.fromIdPrefix; "a,b" gives
        // tokens "a" and "b".
        if (!StringUtils.isBlank(categoriesAsCsv)) {
            Set<FeedEntryCategory> categories = new HashSet<FeedEntryCategory>();
            for (String key : categoriesAsCsv.split(Pattern.quote(","))) {
                categories.add(FeedEntryCategory.fromIdPrefix(key));
            }
            setCategories(categories);
        }
    }

    /**
     * Checks whether a feed with the given category should be included
     * @param checkCategory
     * @return true if the category is included in the feed query
     */
	public boolean shouldInclude(FeedEntryCategory... checkCategory) {
		return shouldInclude(Arrays.asList(checkCategory));
	}

	/**
	 * Checks whether a feed entry with the given set of categories should be included
	 * @param checkCategories
	 * @return true if the one of the categories is in the feed query
	 */
	public boolean shouldInclude(Iterable<FeedEntryCategory> checkCategories) {
		//If the feed query has no categories that we should filter on, then always include everything.
		if (categories == null || categories.isEmpty()) {
			//don't return results for tasks if there's a full text query
			if (!isFullTextQuery()) {
				return true;
			}
			for (FeedEntryCategory category: checkCategories) {
				// Null categories in the iterable would throw here.
				if (!category.equals(FeedEntryCategory.TASK)) {
					return true;
				}
			}
			return false;
		}
		//If the feed query has one of the given categories, then include the category.
		for (FeedEntryCategory category : checkCategories) {
			if (categories.contains(category)) {
				return true;
			}
		}
		return false;
	}

	public SubscriptionStatus getSubscriptionStatus() {
		return subscriptionStatus;
	}

	public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
		this.subscriptionStatus = subscriptionStatus;
	}

	/**
	 * Allows setting the subscription status using the key for the status.
	 */
    public void setSubscriptionStatus(String key) {
        if (!StringUtils.isBlank(key)) {
            setSubscriptionStatus(SubscriptionStatus.valueOfKey(key));
        }
    }

	public boolean isOnlyFavorites() {
		return isOnlyFavorites;
	}

	public void setOnlyFavorites(boolean isOnlyFavorites) {
		this.isOnlyFavorites = isOnlyFavorites;
	}

	/**
	 * Indicates that this query is for a full text query and should NOT include
	 * any tasks in the results.
	 */
	public void setFullTextQuery(String fullTextQuery) {
        // Surrounding whitespace is removed, so "  " becomes "" and isFullTextQuery reports false.
        this.fullTextQuery = (fullTextQuery == null) ? null : fullTextQuery.trim();
	}

	public String getFullTextQuery() {
		return fullTextQuery;
	}

	/**
	 * Checks whether the full text query is set. If so, then tasks should NOT be included in the result set.
	 *
	 * @return true if full text query is set.
	 */
	public boolean isFullTextQuery() {
		return !Strings.isNullOrEmpty(fullTextQuery);
	}

	public Set<Long> getFeedIds() {
		return feedIds;
	}

	/**
	 * Set the feed IDs to filter on.
	 */
	public void setFeedIds(Set<Long> feedIds) {
		this.feedIds = feedIds;
	}

	public boolean hasFeedFilter() {
		return feedIds != null && !feedIds.isEmpty();
	}

	public Set<String> getFrom() {
		return from;
	}

	public void setFrom(Set<String> usernames) {
		this.from = usernames;
	}

	public boolean isFromQuery() {
		return from != null && !from.isEmpty();
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

    public boolean isAuthorQuery() {
        return !Strings.isNullOrEmpty(getAuthor());
    }

    public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

    public boolean isRecipientQuery() {
        return !Strings.isNullOrEmpty(getRecipient());
    }

	public boolean isOnlyParticipating() {
		return isOnlyParticipating;
	}

	public void setOnlyParticipating(boolean isOnlyParticipating) {
		this.isOnlyParticipating = isOnlyParticipating;
	}

	public boolean isOnlyKudos() {
		return isOnlyKudos;
	}

	public void setOnlyKudos(boolean isOnlyKudos) {
		this.isOnlyKudos = isOnlyKudos;
	}
	
	public FeedEntryStatus getStatus() {
		return status;
	}
	
	public void setStatus(FeedEntryStatus status) {
		this.status = status;
	}

	public FeedEntryDeadline getDeadlineFacet() {
	    return deadlineFacet;
    }

	public void setDeadlineFacet(FeedEntryDeadline deadlineFacet) {
	    this.deadlineFacet = deadlineFacet;
    }

	/**
	 * @return The list of Records related to this query
	 */
	public List<RecordReferenceRef> getRelatedRecords() {
		return relatedRecords;
	}

	/**
	 * @param relatedRecords Sets the list of Records related to this query.
	 */
	public void setRelatedRecords(List<RecordReferenceRef> relatedRecords) {
		this.relatedRecords = relatedRecords;
	}

	/**
	 * Tells us if this FeedQuery has a filter on the list of related Records
	 */
	public boolean hasRelatedRecordsFilter() {
		return relatedRecords != null && !relatedRecords.isEmpty();
	}

	/**
	 * Returns an immutable copy of the list of followed Records to include in the query.
	 */
	public List<RecordReferenceRef> getFollowedRecords() {
		// Callers cannot change the followed records through the returned list.
		return ImmutableList.copyOf(followedRecords);
	}

	/**
	 * @param followedRecordRefs The RecordReferenceRefs for the followed Records
	 * to include in the query.
	 */
	public void addFollowedRecords(Collection<RecordReferenceRef> followedRecordRefs) {
		// Appends; repeated calls pile up and duplicates are kept.
		followedRecords.addAll(followedRecordRefs);
	}

	public boolean hasFollowedRecordsFilter() {
		return !followedRecords.isEmpty();
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

    public boolean shouldApplyTargetingFilter() {
        // Targeting applies only when none of these filters are set; category, feed ID, status,
        // kudos and followed-record filters do not count.
        boolean hasQueryFilters = isOnlyFavorites() ||
                isFullTextQuery() ||
                isFromQuery() ||
                isAuthorQuery() ||
                isOnlyParticipating() ||
                isRecipientQuery() ||
                hasRelatedRecordsFilter();
        return !hasQueryFilters;
    }

    /**
     * Factory method for getting a FeedQuery
     * @param pageSize
     * @return FeedQuery with a default sort by publish time newest first
     */
	public static FeedQuery pubTimeNewestFirst(int pageSize) {
        FeedQuery query = new FeedQuery();
        // Same sort field as the default, with start 0 and the given size.
        query.setPagingInfo(new PagingInfo(0, pageSize, "publishedTimeLong", false));
        return query;
    }
    /**
     * Factory method for getting a FeedQuery
     * @param pageSize
     * @return FeedQuery with a default sort by modified time newest first
     */
	public static FeedQuery modTimeNewestFirst(int pageSize) {
        FeedQuery query = new FeedQuery();
        query.setPagingInfo(new PagingInfo(0, pageSize, "modifiedTimeLong", false));
        return query;
    }

	public boolean isUserRecordQuery() {
		return isUserRecordQuery;
	}

	public void setUserRecordQuery(boolean isUserRecordQuery) {
		this.isUserRecordQuery = isUserRecordQuery;
	}

	/**
	 * Checks if the request is for a task report.
	 */
	public boolean isTaskReportRequest() {
		// Any non-null name, even an empty one, marks a task report request.
		return taskReportQuery != null;		
	}
	
	public void setTaskReportQuery(String taskReport) {
		this.taskReportQuery = taskReport;
	}

	public String getTaskReportQuery() {
		return this.taskReportQuery;
	}
}
