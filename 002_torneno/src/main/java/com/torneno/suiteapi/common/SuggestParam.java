package com.torneno.suiteapi.common;

/**
 * Query options for a suggest call; empty property arrays can be inherited from a parent through
 * fillInFromParent.
 */
public class SuggestParam {

  private Long type;
  private String[] displayProperties; // can be empty; filled in from the parent
  private String[] sortProperties; // can be empty; filled in from the parent
  private String[] searchProperties; // can be empty; filled in from the parent
  private SuggestFilter[] filters;
  private LocalObject[] rootItem;
  /**
   * Defaults to TRUE, yet a setter can make it null.
   */
  private Boolean includeAllDescendants = Boolean.TRUE;
  private boolean runSpaceQuery = false;
  private boolean runContainsQuery = false;

  public SuggestParam() {
  }

  public SuggestParam(Long type, String[] displayProperties, String[] searchProperties, String[] sortProperties) {
    this.type = type;
    this.displayProperties = displayProperties;
    this.searchProperties = searchProperties;
    this.sortProperties = sortProperties;
  }

  /**
   * Copies only type and the three property arrays, sharing the same array instances; filters,
   * root items and the flags keep their defaults.
   */
  public SuggestParam(SuggestParam param) {
    this(param.getType(), param.getDisplayProperties(), param.getSearchProperties(), param.getSortProperties());
  }

  /**
   * Advanced flag to force to try to run a space separated query.
   */
  public boolean isRunSpaceQuery() {
    return runSpaceQuery;
  }

  public void setRunSpaceQuery(boolean runSpaceQuery) {
    this.runSpaceQuery = runSpaceQuery;
  }

  /**
   * Advanced flag to force to try to run contains query.
   */
  public boolean isRunContainsQuery() {
    return runContainsQuery;
  }

  public void setRunContainsQuery(boolean runContainsQuery) {
    this.runContainsQuery = runContainsQuery;
  }

  /**
   * Set to <code>true</code> to include all descendants.
   */
  public Boolean getIncludeAllDescendants() {
    return includeAllDescendants;
  }

  public void setIncludeAllDescendants(Boolean includeAllDescendants) {
    this.includeAllDescendants = includeAllDescendants;
  }

  /**
   * Returns the objects that should be used to limit this suggest.
   */
  public LocalObject[] getRootItems() {
    return this.rootItem;
  }

  /**
   * Sets the objects that should be used to limit this suggest.
   * @param rootItems array of LocalObjects specifying the object to search within
   */
  public void setRootItems(LocalObject[] rootItems) {
    this.rootItem = rootItems;
  }

  public Long getType() {
    return type;
  }

  public void setType(Long type) {
    this.type = type;
  }

  public String[] getDisplayProperties() {
    return displayProperties;
  }

  public void setDisplayProperties(String[] displayProperties) {
    this.displayProperties = displayProperties;
  }

  public String[] getSortProperties() {
    return sortProperties;
  }

  public void setSortProperties(String[] sortProperties) {
    this.sortProperties = sortProperties;
  }

  public static class SuggestFilter {
    private String property;
    private Object value;

    public String getProperty() {
      return property;
    }

    public void setProperty(String property) {
      this.property = property;
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object value) {
      this.value = value;
    }

  }

  public SuggestFilter[] getFilters() {
    return filters;
  }

  public void setFilters(SuggestFilter[] filters) {
    this.filters = filters;
  }

  public String[] getSearchProperties() {
    return searchProperties;
  }

  public void setSearchProperties(String[] searchProperties) {
    this.searchProperties = searchProperties;
  }

  /**
   * Null and zero-length arrays both count as unset; filters, type and flags are never inherited.
   * The parent must not be null.
   */
  public void fillInFromParent(SuggestParam parent) {
    if (displayProperties == null || displayProperties.length == 0) {
      displayProperties = parent.getDisplayProperties();
    }
    if (sortProperties == null || sortProperties.length == 0) {
      sortProperties = parent.getSortProperties();
    }
    if (searchProperties == null || searchProperties.length == 0) {
      searchProperties = parent.getSearchProperties();
    }
    if (rootItem == null || rootItem.length == 0) {
      rootItem = parent.getRootItems();
    }
  }
}
