package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;

/**
 * The <code>StatisticsService</code> interface defines the services necessary
 * to retrieve information that can be used to make informed choices in
 * <em>Document Center</em> operations.
 * <p>
 * This information used for computing statistics is gathered asynchronously - it
 * can therefore not be considered exactly "real-time".
*/
public interface StatisticsService extends ContextSensitiveService
{
  /**
	* Total number of downloads.
	* 
	* @return total number of downloads
	*/
	public abstract Long getTotalDownloads();

	/**
	* The number of downloads performed by each user.
	* @param numresults maximum number of resulting objects to return
	* 
	* @return an array of <code>DownloadStatistics</code> objects
	*/
	public abstract DownloadStatistics[] getNumberDownloads(Long numresults);
 /**
     * The number of downloads performed by each user.
     * @param documentId The unique identifier of the document to filter on
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     */
	public abstract ResultPage getNumberDownloadsPaging(Long documentId, int pagesize, int startIndex, Integer sortKey, Integer sort);

	/**
	* General download statistics on users.
	* 
	* @return user statistics object
	*/
	public abstract UserStatistics getGeneralUserDownloadStatistics();

	/**
	 * Provides a view on the Communities most active in downloads i.e. the data
	 * aggregated by Community.
	 * @param numresults maximum number of resulting objects to return
	 * 
	 * @return an array of <code>DownloadStatistics</code> objects
	 */
	public abstract DownloadStatistics[] getCommunitiesWithMostDownloads(Long numresults);
	
	/**
	 * Provides a view on the Communities most active in downloads i.e. the data
	 * aggregated by Community.
	 * @param pagesize maximum number of resulting objects to return
	 * @param startIndex start index on the returned dataset
	 * @param sortKey sort key for the returned dataset
	 * @param sort sort direction (0-asc, 1-desc) for the returned dataset
	 * 
	 * @return a <code>ResultPage</code> object
	 */
	public abstract ResultPage getCommunitiesWithMostDownloadsPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);
	
	/**
	 * Provides a view on the Knowledge Centers most active in downloads i.e.
	 * the data aggregated by Knowledge Center.
	 * @param numresults maximum number of resulting objects to return
	 * 
	 * @return an array of <code>DownloadStatistics</code> objects
	 */
	public abstract DownloadStatistics[] getKnowledgeCentersWithMostDownloads(Long numresults);
	
	/**
	 * Provides a view on the Knowledge Centers most active in downloads i.e.
	 * the data aggregated by Knowledge Center.
	 * @param pagesize maximum number of resulting objects to return
	 * @param startIndex start index on the returned dataset
	 * @param sortKey sort key for the returned dataset
	 * @param sort sort direction (0-asc, 1-desc) for the returned dataset
	 * 
	 * @return a <code>ResultPage</code> object
	 */
	public abstract ResultPage getKnowledgeCentersWithMostDownloadsPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);
	
	/**
	 * Gets a overview on the distribution of download activity by hour of the
	 * day. The values are averaged by all the days for which the statistics
	 * collected so far.
	 * 
	 * @return an array of <code>DownloadStatistics</code> objects
	 */
	public abstract DownloadStatistics[] getDownloadsByHour();
	
	/**
	 * Gets a overview on the distribution of download activity by hour of the
	 * day. The values are averaged by all the days for which the statistics
	 * collected so far.
	 * @param pagesize maximum number of resulting objects to return
	 * @param startIndex start index on the returned dataset
	 * @param sortKey sort key for the returned dataset
	 * @param sort sort direction (0-asc, 1-desc) for the returned dataset
	 * 
	 * @return a <code>ResultPage</code> object
	 */
	public abstract ResultPage getDownloadsByHourPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);
	
	/**
	 * Gets a overview on the distribution of download activity by document
	 * type.
	 * 
	 * @return an array of <code>DownloadStatistics</code> objects
	 */
	public abstract DownloadStatistics[] getDownloadsByType();

	/**
	 * Gets a overview on the distribution of download activity by document
	 * type. 
	 * @param pagesize maximum number of resulting objects to return
	 * @param startIndex start index on the returned dataset
	 * @param sortKey sort key for the returned dataset
	 * @param sort sort direction (0-asc, 1-desc) for the returned dataset
	 * 
	 * @return a <code>ResultPage</code> object
	 */
	public abstract ResultPage getDownloadsByTypePaging(int pagesize, int startIndex, Integer sortKey, Integer sort);

    /**
     * Top documents by downloads.
     * @param numresults The number of 'top' results
     * @return an array of <code>DocumentStatistics</code> objects
     */
	public DocumentStatistics[] getTopDocumentsByDownloads(Long numresults);
	
	/**
	 * Top documents by downloads.
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
	 * @param sortKey sort key for the returned dataset
	 * @param sort sort direction (0-asc, 1-desc) for the returned dataset
	 * @return a <code>ResultPage</code> object
	 */
	public abstract ResultPage getTopDocumentsByDownloadsPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);
  
    /**
     * Gets a overview on the distribution of download activity by day of the
     * week. The values are averaged by all the days for which the statistics
     * collected so far.
     * 
     * @return an array of <code>DownloadStatistics</code> objects
     */
    public abstract DownloadStatistics[] getDownloadsByWeekDays();

    /**
     * Gets a overview on the distribution of download activity by day of the
     * week. The values are averaged by all the days for which the statistics
     * collected so far.
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     */
    public abstract ResultPage getDownloadsByWeekDaysPaging(int pagesize, int startIndex, Integer sortKey, Integer sort);

	/**
	* Users who downloaded a specific document
	* @param documentId unique identifier of document to filter on
	* @return Array of DownloadStatistics objects
	* @throws InvalidDocumentException
	*/
	public abstract DownloadStatistics[] getUsersByDownloadedDocument(Long documentId) throws InvalidDocumentException;
	
	/**
	* Users who downloaded the content of a specific document.
	* @param documentId unique identifier of document to filter on
	* @return Array of DownloadStatistics objects
	* @throws InvalidDocumentException
	*/
	public abstract DownloadStatistics[] getUsersByDownloadedContent(Long documentId) throws InvalidDocumentException;
	
	/**
	* Users who downloaded a specific document
	* @param documentId unique identifier of document to filter on
    * @param pagesize maximum number of resulting objects to return
    * @param startIndex start index on the returned dataset
    * @param sortKey sort key for the returned dataset
    * @param sort sort direction (0-asc, 1-desc) for the returned dataset
    * 
    * @return a <code>ResultPage</code> object
    * @throws InvalidDocumentException
	*/
	public abstract ResultPage getUsersByDownloadedDocumentPaging(Long documentId, int pagesize, int startIndex, Integer sortKey, Integer sort) throws InvalidDocumentException;
	
	/**
	* Users who downloaded the content of a specific document
	* @param documentId unique identifier of document to filter on
    * @param pagesize maximum number of resulting objects to return
    * @param startIndex start index on the returned dataset
    * @param sortKey sort key for the returned dataset
    * @param sort sort direction (0-asc, 1-desc) for the returned dataset
	* @return a <code>ResultPage</code> object
	* @throws InvalidDocumentException
	*/
	public abstract ResultPage getUsersByDownloadedContentPaging(Long documentId, int pagesize, int startIndex, Integer sortKey, Integer sort) throws InvalidDocumentException;
	
	/**
	 * Most downloaded documents in a specific Knowledge Center.
	 * @param knowledgeCenterId Knowledge Center ID
	 * @param numberDocuments maximum number of documents to return
	 * @return an array of <code>DocumentStatistics</code> objects
	 * @throws InvalidKnowledgeCenterException
	 */
	 public DocumentStatistics[] getPopularDocumentsKnowledgeCenter(Long knowledgeCenterId, Long numberDocuments) throws InvalidKnowledgeCenterException;

    /**
     * Paged form of getPopularDocumentsKnowledgeCenter. Like the other paged methods in this
     * interface, it takes pagesize before startIndex. Both are int, so swapped arguments compile
     * without complaint.
     */
    public abstract ResultPage getPopularDocumentsKnowledgeCenterPaging(Long knowledgeCenterId, int pagesize, int startIndex, Integer sortKey, Integer sort)throws InvalidKnowledgeCenterException;

    /**
     * Number of downloads per day for a specific Knowledge Center over the last maxage days
     * @param knowledgeCenterId Knowledge Center ID
     * @param maxage Last number of days to grab data from
     * @return an array of <code>DownloadStatistics</code> objects
     * @throws InvalidKnowledgeCenterException
     */
    public abstract DownloadStatistics[] getDownloadsByDayForKnowledgeCenter(Long knowledgeCenterId, Long maxage) throws InvalidKnowledgeCenterException;

    /**
     * Number of downloads per day for a specific Knowledge Center over the last maxage days
     * @param knowledgeCenterId Knowledge Center ID
     * @param maxage Last number of days to grab data from
     * @param pagesize maximum number of resulting objects to return
     * @param startIndex start index on the returned dataset
     * @param sortKey sort key for the returned dataset
     * @param sort sort direction (0-asc, 1-desc) for the returned dataset
     * 
     * @return a <code>ResultPage</code> object
     * @throws InvalidKnowledgeCenterException
     */
    public abstract ResultPage getDownloadsByDayForKnowledgeCenterPaging(Long knowledgeCenterId, Long maxage, int pagesize, int startIndex, Integer sortKey, Integer sort) throws InvalidKnowledgeCenterException;


	// Valid Sort Values for use in _paging methods.
	public static final Integer SORT_BY_NUMBER_OF_DOWNLOADS = new Integer(1);
	/**
	 * Sort keys are read by the paged method they are passed to. Several names share a value, so a
	 * value alone does not say which name was meant. Pick the constant named for the dataset being
	 * paged.
	 */
	public static final Integer SORT_BY_NUMBER_OF_DOWNLOADS_DOCUMENTS = new Integer(26);
	/**
	 * Same value as SORT_BY_COMMUNITY_NAME and the other zero-valued keys below.
	 */
	public static final Integer SORT_BY_NUMBER_OF_DOWNLOADS_NUMDOWNLOADS =  new Integer(0);
	/**
	 * Each key is built with new Integer, so the keys are distinct objects. SORT_BY_COMMUNITY_NAME
	 * == SORT_BY_DOWNLOAD_DATE is false even though both equal 0, so compare keys with equals or
	 * intValue. Because new Integer is not a constant expression, clients read these at run time
	 * instead of compiling the value in.
	 */
	public static final Integer SORT_BY_COMMUNITY_NAME =  new Integer(0);
	public static final Integer SORT_BY_DOWNLOAD_DATE =  new Integer(0);
	/**
	 * Shares the value 1 with SORT_BY_NUMBER_OF_DOWNLOADS.
	 */
	public static final Integer SORT_BY_DOWNLOAD_DATE_NUMDOWNLOADS =  new Integer(1);

	/**
	 * Every key from here on equals 0. They differ only by the method they are meant for.
	 */
	public static final Integer SORT_BY_DOWNLOAD_HOUR_OF_DAY =  new Integer(0);
	public static final Integer SORT_BY_DOCUMENT_EXTENSION =  new Integer(0);
	public static final Integer SORT_BY_DOWNLOAD_DAY_OF_WEEK =  new Integer(0);
	public static final Integer SORT_BY_KNOWLEDGE_CENTER_NAME =  new Integer(0);
	public static final Integer SORT_BY_DOWNLOADER =  new Integer(0);

/* 
	* The following fields indicate, per method, whether its signature has changed in a way
	* that breaks client software which previously bound to this API object.
	*/
	public static final boolean getTotalDownloads$UPDATES = false;
	/**
	 * These flags are compile-time constants, copied into clients when the clients compile, so a
	 * changed value is seen only after recompiling. There is one flag per declared method,
	 * including each paged variant.
	 */
	public static final boolean getNumberDownloads$UPDATES = false;
	/**
	 * getNumberDownloadsPaging takes documentId ahead of the paging arguments. That parameter is
	 * part of the signature this flag covers.
	 */
	public static final boolean getNumberDownloadsPaging$UPDATES = false;
	public static final boolean getGeneralUserDownloadStatistics$UPDATES = false;
	public static final boolean getCommunitiesWithMostDownloads$UPDATES = false;
	public static final boolean getCommunitiesWithMostDownloadsPaging$UPDATES = false;
	public static final boolean getKnowledgeCentersWithMostDownloads$UPDATES = false;
	public static final boolean getKnowledgeCentersWithMostDownloadsPaging$UPDATES = false;
	public static final boolean getDownloadsByHour$UPDATES = false;
	public static final boolean getDownloadsByHourPaging$UPDATES = false;
	public static final boolean getDownloadsByType$UPDATES = false;
	public static final boolean getDownloadsByTypePaging$UPDATES = false;
	/**
	 * getTopDocumentsByDownloads is declared without the abstract keyword. Interface methods are
	 * implicitly abstract, so it binds like the others and carries a flag the same way.
	 */
	public static final boolean getTopDocumentsByDownloads$UPDATES = false;
	public static final boolean getTopDocumentsByDownloadsPaging$UPDATES = false;
	public static final boolean getDownloadsByWeekDays$UPDATES = false;
	public static final boolean getDownloadsByWeekDaysPaging$UPDATES = false;
	/**
	 * The document and content variants are separate methods with identical parameter lists. Each
	 * has its own flag, and a change to one does not flag the other.
	 */
	public static final boolean getUsersByDownloadedDocument$UPDATES = false;
	public static final boolean getUsersByDownloadedContent$UPDATES = false;
	public static final boolean getUsersByDownloadedDocumentPaging$UPDATES = false;
	public static final boolean getUsersByDownloadedContentPaging$UPDATES = false;
	/**
	 * getPopularDocumentsKnowledgeCenter takes its limit as a Long, while its paged form takes int
	 * paging arguments. A change to either counts only against its own flag.
	 */
	public static final boolean getPopularDocumentsKnowledgeCenter$UPDATES = false;
	public static final boolean getPopularDocumentsKnowledgeCenterPaging$UPDATES = false;
	/**
	 * knowledgeCenterId and maxage are adjacent Long parameters, so a caller that swaps them still
	 * compiles.
	 */
	public static final boolean getDownloadsByDayForKnowledgeCenter$UPDATES = false;
	public static final boolean getDownloadsByDayForKnowledgeCenterPaging$UPDATES = false;

}
