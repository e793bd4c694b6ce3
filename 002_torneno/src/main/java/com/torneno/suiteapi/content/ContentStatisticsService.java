package com.torneno.suiteapi.content;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;

/**
 * Interface for ContentStatistics service
 * 
 * 
 */
public interface ContentStatisticsService extends ContextSensitiveService {
  /**
   * Interface fields are implicitly public static final. There is one flag for each of the nine
   * methods, and all are false.
   */
  boolean getTotal$UPDATES = false;
  boolean getTotalModified$UPDATES = false;
  boolean getTotalByHour$UPDATES = false;
  boolean getTotalByDayOfWeek$UPDATES = false;
  /**
   * The methods from getTotalByExtension on take no ContentFilter and declare no
   * InvalidTypeMaskException.
   */
  boolean getTotalByExtension$UPDATES = false;
  boolean getTotalFiles$UPDATES = false;
  boolean getContentStatistics$UPDATES = false;
  boolean getContentMegabytesUsed$UPDATES = false;
  boolean getUserStatistics$UPDATES = false;

  /**
   * @param filter ContentFilter
   * @return Integer
   * @throws InvalidTypeMaskException
   */
  public Integer getTotal(ContentFilter filter) throws InvalidTypeMaskException;

  /**
   * @param filter ContentFilter
   * @param modifiedSince Integer
   * @return Integer
   * @throws InvalidTypeMaskException
   */
  public Integer getTotalModified(ContentFilter filter, Integer modifiedSince) throws InvalidTypeMaskException;

  /**
   * @param filter ContentFilter
   * @return TotalByHour[]
   * @throws InvalidTypeMaskException
   */
  public TotalByHour[] getTotalByHour(ContentFilter filter) throws InvalidTypeMaskException;

  /**
   * @param filter ContentFilter
   * @return TotalByDayOfWeek[]
   * @throws InvalidTypeMaskException
   */
  public TotalByDayOfWeek[] getTotalByDayOfWeek(ContentFilter filter) throws InvalidTypeMaskException;

  /**
   * Gets the totals grouped by file extension.
   * @return TotalByExtension[] totals grouped by file extension
   */
  public TotalByExtension[] getTotalByExtension();

  /**
   * Gets the total number of files.
   * @param excludeDeleted - if true, exclude contents with a deleted flag
   * @return Integer total number of files
   */
  public Integer getTotalFiles(Boolean excludeDeleted);

  /**
   * Gets the content count by type.
   * @return TotalByType[] content count by type
   */
  public TotalByType[] getContentStatistics();

  /**
   * Gets the content space used.
   * @return Double Total content space used (in megabytes)
   */
  public Double getContentMegabytesUsed();

  /**
   * Retrieves the user statistics.
   * @return UserStatistics The summed user statistics
   */
  public UserStatistics getUserStatistics();
}
