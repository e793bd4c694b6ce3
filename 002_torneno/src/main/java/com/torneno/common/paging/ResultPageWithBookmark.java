/*
 * A result page that also carries the IdBookmark from which the next page load continues; the
 * three-argument constructor fills the results, available item count and bookmark through setters.
 */
package com.torneno.common.paging;

import com.torneno.suiteapi.common.ResultPage;

public class ResultPageWithBookmark extends ResultPage {

  private static final long serialVersionUID = 1L;

  private IdBookmark bookmark;

  public ResultPageWithBookmark() {
  }

  public ResultPageWithBookmark(Object[] results, int availableItems, IdBookmark bookmark) {
    setResults(results);
    setAvailableItems(availableItems);
    setBookmark(bookmark);
  }

  public IdBookmark getBookmark() {
    return bookmark;
  }

  public void setBookmark(IdBookmark bookmark) {
    this.bookmark = bookmark;
  }
}
