/*
 * Carries one record of document download statistics: the download time, split into date, hour and
 * weekday, a download count, the downloader, and the names, extension and searchability of the
 * document, its folder and its knowledge center. It holds no logic; each accessor reads or writes
 * one field directly, and nothing checks ranges or agreement between fields.
 */
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.LocalId;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The DownloadStatistics class contains document download statistics
 */
public class DownloadStatistics
    implements LocalId, Cloneable, Serializable
{
  private Long Id;
  /**
   * The getter and setter hand over the same mutable Timestamp, so changing it outside also
   * changes this record.
   */
  private Timestamp DownloadDate;
  private Long NumberOfDownloads;
  private String CommunityName;
  private String KnowledgeCenterName;
  /**
   * Kept apart from DownloadDate with no range check, so nothing keeps the hour or the weekday in
   * step with that timestamp.
   */
  private Long DownloadHourOfDay;
  private String DocumentExtension;
  private Long DocumentId;
  private String DocumentName;
  /**
   * These primitive flags start false, so an unset searchability reads as not searchable.
   */
  private boolean DocumentSearchability;
  private boolean FolderSearchability;
  private boolean KnowledgeCenterSearchability;
  private Long DownloadDayOfWeek;
  private String Downloader;
  
  public String getCommunityName() { return CommunityName; }
  public String getDocumentExtension() { return DocumentExtension; }
  public Long getDocumentId() { return DocumentId; }
  public String getDocumentName() { return DocumentName; }
  public boolean isDocumentSearchability() { return DocumentSearchability; }
  public Timestamp getDownloadDate() { return DownloadDate; }
  public Long getDownloadDayOfWeek() { return DownloadDayOfWeek; }
  public Long getDownloadHourOfDay() { return DownloadHourOfDay; }
  public boolean isFolderSearchability() { return FolderSearchability; }
  public String getKnowledgeCenterName() { return KnowledgeCenterName; }
  public boolean isKnowledgeCenterSearchability() { return KnowledgeCenterSearchability; }
  public Long getNumberOfDownloads() { return NumberOfDownloads; }
  public String getDownloader() { return Downloader; }

  public void setCommunityName(String commname_) { this.CommunityName = commname_; }
  public void setDocumentExtension(String ext_) { this.DocumentExtension = ext_; }
  public void setDocumentId(Long doid_) { this.DocumentId = doid_; }
  public void setDocumentName(String docname_) { this.DocumentName = docname_; }
  public void setDocumentSearchability(boolean b_) { this.DocumentSearchability = b_; }
  public void setDownloadDate(Timestamp dldate_) { this.DownloadDate = dldate_; }
  public void setDownloadDayOfWeek(Long ddow_) { this.DownloadDayOfWeek = ddow_; }
  public void setDownloadHourOfDay(Long dhod_) { this.DownloadHourOfDay = dhod_; }
  public void setFolderSearchability(boolean b_) { this.FolderSearchability = b_; }
  public void setKnowledgeCenterName(String kcname_) { this.KnowledgeCenterName = kcname_; }
  public void setKnowledgeCenterSearchability(boolean b_) { this.KnowledgeCenterSearchability = b_; }
  public void setNumberOfDownloads(Long num_) { this.NumberOfDownloads = num_; }
  public void setDownloader(String downloader_) { this.Downloader = downloader_; }

  /**
   * Id satisfies the LocalId contract and stays null until set.
   */
  @Override
  public Long getId()              { return Id; }
  @Override
  public void setId(Long id_)     { Id = id_; }
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Object.clone makes a shallow field copy and succeeds because the class implements Cloneable;
    // the clone shares the same Timestamp and String instances.
    return super.clone();
  }
}
