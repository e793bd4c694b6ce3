package com.torneno.common.paging;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Iterate over all ids that are accessible in a system by a bookmark.
 *
 * @param <E> the type of elements that will be iterated over
 */
public abstract class LoadingPagedIteratorOverAll<E> extends AbstractPagedIterator implements PageIterator {

  private static final Logger LOG = Logger.getLogger(LoadingPagedIteratorOverAll.class);

  /**
   * Load a page of items given a bookmark.
   *
   * @param currentBookmark the bookmark that the page will be loaded from
   * @param batchSize how many items will be loaded from the page
   * @return the page of results together with the bookmark to continue from
   * @throws AppianException if there is an error attempting to get the objects
   */
  protected abstract ResultPageWithBookmark loadPage(IdBookmark currentBookmark, int batchSize) throws AppianException;

  /**
   * Gets the name of the items returned by this iterator.
   *
   * This is used for logging messages.
   *
   * @return the name of the items in singular form
   */
  protected abstract String getItemName();

  private final int batchSize;

  private IdBookmark currentBookmark;
  private boolean morePagesAvailable;

  protected LoadingPagedIteratorOverAll(int batchSize) {
    Preconditions.checkArgument(batchSize > 0);
    this.batchSize = batchSize;
    // The bookmark starts at -1 so the first page loads from the beginning.
    this.currentBookmark = new IdBookmark(-1L);
    this.morePagesAvailable = true;
  }

  /**
   * This can be implemented optionally to perform a transformation on the results before returning them.
   *
   * @param results results that were fetched
   * @return the transformed list of results
   */
  protected List<E> afterPageLoad(List<E> results) {
    return results;
  }

  @Override
  public final List<E> nextPage() {
    List<E> results = nextPageInner();
    // Keeps loading past empty pages while the source reports more items.
    while (morePagesAvailable && (results == null || results.isEmpty())) {
      results = nextPageInner();
    }
    return results;
  }

  private final List<E> nextPageInner() {
    if (!morePagesAvailable) {
      return null;
    }
    final ResultPageWithBookmark resultPage;
    try {
      resultPage = loadPage(currentBookmark, batchSize);
    } catch (Exception e) {
      // No way to tell what numbers these entries are using the bookmark, so log this as a bookmark
      LOG.warn("Error getting " + batchSize + " tracked " + getItemName() + " objects starting from bookmark " + currentBookmark +
        ". Falling back to loading objects one by one.", e);

      List<E> results = Lists.newArrayList();
      boolean anyLoaded = false;
      // The fallback loads at most batchSize single items, advancing the bookmark past each one
      // that fails so the loop cannot stall.
      for (int i = 0; i < batchSize; i++) {
        ResultPageWithBookmark singleResultPage;
        try {
          singleResultPage = loadPage(currentBookmark, 1);
        } catch (Exception e2) {
          // Move forward one bookmark and try the next item
          LOG.error("Error getting single tracked " + getItemName() + " starting from bookmark " + currentBookmark, e2);
          currentBookmark.increment();
          continue;
        }

        currentBookmark = singleResultPage.getBookmark();
        anyLoaded = true;
        // More pages remain only while the source reports more available items than this page
        // returned.
        morePagesAvailable = singleResultPage.getAvailableItems() > singleResultPage.getNumResults();

        E[] resultsArr = (E[]) singleResultPage.getResults();
        results.addAll(Lists.newArrayList(resultsArr));

        if (!morePagesAvailable) {
          break;
        }
      }

      if (!anyLoaded) {
        // Every single load failed, so stop rather than retrying indefinitely
        morePagesAvailable = false;
      }
      results = afterPageLoad(results);
      return results;
    }

    currentBookmark = resultPage.getBookmark();
    morePagesAvailable = resultPage.getAvailableItems() > resultPage.getNumResults();

    List<E> results = Lists.newArrayList((E[]) resultPage.getResults());
    results = afterPageLoad(results);
    return results;
  }
}
