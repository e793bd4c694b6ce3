/*
 * Adds user and group owner lists, a form configuration and a time zone id to the model summary it
 * extends. Each is a plain getter and setter pair that stores and returns the given reference
 * unchanged. The owner accessors are deprecated.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.forms.FormConfig;

public class ProcessModelDetails extends ProcessModelSummary
{
  private String[] _userOwners;
  private Long[] _groupOwners;
  private FormConfig _formConfig;
  private String _timezoneId;
  
  @Deprecated
  public Long[] getGroupOwners()
  {
    return _groupOwners;
  }

  @Deprecated
  public void setGroupOwners(Long[] owners_)
  {
    _groupOwners = owners_;
  }

  @Deprecated
  public String[] getUserOwners()
  {
    return _userOwners;
  }

  @Deprecated
  public void setUserOwners(String[] owners_)
  {
    _userOwners = owners_;
  }
 
  public String getTimezoneId()
  {
    return _timezoneId;
  }

  public void setTimezoneId(String timezoneId_)
  {
    _timezoneId = timezoneId_;
  }

  public FormConfig getFormConfig()
  {
    return _formConfig;
  }

  public void setFormConfig(FormConfig formConfig_)
  {
    _formConfig = formConfig_;
  }
}
