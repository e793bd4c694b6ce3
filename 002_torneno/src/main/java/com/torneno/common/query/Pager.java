package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.Locale;

/**
 * Sorts an array of rows and cuts out one page of it.
 */
public interface Pager<T> {

  /**
   * The page of the rows that the paging info names, after sorting them by its sort; text is
   * compared in the locale.
   */
  T[] sortAndPage(T[] data, PagingInfo pagingInfo, Locale locale);

  /**
   * The locale in which text is compared when none is given.
   */
  Locale defaultLocale();
}
