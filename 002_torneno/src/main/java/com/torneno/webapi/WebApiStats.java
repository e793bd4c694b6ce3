package com.torneno.webapi;

/**
 * Counts of the web APIs of the system, as the web API metrics log writes them.
 */
public class WebApiStats {

  private final long totalCount;
  private final long totalVersionCount;
  private final long maxVersions;
  private final long numberThatUploadDocument;

  /**
   * All four parameters are longs, so the compiler cannot catch arguments passed in the wrong
   * order.
   */
  public WebApiStats(long totalCount, long totalVersionCount, long maxVersions, long numberThatUploadDocument) {
    this.totalCount = totalCount;
    this.totalVersionCount = totalVersionCount;
    this.maxVersions = maxVersions;
    this.numberThatUploadDocument = numberThatUploadDocument;
  }

  public long getTotalCount() {
    return totalCount;
  }

  public long getTotalVersionCount() {
    return totalVersionCount;
  }

  public long getMaxVersions() {
    return maxVersions;
  }

  public long getNumberThatUploadDocument() {
    return numberThatUploadDocument;
  }
}
