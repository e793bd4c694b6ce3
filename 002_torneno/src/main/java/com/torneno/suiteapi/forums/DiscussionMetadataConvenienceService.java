package com.torneno.suiteapi.forums;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

/**
 * Convenience methods over the discussion metadata model, returning summaries of forums, threads and messages.
 */
@Deprecated
public interface DiscussionMetadataConvenienceService extends ContextSensitiveService
{
  /**
   * The sort property for thread summaries to show the date modified (used for sorting).
   */
  public static final Integer SORT_PROPERTY_THREAD_SUMMARY_DATE_MODIFIED = new Integer(0);
  /**
   * The sort property for thread summaries to show the thread root message subject (used for sorting).
   */
  public static final Integer SORT_PROPERTY_THREAD_SUMMARY_ROOT_SUBJECT = new Integer(1);
  /**
   * The sort property for thread summaries to show the number of messages (used for sorting).
   */
  public static final Integer SORT_PROPERTY_THREAD_SUMMARY_MESSAGE_COUNT = new Integer(2);

  public ForumSummary getForumSummary(Long forumId) throws InvalidForumException, PrivilegeException;

  /**
   * Unlike getForumSummary, this declares no PrivilegeException.
   */
  @Deprecated
  public ForumSummary[] getForumSummaries(Long[] forumIds) throws InvalidForumException;

  /**
   * Paging variants take startIndex and batchSize before sortProperty and sortOrder, the reverse
   * of the deprecated array methods. Autoboxing lets a call with the pairs swapped still compile,
   * so check the order when moving between them.
   */
  public ResultPage getForumSummariesPaging(Long[] forumIds, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
        throws InvalidForumException, PrivilegeException;

  public ThreadSummary getThreadSummary(Long threadId) throws InvalidThreadException, PrivilegeException;

  @Deprecated
  public ThreadSummary[] getThreadSummaries(Long[] threadIds) throws InvalidThreadException, PrivilegeException;

  /**
   * The SORT_PROPERTY_THREAD_SUMMARY constants are built with new Integer, so compare a
   * sortProperty against them with equals rather than ==.
   */
  public ResultPage getThreadSummariesPaging(Long[] threadIds, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
        throws InvalidThreadException, PrivilegeException;

  /**
   * Extract the subset of sponsored summaries on the given forum.
   */
  @Deprecated
  public ThreadSummary[] getSponsoredThreadSummaries(Long forumId, Integer sortProperty, Integer sortOrder, int startIndex, int batchSize)
        throws InvalidForumException, PrivilegeException;

  public ResultPage getSponsoredThreadSummariesPaging(Long forumId, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
        throws InvalidForumException, PrivilegeException;

  @Deprecated
  public ThreadSummary[] getSponsoredThreadSummaries(Long[] forumIds, Integer sortProperty, Integer sortOrder, int startIndex, int batchSize)
        throws InvalidForumException, PrivilegeException;

  /**
   * Overloads the single-forum version with a Long[] of forums. A bare null first argument fits
   * both Long and Long[], so it does not compile without a cast.
   */
  public ResultPage getSponsoredThreadSummariesPaging(Long[] forumIds, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
        throws InvalidForumException, PrivilegeException;

  /**
   * Unlike the forum and thread summary methods, the threaded message methods declare no
   * PrivilegeException.
   */
  @Deprecated
  public ThreadedMessage[] getThreadedMessages(Long forumId, Integer sortProperty, Integer sortOrder, int startIndex, int batchSize)
        throws InvalidForumException;

  public ResultPage getThreadedMessagesPaging(Long forumId, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
        throws InvalidForumException;

  @Deprecated
  public ForumSummary[] getSubscribedForumSummaries(Integer sortProperty, Integer sortOrder, int startIndex, int batchSize);

  /**
   * The subscribed methods take no forum or thread ids and declare no checked exceptions.
   */
  public ResultPage getSubscribedForumSummariesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  @Deprecated
  public ThreadSummary[] getSubscribedThreadSummaries(Integer sortProperty, Integer sortOrder, int startIndex, int batchSize);

  public ResultPage getSubscribedThreadSummariesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  /**
   * Return the summary elements of the threads in the given forum.
   * 
   * @see ThreadSummary
   * @param forumId forum of interest.
   * @param sortProperty property on the summaries by which to sort the result.
   * @param sortOrder order by which to sort the result.
   * @param startIndex index from which to retrieve summary data.
   * @param batchSize size of the summary data retrieval.
   * @return an array of thread summaries of the threads in the given forum.
   * @throws InvalidForumException if the given id isn't the id of a valid forum object.
   */
  @Deprecated
  public ThreadSummary[] getThreadSummariesForForum(Long forumId, Integer sortProperty, Integer sortOrder, int startIndex, int batchSize)
        throws InvalidForumException, PrivilegeException;

  /**
   * Paging form of getThreadSummariesForForum, with startIndex and batchSize ahead of the sort
   * arguments.
   */
  public ResultPage getThreadSummariesForForumPaging(Long forumId, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
        throws InvalidForumException, PrivilegeException;

  /**
   * Every $UPDATES flag in this interface is false; each is named after its method with $UPDATES
   * appended.
   */
  public static final boolean getForumSummary$UPDATES = false;

  public static final boolean getForumSummaries$UPDATES = false;

  public static final boolean getForumSummariesPaging$UPDATES = false;

  public static final boolean getThreadSummary$UPDATES = false;

  public static final boolean getThreadSummaries$UPDATES = false;

  public static final boolean getThreadSummariesPaging$UPDATES = false;

  public static final boolean getSponsoredThreadSummaries$UPDATES = false;

  public static final boolean getSponsoredThreadSummariesPaging$UPDATES = false;

  public static final boolean getThreadedMessages$UPDATES = false;

  public static final boolean getThreadedMessagesPaging$UPDATES = false;

  public static final boolean getSubscribedForumSummaries$UPDATES = false;

  public static final boolean getSubscribedForumSummariesPaging$UPDATES = false;

  public static final boolean getSubscribedThreadSummaries$UPDATES = false;

  public static final boolean getSubscribedThreadSummariesPaging$UPDATES = false;

  public static final boolean getThreadSummariesForForum$UPDATES = false;

  public static final boolean getThreadSummariesForForumPaging$UPDATES = false;
}
