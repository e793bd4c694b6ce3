package com.torneno.common.paging;

import java.util.List;

/**
 * A source of successive pages of elements.
 */
public interface PageIterator<E> {
  /**
   * Get the next page as a list
   */
  List<E> nextPage();
}
