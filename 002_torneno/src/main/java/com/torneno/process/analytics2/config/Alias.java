package com.torneno.process.analytics2.config;

/**
 * A name by which a system process report is found: the file name of its report resource without
 * the extension (e.g. "all_tasks").
 */
public class Alias {

  private String name;
  /**
   * Null until setReportId is called.
   */
  private Long reportId;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getReportId() {
    return reportId;
  }

  public void setReportId(Long reportId) {
    this.reportId = reportId;
  }
}
