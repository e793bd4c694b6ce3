/*
 * Abstract Container base for knowledge centers. It adds an expiration-days property, a transient
 * access status, and two boolean views over inherited security and visibility values. Every
 * constructor runs init after the superclass constructor, which sets the global partition and adds
 * security 136 before any subclass init runs.
 */
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Container;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@KnowledgeCenterDataType
@XmlType(propOrder = {"expirationDays"})
public abstract class KnowledgeCenter extends Container {

   private Integer expirationDays;
   private Integer accessStatus;

   public static final boolean accessStatus$TRANSIENT = true;

   private void init() {
      setPartition(ALLOCATE_GLOBAL_PART);
      this.addSecurity(136);
   }

   public KnowledgeCenter() {
      init();
   }

   protected KnowledgeCenter(int type_) {
      super(type_);
      init();
   }
   protected KnowledgeCenter(Integer type_) {
       super(type_);
       init();
   }

   public Integer getExpirationDays() {
      return expirationDays;
   }
   public void setExpirationDays(Integer expirationDays) {
      this.expirationDays = expirationDays;
   }

   // Approval is stored inverted: requiring it removes 16 from security, and
   // isRequiresAccessApproval reports true exactly when 16 is absent.
   public void setRequiresAccessApproval(boolean requiresAccessApproval) {
      if (requiresAccessApproval) {
         this.removeSecurity(16);
      } else {
         this.addSecurity(16);
      }
   }

   @XmlTransient
   public boolean isRequiresAccessApproval() {
      return !this.securityContains(16);
   }

   // Searchable is true exactly when visibility contains 66.
   public void setSearchable(boolean isSearchable) {
      if (isSearchable) {
         this.addVisibility(66);
      } else {
         this.removeVisibility(66);
      }
   }

   @XmlTransient
   public boolean isSearchable() {
      return this.visibilityContains(66);
   }

   @XmlTransient
   public Integer getAccessStatus() {
      return accessStatus;
   }
   public void setAccessStatus(Integer accessStatus) {
      this.accessStatus = accessStatus;
   }
}
