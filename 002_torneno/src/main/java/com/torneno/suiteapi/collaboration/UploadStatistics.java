package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.LocalId;

import java.sql.Timestamp;

/**
 * The <code>UploadStatistics</code> object describes the statistics about
 * uploads. Since these statistics are aggregated and averaged, they need to 
 * be constructed from a larger number of individual <code>Document</code>
 * objects. Many of the fields that are not relevant to the information of
 * interest to the user are left blank. 
 * <p>
 * For example, a query on number of things uploaded per community will have
 * all of its data in the <code>NumberOfDocumentsUploaded</code> and
 * <code>NumberOfUploads</code> fields and in the member field corresponding
 * to what the report will be grouped by (namely,
 * <code>CommunityName</code> in this example).
 * </p><p>
 * It depends on the query being run which data is relevant and which is left
 * blank.
 * </p>
 * 
 * <p>
 * An array of <code>UploadStatistics</code> objects can be obtained via:
 * <ul>
 * 	<li>ReportingService.getNumberUploads(Long maxresults);
 *  <li>ReportingService.getCommunitiesWithMostUploads(Long maxresults);
 * <li>ReportingService.getKnowledgeCentersWithMostUploads(Long maxresults);
 * <li>ReportingService.getUploadsByHour();
 * </ul>
 *
 * @see Statistics
 */
public class UploadStatistics implements LocalId, Cloneable
{
	/**
	 * Only the fields relevant to the query that built this object are set; the rest stay null.
	 * For example, unboxing getUploadHourOfDay() from a per-community result throws
	 * NullPointerException.
	 */
	private Long Id;
	private Timestamp UploadDate;
	private Long NumberOfUploads;
	private String CommunityName;
	private Long NumberOfDocumentsUploaded;
	private String KnowledgeCenterName;
	private Long UploadHourOfDay;
	private String DocumentExtension;
	private Long UploadDayOfWeek;
	
	public UploadStatistics()
	{
	}

	public String getCommunityName() { return this.CommunityName; }
	public String getDocumentExtension() { return this.DocumentExtension; }
	public String getKnowledgeCenterName() { return this.KnowledgeCenterName; }
	public Long getNumberOfDocumentsUploaded() { return this.NumberOfDocumentsUploaded; }
	public Long getNumberOfUploads() { return this.NumberOfUploads; }
	/**
	 * Returns the stored Timestamp itself. Timestamp is mutable, so a caller that changes it
	 * changes this object.
	 */
	public Timestamp getUploadDate() { return this.UploadDate; }
	public Long getUploadDayOfWeek() { return this.UploadDayOfWeek; }
	public Long getUploadHourOfDay() { return this.UploadHourOfDay; }

	public void setCommunityName(String commname) { CommunityName = commname; }
	public void setDocumentExtension(String ext) { DocumentExtension = ext; }
	public void setKnowledgeCenterName(String kcname) { KnowledgeCenterName = kcname; }
	public void setNumberOfDocumentsUploaded(Long num) { NumberOfDocumentsUploaded = num; }
	public void setNumberOfUploads(Long num) { NumberOfUploads = num; }
	public void setUploadDate(Timestamp uldate) { UploadDate = uldate; }
	public void setUploadDayOfWeek(Long udow) { UploadDayOfWeek = udow; }
	public void setUploadHourOfDay(Long uhod) { UploadHourOfDay = uhod; }

	public Long getId() {
		return Id;
	}
	public void setId(Long id) {
		Id = id;
	}
	
	/**
	 * This is a shallow copy: the clone shares the original's Timestamp instance. The Long and
	 * String fields are immutable and need no copying.
	 */
	public Object clone() throws CloneNotSupportedException {
	    return super.clone();
	}
}
