package com.torneno.common.paging;

import com.google.common.collect.UnmodifiableIterator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Base class for iterating over batches of elements.
 *
 * Elements are fetched one page at a time and then handed out one by one.
 *
 * @param <E> the type of elements that will be iterated over
 */
public abstract class AbstractPagedIterator<E> extends UnmodifiableIterator<E> implements Iterator<E> {

  /**
   * This loads the next page of results.
   *
   * When the final page is reached, this should return {@code null} on a subsequent call.
   *
   * @return the next page of results or {@code null} if there are no more pages
   */
  protected abstract List<E> nextPage();

  /**
   * Starts true so the first hasNext call loads the first page lazily rather than in the
   * constructor.
   */
  private boolean needToLoadNextPage = true;
  private List<E> currentPage;
  private int currentIdx;

  protected AbstractPagedIterator() {
  }

  @Override
  public final boolean hasNext() {
    if (needToLoadNextPage) {
      currentPage = nextPage();
      // A null page is stored as an empty list, so hasNext returns false and keeps reloading on
      // each later call until nextPage yields data.
      if (currentPage == null) {
        currentPage = Collections.emptyList();
      }
      currentIdx = 0;
      needToLoadNextPage = false;
    }
    return currentIdx < currentPage.size();
  }

  @Override
  public final E next() {
    // Calling hasNext here is what triggers the page load when the previous page was used up.
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    E next = currentPage.get(currentIdx);
    currentIdx++;
    // The flag is set as soon as the last element of a page is taken, so the next page is fetched
    // only when more elements are asked for.
    if (currentIdx >= currentPage.size()) {
      needToLoadNextPage = true;
    }
    return next;
  }
}
