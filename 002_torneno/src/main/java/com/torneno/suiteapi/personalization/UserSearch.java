/*
 * Holds search criteria for users. The profile values inherited from UserProfile give the values
 * to match, and each operator field holds an Integer code for how its field is compared. The class
 * has no logic of its own: every getter returns its field and every setter replaces it. A
 * UserSearch is passed to the UserService find methods, such as findUsers and findUsersPaging,
 * which declare UnsupportedOperatorException for operator codes they cannot apply.
 */
package com.torneno.suiteapi.personalization;

/**
 * User profile used as search criteria, with a search operator for each field.
 */
public class UserSearch extends UserProfile {

   /**
    * Each operator field is a boxed Integer, so it starts as null until its setter runs. A null
    * operator is a separate state from any numeric code.
    */
   private Integer _operatorUsername;
   private Integer _operatorFirstName;
   private Integer _operatorMiddleName;
   private Integer _operatorLastName;
   private Integer _operatorDisplayName;
   private Integer _operatorEmail;

   /**
    * Operator for the social security number criterion. UserValidationUtils accepts only
    * nine-digit numbers, but nothing here checks the value.
    */
   private Integer _operatorSocialSecurityNumber;
   
   /**
    * Ten custom-field operators, one per numbered custom field. Their accessors further down run
    * in the order 1, 10, 2 to 9, not numerically.
    */
   private Integer _operatorCustomField1;
   private Integer _operatorCustomField2;
   private Integer _operatorCustomField3;
   private Integer _operatorCustomField4;
   private Integer _operatorCustomField5;
   private Integer _operatorCustomField6;
   private Integer _operatorCustomField7;
   private Integer _operatorCustomField8;
   private Integer _operatorCustomField9;
   private Integer _operatorCustomField10;
   
   private Integer _operatorTitleName;
   
   private Integer _operatorSupervisorName;
   
   /**
    * Group criteria are declared here rather than inherited. _groupName pairs with
    * _operatorGroupName, while _groupId has no operator field of its own.
    */
   private Integer _operatorGroupName;
   private String _groupName;
   private Long _groupId;
   
   public Integer getOperatorUsername() {
      return _operatorUsername;
   }
   /**
    * Setters store the argument as given, with no range check on the code. Passing null clears the
    * operator.
    */
   public void setOperatorUsername(Integer _operatorUsername_) {
      _operatorUsername = _operatorUsername_;
   }
   public Integer getOperatorFirstName() {
      return _operatorFirstName;
   }
   public void setOperatorFirstName(Integer _operatorFirstName_) {
      _operatorFirstName = _operatorFirstName_;
   }
   public Integer getOperatorMiddleName() {
      return _operatorMiddleName;
   }
   public void setOperatorMiddleName(Integer _operatorMiddleName_) {
      _operatorMiddleName = _operatorMiddleName_;
   }
   public Integer getOperatorLastName() {
      return _operatorLastName;
   }
   public void setOperatorLastName(Integer _operatorLastName_) {
      _operatorLastName = _operatorLastName_;
   }
   public Integer getOperatorDisplayName() {
      return _operatorDisplayName;
   }
   public void setOperatorDisplayName(Integer _operatorDisplayName_) {
      _operatorDisplayName = _operatorDisplayName_;
   }
   public Integer getOperatorEmail() {
      return _operatorEmail;
   }
   public void setOperatorEmail(Integer _operatorEmail_) {
      _operatorEmail = _operatorEmail_;
   }
   public Integer getOperatorSocialSecurityNumber() {
      return _operatorSocialSecurityNumber;
   }
   public void setOperatorSocialSecurityNumber(
         Integer _operatorSocialSecurityNumber_) {
      _operatorSocialSecurityNumber = _operatorSocialSecurityNumber_;
   }
   /**
    * Only the group id and group name hold values rather than operator codes. Their accessors
    * follow the same store-and-return pattern.
    */
   public Long getGroupId() {
      return _groupId;
   }
   public void setGroupId(Long _groupId_) {
      _groupId = _groupId_;
   }
   public String getGroupName() {
      return _groupName;
   }
   public void setGroupName(String _groupName_) {
      _groupName = _groupName_;
   }
   public Integer getOperatorCustomField1() {
      return _operatorCustomField1;
   }
   public void setOperatorCustomField1(Integer customField1_) {
      _operatorCustomField1 = customField1_;
   }
   public Integer getOperatorCustomField10() {
      return _operatorCustomField10;
   }
   public void setOperatorCustomField10(Integer customField10_) {
      _operatorCustomField10 = customField10_;
   }
   public Integer getOperatorCustomField2() {
      return _operatorCustomField2;
   }
   public void setOperatorCustomField2(Integer customField2_) {
      _operatorCustomField2 = customField2_;
   }
   public Integer getOperatorCustomField3() {
      return _operatorCustomField3;
   }
   public void setOperatorCustomField3(Integer customField3_) {
      _operatorCustomField3 = customField3_;
   }
   public Integer getOperatorCustomField4() {
      return _operatorCustomField4;
   }
   public void setOperatorCustomField4(Integer customField4_) {
      _operatorCustomField4 = customField4_;
   }
   public Integer getOperatorCustomField5() {
      return _operatorCustomField5;
   }
   public void setOperatorCustomField5(Integer customField5_) {
      _operatorCustomField5 = customField5_;
   }
   public Integer getOperatorCustomField6() {
      return _operatorCustomField6;
   }
   public void setOperatorCustomField6(Integer customField6_) {
      _operatorCustomField6 = customField6_;
   }
   public Integer getOperatorCustomField7() {
      return _operatorCustomField7;
   }
   public void setOperatorCustomField7(Integer customField7_) {
      _operatorCustomField7 = customField7_;
   }
   public Integer getOperatorCustomField8() {
      return _operatorCustomField8;
   }
   public void setOperatorCustomField8(Integer customField8_) {
      _operatorCustomField8 = customField8_;
   }
   public Integer getOperatorCustomField9() {
      return _operatorCustomField9;
   }
   public void setOperatorCustomField9(Integer customField9_) {
      _operatorCustomField9 = customField9_;
   }

   /**
    * The group, supervisor and title operator accessors sit after the custom fields, not beside
    * their fields' declarations.
    */
   public Integer getOperatorGroupName() {
      return _operatorGroupName;
   }

   public void setOperatorGroupName(Integer groupName_) {
      _operatorGroupName = groupName_;
   }

   public Integer getOperatorSupervisorName() {
      return _operatorSupervisorName;
   }

   public void setOperatorSupervisorName(Integer supervisorName_) {
      _operatorSupervisorName = supervisorName_;
   }

   public Integer getOperatorTitleName() {
      return _operatorTitleName;
   }

   /**
    * Like every other setter, this replaces any earlier title operator outright, with no merging
    * or validation.
    */
   public void setOperatorTitleName(Integer titleName_) {
      _operatorTitleName = titleName_;
   }

}
