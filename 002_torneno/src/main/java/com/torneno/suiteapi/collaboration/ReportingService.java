package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidCommunityException;
import com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * The <code>ReportingService</code> interface defines the services necessary
 * to retrieve information that can be used to make informed choices in
 * <em>Document Center</em> operations.
 * <p>
 * The information used for computing statistics is gathered asynchronously. It
 * can therefore be considered not exactly "real-time".
 */
public interface ReportingService extends ContextSensitiveService
{
    /**
     * The number of uploads done by the current user.
     * 
     * @return total number of uploads
     */
    public abstract Long getTotalUploads();

    /**
     * The number of uploads performed by each user.
     * 
     * @param maxresults maximum number of resulting objects to return
     * 
     * @return an array of <code>UploadStatistics</code> objects
     */
    public abstract UploadStatistics[] getNumberUploads(Long maxresults);

    /**
     * The number of uploads performed by each user.
     * 
     * @param documentId unique identifier of the document to filter on
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     * @throws InvalidDataFormatException
     */
    public abstract ResultPage getNumberUploadsPaging(Long documentId, int pagesize, int startIndex, Integer sortKey, Integer sort) throws InvalidDataFormatException;

    /**
     * General statistics on the current user's
     * <em>Document Center</em> state.
     * 
     * @return statistics object
     */
    public abstract Statistics getGeneralStatistics();

    /**
     * General statistics on the current user
     * 
     * @return user statistics object
     */
    public abstract UserStatistics getGeneralUserStatistics();
    
    /**
     * Provides a view on the Communities most active in uploads i.e. the data
     * aggregated by Community.
     * 
     * @param maxresults maximum number of resulting objects to return
     * 
     * @return an array of <code>UploadStatistics</code> objects
     */
    public abstract UploadStatistics[] getCommunitiesWithMostUploads(Long maxresults);

    /**
     * Provides a view on the Communities most active in uploads i.e. the data
     * aggregated by Community.
     * 
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     */
    public abstract ResultPage getCommunitiesWithMostUploadsPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);

    /**
     * Provides a view on the Knowledge Centers most active in uploads i.e.
     * the data aggregated by Knowledge Center.
     * 
     * @param maxresults maximum number of resulting objects to return
     * 
     * @return an array of <code>UploadStatistics</code> objects
     */
    public abstract UploadStatistics[] getKnowledgeCentersWithMostUploads(Long maxresults);

    /**
     * Provides a view on the Knowledge Centers most active in uploads i.e.
     * the data aggregated by Knowledge Center.
     * 
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     */
    public abstract ResultPage getKnowledgeCentersWithMostUploadsPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);

    /**
     * Gets a overview on the distribution of upload activity by hour of the
     * day. The values are averaged by all the days for which the statistics
     * collected so far.
     * 
     * @return an array of <code>UploadStatistics</code> objects
     */
    public abstract UploadStatistics[] getUploadsByHour();

    /**
     * Gets a overview on the distribution of upload activity by hour of the
     * day. The values are averaged by all the days for which the statistics
     * collected so far.
     * 
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     */
    public abstract ResultPage getUploadsByHourPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);

    /**
     * Gets a overview on the distribution of upload activity by document
     * type. 
     * 
     * @return an array of <code>UploadStatistics</code> objects
     */
    public abstract UploadStatistics[] getUploadsByType();

    /**
     * Gets a overview on the distribution of upload activity by document
     * type. 
     * 
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     */
    public abstract ResultPage getUploadsByTypePaging(int pagesize, int startIndex, Integer sortKey, Integer sort);

    /**
     * Gets a overview on the distribution of upload activity by day of the
     * week. The values are averaged by all the days for which the statistics
     * collected so far.
     * 
     * @return an array of <code>UploadStatistics</code> objects
     */
    public abstract UploadStatistics[] getUploadsByWeekDays();

    /**
     * Gets a overview on the distribution of upload activity by day of the
     * week. The values are averaged by all the days for which the statistics
     * collected so far.
     * 
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     */
    public abstract ResultPage getUploadsByWeekDaysPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);

    /**
     * Gets the list of Communities as a hierarchical structure, if the
     * current user has an adminsitrative role.
     * The level of nesting reflects a nested Community comparing to its
     * containing Community. The root of the Community containers is the
     * highest level Community.
     * <p>
     * Each <code>Community</code> object contains additional information
     * about the number of Communities, Knowledge Centers and accumulated
     * size it contains.
     * 
     * @param userid unique indentifier of user to filter on
     * 
     * @return an array of <code>Community</code> objects
     * @throws InvalidCommunityException
     * @throws InvalidUserException
     */
    public abstract Community[] getCommunityAdminReport(Long userid)
    throws InvalidUserException, InvalidCommunityException;

    /**
     * Gets the list of Communities as a hierarchical structure, if the
     * current user has an adminsitrative role.
     * The level of nesting reflects a nested Community comparing to its
     * containing Community. The root of the Community containers is the
     * highest level Community.
     * <p>
     * Each <code>Community</code> object contains additional information
     * about the number of Communities, Knowledge Centers and accumulated
     * size it contains.
     * 
     * @param userid unique indentifier of user to filter on
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     * @throws InvalidCommunityException
     * @throws InvalidUserException
     */
    public abstract ResultPage getCommunityAdminReportPaging(Long userid, int pagesize, int startIndex, Integer sortKey, Integer sort)
    throws InvalidUserException, InvalidCommunityException;

    /**
     * Gets the most recent Documents in the current user's subscriptions.
     * 
     * @return An array containing the most recent Document objects subscribed to in the current user's subscriptions.
     */
    public abstract Document[] getWhatsNewSubscriptions() throws InvalidUserException;

    /**
     * Gets the list of Documents in the current user's subscriptions that have been changed 
     * recently, starting from a given index, up to a maximum of pagesize objects.
     * <p>
     * @param pagesize
     * @param startIndex
     * @param sortKey
     * @param sort
     * 
     * @return A <code>ResultPage</code> object containing an arrary of Documents along with the total count of all possible Documents in the current user's
     * subscriptions.
     */
    public abstract ResultPage getWhatsNewSubscriptionsPaging(int pagesize, int startIndex, Integer sortKey, Integer sort) throws InvalidUserException;

    /**
     * This function is meant to be called consecutively, with the cursor parameter chaining
     * together each successive call to give a single call-like feel.  If more resources are 
     * created during the process of calling this function, these results will be included
     * *after* the results from the initial call.  Thus, it is possible to retrieve duplicate
     * Document objects from this function.  It is up to the client consuming this function
     * to be sure to check for duplicates.</br></br>
     * To use, call getMoreWhatsNewSubscriptions with a null cursor.  The first pageSize elements
     * returned from this call will be the up to pageSize newest.  To retrieve the next set of items,
     * call getMoreWhatsNewSubscriptions with the cursor returned from the previous call.  You can
     * consecutively call getMoreWhatsNewSubscriptions and pass in the returned cursor until there
     * are no more available documents.
     * @param cursor
     * @param pageSize
     * @param maxAge
     */
    public abstract Document[] getMoreWhatsNewSubscriptions(String cursor, Integer pageSize, Integer maxAge) throws InvalidUserException;
    /**
     * Get the Result Page with a cursor that will be placed in the SpaceInfo field
     * of the ResultPage.  That cursor is used for the getMoreWhatsNew* calls to denote
     * where to get more Document objects.
     * Note: The receiving objects must treat the SpaceInfo field of the result page
     * in the same way the getMoreWhatsNewSubscriptions expects to receive it.
     * @param startIndex
     * @param pageSize
     * @param sortKey
     * @param sort
     * @throws InvalidUserException
     */
    public abstract ResultPage getMoreWhatsNewSubscriptionsPaging(int startIndex, int pageSize, Integer sortKey, Integer sort)
    throws InvalidUserException;
    
    /**
     * 
     * Provides a view on the Communities and Knowledge Centers with most recently uploaded content.
     * Uploads are restricted to those occurring after the user's oldest membership data.  This allows
     * us to filter out uploads that occur to Communities/Knowledge Centers after the user has left, and 
     * prior to the user rejoining.
     * @param userId
     * @param maxAge
     * @throws InvalidUserException
     * @throws InvalidCommunityException
     */
    public abstract Document[] getWhatsNewCommunityForUser(Long userId, Long maxAge) throws InvalidUserException, InvalidCommunityException;
    
    /**
     * Paged version of getWhatsNewCommunityForUser.
     * 
     * @param userId
     * @param startIndex
     * @param pageSize
     * @param sortKey
     * @param sort
     * @throws InvalidUserException
     * @throws InvalidCommunityException
     */
    public abstract ResultPage getWhatsNewCommunityForUserPaging(Long userId, int startIndex, int pageSize, Integer sortKey, Integer sort)
    throws InvalidUserException, InvalidCommunityException;
    
    /**
     * This method filters Documents y those Documents contained in a top level Community and its children.
     * Used the same way that getWhatsNewCommunityForUser is used.  
     * 
     * @param userId
     * @param maxAge
     * @throws InvalidUserException
     * @throws InvalidCommunityException
     */
    public abstract Document[] getWhatsNewTopLevelCommunityForUser(Long userId, Long maxAge) throws InvalidUserException, InvalidCommunityException;
    
    /**
     * Paged version of getWhatsNewTopLevelCommunityForUser.
     * 
     * @param userId
     * @param startIndex
     * @param pageSize
     * @param sortKey
     * @param sort
     * @throws InvalidUserException
     * @throws InvalidCommunityException
     */
    public abstract Document[] getWhatsNewTopLevelCommunityForUserPaging(Long userId, int startIndex, int pageSize, Integer sortKey, Integer sort)
    throws InvalidUserException, InvalidCommunityException;

    /**
     * Paged version of getWhatsNewCommunity.
     * Does not filter Documents by subscribed to KC's.  i.e, gets all Documents.
     * @param userId
     * @param startIndex
     * @param pageSize
     * @param sortKey
     * @param sort
     * @throws InvalidCommunityException
     */
    public abstract ResultPage getWhatsNewCommunityPaging(Long userId, int startIndex, int pageSize, Integer sortKey, Integer sort)
    throws InvalidCommunityException;
    
    /**
     * This method behaves the same as getWhatsNewCommunityForUser but does not filter Documents
     * by subscribed to KC's.
     * @param userId
     * @param maxAge
     * @throws InvalidCommunityException
     * @throws InvalidDataFormatException
     */
    public abstract Document[] getWhatsNewCommunity(Long userId, Long maxAge) throws InvalidCommunityException, InvalidDataFormatException;
    
    /**
     * This method behaves the same as getWhatsNewTopLevelCommunityForUser but does not filter
     * Documents by subscribed to KC's. It returns Documents in the community and its children
     * @param userId
     * @param maxAge
     * @throws InvalidCommunityException
     */
    public abstract Document[] getWhatsNewTopLevelCommunity(Long userId, Long maxAge) throws InvalidCommunityException;
    
    /**
     * Paged version of getWhatsNewTopLevelCommunity.
     * 
     * @param userId
     * @param startIndex
     * @param pageSize
     * @param sortKey
     * @param sort
     * @throws InvalidCommunityException
     */
    public abstract ResultPage getWhatsNewTopLevelCommunityPaging(Long userId, int startIndex, int pageSize, Integer sortKey, Integer sort)
    throws InvalidCommunityException;
    
    /**
     * Gets the Documents in the specified Knowledge Center that have been changed
     * recently, up to a maximum of maxResults objects.
     * @param knowledgeCenterId
     * @param maxResults
     * @param sortKey
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    public abstract Document[] getWhatsNewKnowledgeCenter(Long knowledgeCenterId, Integer maxResults, String sortKey) throws InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Paged version of getWhatsNewKnowledgeCenter.
     * 
     * @param knowledgeCenterId
     * @param startIndex
     * @param pageSize
     * @param sortKey
     * @param sort
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    public abstract ResultPage getWhatsNewKnowledgeCenterPaging(Long knowledgeCenterId, int startIndex, int pageSize, Integer sortKey, Integer sort)
    throws InvalidUserException, InvalidKnowledgeCenterException;

 /* 
	* The following fields indicate, per method, whether its signature has changed in a way
	* that breaks client software which previously bound to this API object.
	*/
    public static final boolean getTotalUploads$UPDATES = false;
    /**
     * Each flag is a compile-time constant, so a client gets the value it saw when it was
     * compiled. Flipping a flag reaches only clients that are recompiled. The pattern is one flag
     * per declared method, named by the method plus $UPDATES.
     */
    public static final boolean getNumberUploads$UPDATES = false;
    /**
     * The paged variant is a separate method with its own signature and its own flag. A change to
     * getNumberUploads does not imply a change here, nor the reverse.
     */
    public static final boolean getNumberUploadsPaging$UPDATES = false;
    public static final boolean getGeneralStatistics$UPDATES = false;
    public static final boolean getGeneralUserStatistics$UPDATES = false;
    public static final boolean getCommunitiesWithMostUploads$UPDATES = false;
    public static final boolean getCommunitiesWithMostUploadsPaging$UPDATES = false;
    public static final boolean getKnowledgeCentersWithMostUploads$UPDATES = false;
    public static final boolean getKnowledgeCentersWithMostUploadsPaging$UPDATES = false;
    public static final boolean getUploadsByHour$UPDATES = false;
    public static final boolean getUploadsByHourPaging$UPDATES = false;
    public static final boolean getUploadsByType$UPDATES = false;
    public static final boolean getUploadsByTypePaging$UPDATES = false;
    public static final boolean getUploadsByWeekDays$UPDATES = false;
    public static final boolean getUploadsByWeekDaysPaging$UPDATES = false;
    /**
     * getCommunityAdminReport already declares InvalidUserException and InvalidCommunityException.
     * Adding another checked exception breaks callers at compile time, so it counts as a breaking
     * signature change.
     */
    public static final boolean getCommunityAdminReport$UPDATES = false;
    public static final boolean getCommunityAdminReportPaging$UPDATES = false;
    /**
     * Removing a declared checked exception also breaks callers that catch it. Catching a checked
     * exception the try block cannot throw is a compile error.
     */
    public static final boolean getWhatsNewSubscriptions$UPDATES = false;
    public static final boolean getWhatsNewSubscriptionsPaging$UPDATES = false;
    /**
     * getMoreWhatsNewSubscriptions is chained through its cursor string: null starts at the newest
     * documents, and each later call passes the cursor from the one before. A change in cursor
     * format leaves the signature, and so this flag, untouched, yet still breaks clients that hold
     * a cursor.
     */
    public static final boolean getMoreWhatsNewSubscriptions$UPDATES = false;
    /**
     * The cursor travels in the SpaceInfo field of the returned ResultPage. It must stay in the
     * form getMoreWhatsNewSubscriptions reads, a contract this flag does not track.
     */
    public static final boolean getMoreWhatsNewSubscriptionsPaging$UPDATES = false;
    /**
     * From here on the paged methods take startIndex before pageSize, while the earlier ones take
     * pagesize first. Both are int, so a caller that swaps them still compiles and silently gets a
     * different page. Keep each method's order when adding overloads.
     */
    public static final boolean getWhatsNewCommunityForUser$UPDATES = false;
    public static final boolean getWhatsNewCommunityForUserPaging$UPDATES = false;
    public static final boolean getWhatsNewTopLevelCommunityForUser$UPDATES = false;
    /**
     * This paged method returns Document[] rather than ResultPage. The return type is part of what
     * callers bound to, so changing it is a breaking signature change under this flag.
     */
    public static final boolean getWhatsNewTopLevelCommunityForUserPaging$UPDATES = false;
    /**
     * The flags follow declaration order, which puts getWhatsNewCommunityPaging before
     * getWhatsNewCommunity.
     */
    public static final boolean getWhatsNewCommunityPaging$UPDATES = false;
    /**
     * getWhatsNewCommunity is the only whats-new method that declares InvalidDataFormatException
     * alongside InvalidCommunityException. Both belong to its signature.
     */
    public static final boolean getWhatsNewCommunity$UPDATES = false;
    public static final boolean getWhatsNewTopLevelCommunity$UPDATES = false;
    public static final boolean getWhatsNewTopLevelCommunityPaging$UPDATES = false;
    /**
     * getWhatsNewKnowledgeCenter takes maxResults and a String sortKey, while its paged form takes
     * int paging arguments and an Integer sortKey. The two signatures change independently.
     */
    public static final boolean getWhatsNewKnowledgeCenter$UPDATES = false;
    public static final boolean getWhatsNewKnowledgeCenterPaging$UPDATES = false;
}
