package com.torneno.type.cdt.bridge;

/**
 * Holds an array of list items that a list view may replace when it grows: the view tells the
 * holder the new array.
 */
interface ListResizeListener {

  /**
   * @param listId the id the holder gave the list view
   * @param oldItems the array the view held until now
   * @param newItems the array that replaces it
   */
  void onResize(int listId, Object[] oldItems, Object[] newItems);
}
