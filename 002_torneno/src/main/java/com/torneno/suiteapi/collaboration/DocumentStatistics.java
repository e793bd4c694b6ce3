/*
 * Extends a Document with one aggregate download count, held as a nullable Long and read and
 * written through a plain getter and setter.
 */
package com.torneno.suiteapi.collaboration;

import java.io.Serializable;

/**
 * The DocumentStatistics class contains aggregate document download statistics
 */
public class DocumentStatistics
    extends Document implements Serializable
{
  private Long _numerOfDownloads;
  
  public Long getNumberOfDownloads()
  {
    return(_numerOfDownloads);
  }
  
  public void setNumberOfDownloads(Long numberOfDownloads_)
  {
    _numerOfDownloads = numberOfDownloads_;
  }

}
