/*
 * Serializable settings for one activity execution: its id, class name, input parameters, return
 * variables, form, user, flags for chaining, lingering, asynchrony and form handling, and extra
 * context. Most members are plain getters and setters. The exceptions are getHelperInstance, which
 * builds a parameter helper from the helper class name on first use and caches it, and
 * hasPrecedingChainedActivity, which treats two sentinel values as "none". toString lists only the
 * id, the parameters and the return variables.
 */
package com.torneno.suiteapi.process.framework;

import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.process.admin.LoadSmartNodeACSchemas;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ActivityProperties;
import com.torneno.suiteapi.process.ActivityReturnVariable;
import com.torneno.suiteapi.process.forms.FormConfig;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Metadata for an Activity Class.
 */
public class ActivityExecutionMetadata implements Serializable
{
  private static final Logger LOG = Logger.getLogger(ActivityExecutionMetadata.class);

  private Long _id = null;

  private Integer _executionEnvironment = null;

  private String _javaActivityClassname = null;

  private ActivityClassParameter[] _parameters = null;

  private ActivityReturnVariable[] _returnVariables = null;
  
  private String _confirmationUrl = null;
  
  private String _user = null;
  
  private ActivityProperties _activityProperties = null;
  
  private Long _workId = null;
  
  private String _helper = null;
  
  /**
   * Transient, so it is null after deserialization and is rebuilt from _helper on the next
   * getHelperInstance call.
   */
  private transient ActivityParameterHelper _helperInstance = null;
  
  private FormConfig _form = null;
  
  private boolean _asynchronous = false;
  
  /**
   * -1 means there is no preceding chained activity; hasPrecedingChainedActivity also treats
   * Integer.MIN_VALUE as none.
   */
  private int _precedingChainedActivity = -1;
  
  private boolean _chained = true; //activities that are truly chained from the beginning will be true, workclones of chained activities will be false
  
  private boolean _backButtonEnabled;
  
  private boolean _lingering = false;
  
  private boolean _formDeleted = false;
  
  private boolean _onCompleteKeepFormData = false;
  
  /**
   * Held by reference exactly as passed to the setter, and null until set.
   */
  private Map<String,String> _additionalContext = null;
  
  /**
   * All fields start as null, false or -1, except _chained, which starts true.
   */
  public ActivityExecutionMetadata() {
  }

  public Long getId()
  {
    return _id;
  }

  public void setId(Long id_)
  {
    this._id = id_;
  }

  public Integer getExecutionEnvironment()
  {
    return _executionEnvironment;
  }

  public void setExecutionEnvironment(Integer executionEnvironment_)
  {
    this._executionEnvironment = executionEnvironment_;
  }

  public String getJavaActivityClassname()
  {
    return _javaActivityClassname;
  }

  public void setJavaActivityClassname(String javaActivityClassname_)
  {
    this._javaActivityClassname = javaActivityClassname_;
  }

  /**
   * The stored array itself is returned, so changes to its elements are seen by this metadata.
   */
  public ActivityClassParameter[] getParameters()
  {
    return _parameters;
  }

  public void setParameters(ActivityClassParameter[] parameters_)
  {
    this._parameters = parameters_;
  }

  public String getConfirmationUrl()
  {
    return _confirmationUrl;
  }

  public void setConfirmationUrl(String confirmationUrl_)
  {
    _confirmationUrl = confirmationUrl_;
  }

  public ActivityReturnVariable[] getReturnVariables()
  {
    return _returnVariables;
  }

  public void setReturnVariables(ActivityReturnVariable[] returnVariables_)
  {
    _returnVariables = returnVariables_;
  }

  public String getUser() {
    return _user;
  }

  public void setUser(String user_) {
    this._user = user_;
  }

  public ActivityProperties getActivityProperties() {
    return _activityProperties;
  }

  public void setActivityProperties(ActivityProperties activityProperties_) {
    _activityProperties = activityProperties_;
  }

  public Long getWorkId()
  {
    return _workId;
  }

  public void setWorkId(Long workId_)
  {
    this._workId = workId_;
  }

  public FormConfig getForm()
  {
    return _form;
  }

  public void setForm(FormConfig form_)
  {
    this._form = form_;
  }

  public ActivityParameterHelper getHelperInstance() {
    // The helper is built only once: a null or empty helper name leaves the result null, and after
    // a successful build, later calls return the cached instance.
    if (_helperInstance == null && _helper != null && !"".equals(_helper)) {
      try {
        _helperInstance = ConfigObjectRepository.getConfigObject(LoadSmartNodeACSchemas.class).
          newHelperInstance(_helper);
      } catch (Exception e) {
        // A failed build is logged with the helper name and leaves the instance null, so the next
        // call tries again.
        LOG.error("--" + _helper + "--" );
        LOG.error(e,e);
      }
    }
    return _helperInstance;
  }

  public void setHelper(String helper_) {
    // Setting a new helper name does not clear a helper instance already built from the old name.
    _helper = helper_;
  }
  
  public String getHelper() {
    return _helper;
  }
    
  public boolean isAsynchronous()
  {
    return _asynchronous;
  }

  public void setAsynchronous(boolean asynchronous_)
  {
    this._asynchronous = asynchronous_;
  }
  
  public int getPrecedingChainedActivity()
  {
    return _precedingChainedActivity;
  }
  
  public boolean hasPrecedingChainedActivity() {
    // For example, -1 or Integer.MIN_VALUE gives false, while 0 or 3 gives true.
    return _precedingChainedActivity != -1 && _precedingChainedActivity != Integer.MIN_VALUE;
  }
  
  public void setPrecedingChainedActivity(int precedingChainedActivity_)
  {
    this._precedingChainedActivity = precedingChainedActivity_;
  }

  public boolean isChained()
  {
    return _chained;
  }

  public void setChained(boolean chained_)
  {
    this._chained = chained_;
  }
  
  public boolean isLingering() {
    return _lingering;
  }

  public void setLingering(boolean lingering_) {
    this._lingering = lingering_;
  }

  public boolean isBackButtonEnabled()
  {
    return _backButtonEnabled;
  }

  public void setBackButtonEnabled(boolean backButtonEnabled_)
  {
    this._backButtonEnabled = backButtonEnabled_;
  }

  public boolean isFormDeleted()
  {
    return _formDeleted;
  }

  public void setFormDeleted(boolean formDeleted_)
  {
    this._formDeleted = formDeleted_;
  }
  
  public boolean isOnCompleteKeepFormData()
  {
    return _onCompleteKeepFormData;
  }

  public void setOnCompleteKeepFormData(boolean onCompleteKeepFormData_)
  {
    this._onCompleteKeepFormData = onCompleteKeepFormData_;
  }

  public Map<String, String> getAdditionalContext()
  {
    return _additionalContext;
  }

  public void setAdditionalContext(Map<String, String> additionalContext_)
  {
    _additionalContext = additionalContext_;
  }

  public String toString() {
      StringBuilder sb = new StringBuilder();
      
      sb.append("{Id:" + getId());
      // ArrayUtils.toString prints an array as {a,b} and a null array as {}.
      sb.append(",ACPs:").append(ArrayUtils.toString(getParameters()));
      sb.append(",ARVs:").append(ArrayUtils.toString(getReturnVariables()));
      
      return sb.append("}").toString();
  }
}
