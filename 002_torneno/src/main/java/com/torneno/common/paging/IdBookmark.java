package com.torneno.common.paging;

import java.io.Serializable;

/**
 * A position in a sequence of items ordered by id: the id of the last item read, so that the
 * next page starts after it. -1 is before the first item.
 */
public class IdBookmark implements Serializable {

  private static final long serialVersionUID = 1L;

  private long id;

  /**
   * Pass -1 to start before the first item.
   */
  public IdBookmark(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  /**
   * Moves the bookmark past the next id, for example to skip an item that cannot be read.
   */
  public void increment() {
    // For example, a bookmark at 41 moves to 42, and the next page starts after 42.
    id++;
  }

  @Override
  public String toString() {
    return "IdBookmark[" + id + "]";
  }
}
