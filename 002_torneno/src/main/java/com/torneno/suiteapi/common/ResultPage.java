package com.torneno.suiteapi.common;

import java.lang.reflect.Array;

/**
 * Represents some results, where the total number of available results is also known.
 * 
 */
public class ResultPage extends Result {
  private static final long serialVersionUID = -8911059779518216468L;
  private long _availableItems;
  private Long[] _failedIds;
  private Integer[] _codesForFailedIds;
  private Object _parent;

  @Override
  public String toString() {
    // Only availableItems, parent and results are printed; failedIds and their codes are left out.
    StringBuffer sb = new StringBuffer();
    sb.append("[ResultPage: availableItems=");
    sb.append(_availableItems);
    sb.append("; parent=");
    sb.append(_parent);
    sb.append("; results={");

    Object[] results = getResults();
    if (results != null) {
      int numResults = results.length;
      for (int i=0; i < numResults; i++) {
        if (i > 0) {
          sb.append(',');
        }
        sb.append(results[i]);
      }
    }
    sb.append("}]");
    return sb.toString();
  }

  /**
   * Get the total number of items that match the search criteria.
   * @return total number of items that match the search criteria.
   */
  public long getAvailableItems() {
    return _availableItems;
  }

  public void setAvailableItems(long availableItems) {
    _availableItems = availableItems;
  }

  /**
   * Copy results from another result, and append them to this object's result.  Useful when you have an array that is the same type as another.
   * @param newResults results to be copied.
   */
  public void addResults(Object[] newResults) {
    Object[] results = getResults();
    // With no current results, the incoming array is stored as is, not copied.
    if (results == null) {
      setResults(newResults);
    } else {
      Class currType = results.getClass().getComponentType();
      Class incomingType = newResults.getClass().getComponentType();
      Class newType = Object.class;
      // The merged array keeps the current component type only if the incoming elements fit it.
      // For example, String[] plus String[] stays String[], but String[] plus Long[] becomes
      // Object[].
      if (currType.isAssignableFrom(incomingType)) {
        newType = currType;
      }
      // The merged length is the sum of both lengths, for example 3 + 2 gives 5. A null newResults
      // throws NullPointerException at this point.
      Object[] temp = (Object[]) Array.newInstance(newType, results.length + newResults.length);
      System.arraycopy(results, 0, temp, 0, results.length);
      System.arraycopy(newResults, 0, temp, results.length, newResults.length);
      results = temp;
      setResults(temp);
    }
  }

  public Long[] getFailedIds() {
    return _failedIds;
  }

  public void setFailedIds(Long[] failedIds) {
    this._failedIds = failedIds;
  }

  public Integer[] getCodesForFailedIds() {
    return _codesForFailedIds;
  }

  public void setCodesForFailedIds(Integer[] codesForFailedIds) {
    this._codesForFailedIds = codesForFailedIds;
  }

  public Object getParent() {
    return _parent;
  }

  public void setParent(Object parent) {
    this._parent = parent;
  }
}
