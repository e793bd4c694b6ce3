/*
 * Holds one page of dictionary values with a total count and a search relevance for each value,
 * kept both as integer ranks and as SearchRelevance values. Setting the ranks derives the
 * relevance array and recomputes the relevance shared by the whole page, which is null when values
 * differ. groupBySearchRelevance then splits the page into one subset per distinct relevance.
 */
package com.torneno.common.paging;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.object.query.SearchRelevance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictionarySubset {
  private Value<Dictionary>[] value;
  private int totalCount;
  private int[] searchRelevanceRanks;
  private SearchRelevance[] searchRelevance;
  private SearchRelevance allSearchRelevance;

  public SearchRelevance getAllSearchRelevance() {
    return allSearchRelevance;
  }

  /**
   * Groups values in order of first appearance, so relevances [A, B, A] give two subsets: A with
   * values 0 and 2, and B with value 1. The relevance array must be at least as long as the value
   * array.
   */
  public DictionarySubset[] groupBySearchRelevance() {
    SearchRelevance[] searchRelevance = getSearchRelevance();
    if (searchRelevance == null) {
      allSearchRelevance = SearchRelevance.IGNORED;
      return new DictionarySubset[] { this };
    }
    List<SearchRelevance> uniques = new ArrayList<SearchRelevance>();
    List<ArrayList<Value>> groups = new ArrayList<ArrayList<Value>>();
    int length = value.length;
    for (int i = 0; i < length; i++) {
      SearchRelevance sr = searchRelevance[i];
      Value v = value[i];
      int index = uniques.indexOf(sr);
      if (index < 0) {
        index = uniques.size();
        uniques.add(sr);
        groups.add(new ArrayList<Value>());
      }
      List<Value> listOfValues = groups.get(index);
      listOfValues.add(v);
    }
    int groupsSize = groups.size();
    DictionarySubset[] split = new DictionarySubset[groupsSize];
    for (int i = 0; i < groupsSize; i++) {
      List<Value> listOfValues = groups.get(i);
      split[i] = new DictionarySubset();
      split[i].totalCount = totalCount;
      split[i].value = listOfValues.toArray(new Value[listOfValues.size()]);
      // Only the first group keeps the total count and the others get 0, so the counts still add
      // up to the original total.
      split[i].totalCount = i == 0 ? totalCount : 0;
      split[i].allSearchRelevance = uniques.get(i);
    }
    return split;
  }

  public Value<Dictionary>[] getValue() {
    return value;
  }

  public void setValue(Value<Dictionary>[] value) {
    this.value = value;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public int[] getSearchRelevanceRanks() {
    return searchRelevanceRanks;
  }

  public void setSearchRelevanceRanks(int[] searchRelevanceRanks) {
    searchRelevance = SearchRelevance.getSearchRelevance(searchRelevanceRanks);
    this.searchRelevanceRanks = searchRelevanceRanks;
    determineAllSearchRelevance();
  }

  /**
   * Null or empty gives IGNORED and a single entry gives that entry. Several entries give the
   * common value only if every entry is the same instance; otherwise the result is null.
   */
  private void determineAllSearchRelevance() {
    if (searchRelevance == null || searchRelevance.length == 0) {
      allSearchRelevance = SearchRelevance.IGNORED;
    } else if (searchRelevance.length == 1) {
      allSearchRelevance = searchRelevance[0];
    } else {
      SearchRelevance check = searchRelevance[0];
      int length = searchRelevance.length;
      for (int i = 1; i < length; i++) {
        if (check != searchRelevance[i]) {
          check = null;
          break;
        }
      }
      allSearchRelevance = check;
    }
  }

  public SearchRelevance[] getSearchRelevance() {
    return searchRelevance;
  }

  /**
   * Derives the ranks from the array but leaves allSearchRelevance as it was, unlike
   * setSearchRelevanceRanks.
   */
  public void setSearchRelevance(SearchRelevance[] searchRelevance) {
    this.searchRelevanceRanks = SearchRelevance.getSearchRelevanceRanks(searchRelevance);
    this.searchRelevance = searchRelevance;
  }

  @Override
  public String toString() {
    // A null allSearchRelevance prints as mixed when a relevance is set for each value, and as
    // unset otherwise.
    return "[DictionarySubset: totalCount=" + totalCount + ", subsetCount=" + (value != null ? value.length : 0) + ",value=" + Arrays.toString(value) + ", searchRelevance=" + (allSearchRelevance != null ? allSearchRelevance : (searchRelevance != null ? "mixed" : "unset")) + "]";
  }
}
