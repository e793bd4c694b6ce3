package com.torneno.suiteapi.collaboration;

import java.io.Serializable;

/**
 * The <code>Statistics</code> object describes the structure of content
 * objects which that the <em>Document Center</em> user can access.  If the 
 * user is an administrator then the statistics about the whole system are
 * returned.
 * 
 * <p>
 * A statistics object can be obtained via:
 * <ul>
 * 	<li>ReportingService.getGeneralStatistics()
 * </ul>
 * <p>
 */
public class Statistics implements Cloneable, Serializable
{
  /**
   * Every count is a boxed Long that stays null until its setter runs. A caller that unboxes an
   * unset count gets a NullPointerException.
   */
  private Long NumberOfFolders;
  private Long NumberOfDocuments;
  private Long NumberOfKnowledgeCenters;
  private Long MegaBytesUsed;
  private Long NumberOfUsers;
  private Long NumberOfCommunityKnowledgeCenters;


  public Statistics() {
  }

  public Long getMegaBytesUsed() {
      return MegaBytesUsed;
  }

  public Long getNumberOfDocuments() { return NumberOfDocuments; }
    public Long getNumberOfFolders() { return NumberOfFolders; }
    public Long getNumberOfKnowledgeCenters() { return NumberOfKnowledgeCenters; }

    public void setMegaBytesUsed(Long mbytes) {
      MegaBytesUsed = mbytes;
    }

    public void setNumberOfDocuments(Long num) { NumberOfDocuments = num; }
    public void setNumberOfFolders(Long num) { NumberOfFolders = num; }
    public void setNumberOfKnowledgeCenters(Long num) { NumberOfKnowledgeCenters = num; }
    
    public Long getNumberOfCommunityKnowledgeCenters() {
    	return NumberOfCommunityKnowledgeCenters;
    }
    
    public void setNumberOfCommunityKnowledgeCenters(Long numberOfCommunityKnowledgeCenters) {
    	NumberOfCommunityKnowledgeCenters = numberOfCommunityKnowledgeCenters;
    }
    
    public Long getNumberOfUsers() {
    	return NumberOfUsers;
    }
    
    public void setNumberOfUsers(Long numberOfUsers) {
    	NumberOfUsers = numberOfUsers;
    }

  
  /**
   * super.clone() copies field references only, which is enough because Long values are immutable.
   * The class implements Cloneable, so Object.clone does not throw the declared exception here.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
