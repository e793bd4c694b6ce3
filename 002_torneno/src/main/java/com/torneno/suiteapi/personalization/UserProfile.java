/*
 * A full user profile that extends User with phone numbers, address, locale, time zone, user type,
 * title, supervisor, creation and modification times, ten custom text fields, a preferred view
 * value and a blurb. Every added field is a private slot with a setter and getter that store and
 * return the value as given, with no checks and nothing derived. Its sort constants continue the
 * numbering of UserBase and User from 9 upward. toString reports only the username and type name.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.kougar.mapper.Transient;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Identity comes from User and UserBase, so it stays the username; none of the fields added here
 * affect it.
 */
public class UserProfile extends User {

    //
    // Sort field constants
    //

    public final static Integer SORT_BY_PHONEOFFICE = new Integer(9);
    /**
     * Phone sorting starts at 9 with SORT_BY_PHONEOFFICE above, just after
     * SORT_BY_SOCIALSECURITYNUMBER at 8 in UserBase.
     */
    public final static Integer SORT_BY_PHONEMOBILE = new Integer(10);
    public final static Integer SORT_BY_PHONEHOME = new Integer(11);
    public final static Integer SORT_BY_ADDRESS1 = new Integer(12);
    public final static Integer SORT_BY_ADDRESS2 = new Integer(13);
    public final static Integer SORT_BY_ADDRESS3 = new Integer(14);
    public final static Integer SORT_BY_CITY = new Integer(15);
    public final static Integer SORT_BY_STATE = new Integer(16);
    public final static Integer SORT_BY_PROVINCE = new Integer(17);
    public final static Integer SORT_BY_ZIPCODE = new Integer(18);
    public final static Integer SORT_BY_COUNTRY = new Integer(19);
    /**
     * No constant in this class uses 20, 21, 22 or 25.
     */
    public final static Integer SORT_BY_TITLE_ID = new Integer(23);
    public final static Integer SORT_BY_TITLENAME = new Integer(24);
    public final static Integer SORT_BY_SUPERVISORNAME = new Integer(26);
    public final static Integer SORT_BY_CREATED = new Integer(27);
    public final static Integer SORT_BY_LASTMODIFIED = new Integer(28);
    /**
     * Custom field n sorts by 28 plus n, e.g. custom field 3 is 31 and custom field 10 is 38.
     */
    public final static Integer SORT_BY_CUSTOMFIELD1 = new Integer(29);
    public final static Integer SORT_BY_CUSTOMFIELD2 = new Integer(30);
    public final static Integer SORT_BY_CUSTOMFIELD3 = new Integer(31);
    public final static Integer SORT_BY_CUSTOMFIELD4 = new Integer(32);
    public final static Integer SORT_BY_CUSTOMFIELD5 = new Integer(33);
    public final static Integer SORT_BY_CUSTOMFIELD6 = new Integer(34);
    public final static Integer SORT_BY_CUSTOMFIELD7 = new Integer(35);
    public final static Integer SORT_BY_CUSTOMFIELD8 = new Integer(36);
    public final static Integer SORT_BY_CUSTOMFIELD9 = new Integer(37);
    /**
     * Each constant is a distinct Integer built with new Integer, so compare sort fields with
     * equals rather than ==.
     */
    public final static Integer SORT_BY_CUSTOMFIELD10 = new Integer(38);

    //
    // Predefined user types
    //

    public final static Long USER_TYPE_BASIC = 0L;
    /**
     * Values for the user type id: 0 for a basic user, 1 for a system administrator.
     */
    public final static Long USER_TYPE_SYS_ADMIN = 1L;

    //
    // Member variables
    //

    private String _phoneOffice;
    private String _phoneMobile;
    private String _phoneHome;
    private String _address1;
    private String _address2;
    private String _address3;
    private String _city;
    private String _state;
    private String _province;
    private String _zipcode;
    private String _country;
    /**
     * Locale and time zone are null until set.
     */
    private Locale _locale;
    private TimeZone _timeZone;
    /**
     * Backs the deprecated confirm-password pair; its getter is marked Transient for the mapper.
     */
    private String _confirmPassword;
    /**
     * Type id and type name are set separately, so code that changes one must also set the other.
     */
    private Long _userTypeId;
    private String _userTypeName;
    /**
     * Title id and title name are stored separately in the same way as the type pair.
     */
    private Long _titleId;
    private String _titleName;
    private String _supervisorName;
    private Timestamp _created;
    private Timestamp _lastModified;
    private String _customField1;
    private String _customField2;
    private String _customField3;
    private String _customField4;
    private String _customField5;
    private String _customField6;
    private String _customField7;
    private String _customField8;
    private String _customField9;
    private String _customField10;
    /**
     * Boxed Integer, so it stays null when never set.
     */
    private Integer _processModelerPreferredView;
    private String blurb;

    public UserProfile() {}

    public void setPhoneOffice(String phoneOffice_) {
        _phoneOffice = phoneOffice_;
    }
    public String getPhoneOffice() {
        return _phoneOffice;
    }

    public void setPhoneMobile(String phoneMobile_){
        _phoneMobile = phoneMobile_;
    }
    public String getPhoneMobile(){
        return _phoneMobile;
    }

    public void setPhoneHome(String phoneHome_){
        _phoneHome = phoneHome_;
    }
    public String getPhoneHome(){
        return _phoneHome;
    }

    public void setAddress1(String address1_){
        _address1 = address1_;
    }
    public String getAddress1(){
        return _address1;
    }

    public void setAddress2(String address2_){
        _address2 = address2_;
    }
    public String getAddress2(){
        return _address2;
    }

    public void setAddress3(String address3_){
        _address3 = address3_;
    }
    public String getAddress3(){
        return _address3;
    }

    public void setCity(String city_){
        _city = city_;
    }
    public String getCity(){
        return _city;
    }

    public void setState(String state_){
        _state = state_;
    }
    public String getState(){
        return _state;
    }

    public void setProvince(String province_){
        _province = province_;
    }
    public String getProvince(){
        return _province;
    }
    /**
     * Accessors are named ZipCode, so the bean property is zipCode even though the field and sort
     * constant spell it zipcode.
     */
    public void setZipCode(String zipcode_){
        _zipcode = zipcode_;
    }
    public String getZipCode(){
        return _zipcode;
    }

    public void setCountry(String country_){
        _country = country_;
    }
    public String getCountry(){
        return _country;
    }

    public Locale getLocale(){
        return _locale;
    }
    public void setLocale(Locale locale_){
        _locale = locale_;
    }

    public TimeZone getTimeZone(){
        return _timeZone;
    }
    public void setTimeZone(TimeZone timeZone_){
        _timeZone = timeZone_;
    }

    @Deprecated
    public void setConfirmPassword(String confirmPassword_){
        _confirmPassword = confirmPassword_;
    }
    /**
     * Both Transient and Deprecated; only the getter carries the Transient mark.
     */
    @Transient
    @Deprecated
    public String getConfirmPassword(){
        return _confirmPassword;
    }

    public void setUserTypeId(Long userTypeId_){
        _userTypeId = userTypeId_;
    }
    public Long getUserTypeId(){
        return _userTypeId;
    }

    public void setUserTypeName(String userTypeName_){
        _userTypeName = userTypeName_;
    }
    public String getUserTypeName(){
        return _userTypeName;
    }

    public void setTitleId(Long titleId_){
        _titleId = titleId_;
    }
    public Long getTitleId(){
        return _titleId;
    }

    public void setTitleName(String titleName_){
        _titleName = titleName_;
    }
    public String getTitleName(){
        return _titleName;
    }

    public void setSupervisorName(String supervisorName_){
        _supervisorName = supervisorName_;
    }
    public String getSupervisorName(){
        return _supervisorName;
    }

    /**
     * Created and last-modified times are stored as given; nothing in this class sets or updates
     * them.
     */
    public void setCreated(Timestamp created_){
        _created = created_;
    }
    public Timestamp getCreated(){
        return _created;
    }

    public void setLastModified(Timestamp lastModified_){
        _lastModified = lastModified_;
    }
    public Timestamp getLastModified(){
        return _lastModified;
    }

    public void setCustomField1(String customField1_){
        _customField1 = customField1_;
    }
    public String getCustomField1(){
        return _customField1;
    }

    public void setCustomField2(String customField2_){
        _customField2 = customField2_;
    }
    public String getCustomField2(){
        return _customField2;
    }

    public void setCustomField3(String customField3_){
        _customField3 = customField3_;
    }
    public String getCustomField3(){
        return _customField3;
    }

    public void setCustomField4(String customField4_){
        _customField4 = customField4_;
    }
    public String getCustomField4(){
        return _customField4;
    }

    public void setCustomField5(String customField5_){
        _customField5 = customField5_;
    }
    public String getCustomField5(){
        return _customField5;
    }

    public void setCustomField6(String customField6_){
        _customField6 = customField6_;
    }
    public String getCustomField6(){
        return _customField6;
    }

    public void setCustomField7(String customField7_){
        _customField7 = customField7_;
    }
    public String getCustomField7(){
        return _customField7;
    }

    public void setCustomField8(String customField8_){
        _customField8 = customField8_;
    }
    public String getCustomField8(){
        return _customField8;
    }

    public void setCustomField9(String customField9_){
        _customField9 = customField9_;
    }
    public String getCustomField9(){
        return _customField9;
    }

    public void setCustomField10(String customField10_){
        _customField10 = customField10_;
    }
    public String getCustomField10(){
        return _customField10;
    }

    public Integer getProcessModelerPreferredView() {
        return _processModelerPreferredView;
    }
    public void setProcessModelerPreferredView(Integer processModelerPreferredView_) {
        _processModelerPreferredView = processModelerPreferredView_;
    }

    public String getBlurb() {
		return blurb;
	}
	public void setBlurb(String blurb) {
		this.blurb = blurb;
	}

    /**
     * Prints only username and type name, e.g. username "u1" with type "Basic" gives
     * UserProfile[un=u1, type=Basic]; unset values print as null.
     */
    @Override
    public String toString() {
        return "UserProfile[un=" + getUsername() + ", type=" + getUserTypeName() + "]";
    }
}
