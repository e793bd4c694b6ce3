/*
 * Holds the definition of an activity class: its parameter schemas, return variables, Java class
 * name, function, helper class, execution environment, type, synchrony, template flag and
 * per-locale form configurations. It extends Identity and reports a fixed set of attribute names
 * to hide through getHiddenAttributes. Integer constants name the execution environments, attended
 * modes, class types and synchrony values. The static findByLocalId picks a schema out of an array
 * by its local id.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormConfigMap;

import java.util.HashSet;
import java.util.Locale;

public class ActivityClassSchema extends Identity implements JSONCacheable, XMLable{

  /**
   * Filled once in the static block below from hiddenAttributesString; each name matches a
   * property accessor of this class, such as getJavaClassName or isTemplate.
   */
  private transient static final HashSet<String> hiddenAttributes;
  private transient static final String[] hiddenAttributesString = new String[] { "executionEnvironmentId", "asynchronous",
                                                                                  "javaClassName", "template", "function",
                                                                                  "returnValues", "helperClass" };
  static {
    // Runs at class load after the array initializer above, because static initializers run in
    // textual order; if the order were reversed, this loop would read a null array.
    hiddenAttributes = new HashSet<String>();
    for (int i=0; i<hiddenAttributesString.length; i++)
      hiddenAttributes.add(hiddenAttributesString[i]);
  }

  @Override
  public HashSet<String> getHiddenAttributes() {
    // Every instance returns the same static set, so all callers share it and a change to it would
    // affect every schema.
    return hiddenAttributes;
  }


  /**
   * Null until set; the getter hands back this same array, so callers see and can change the
   * stored elements.
   */
  private ActivityClassParameterSchema[] _parameters = null;
  private ActivityReturnVariable[] _returnValues = null;
  private String _javaClassName;
  private String _function;
  private String _helperClass;
  private Integer _executionEnvironmentId;
  private int _type;
  private FormConfigMap _formConfigMap = null;
  private String _localId;
  private int _asynchronous;
  private String _customSetupUrl;
  private boolean _template;
  /**
   * Null until set, so unlike the int fields it can be absent.
   */
  private Long _unattended = null;

  public static final Integer ENVIRONMENT_PROCESS_EXECUTION_ENGINE;
  public static final Integer ENVIRONMENT_JAVA;

  static {
    ENVIRONMENT_PROCESS_EXECUTION_ENGINE = 0;
    ENVIRONMENT_JAVA = 1;
  }

  public static final int ATTENDED = 0;
  public static final int UNATTENDED = 1;
  public static final int ATTENDED_AND_UNATTENDED = 2;

  public static final int TYPE_SYSTEM = 0;
  public static final int TYPE_ASSIGNMENT = 1;
  public static final int TYPE_ASSIGNEE_POOL = 2;
  public static final int TYPE_SMART_NODES = 3;
  public static final int TYPE_SUBPROCESS = 4;
  public static final int TYPE_ESCALATIONS = 5;

  public static final int ASYNCHRONOUS = 1;
  public static final int SYNCHRONOUS = 0;

  public ActivityClassParameterSchema[] getParameters() {
    return _parameters;
  }

  public void setParameters(ActivityClassParameterSchema[] parameters_) {
    _parameters = parameters_;
  }

  @Override
  public String toXML() {
    StringBuilder sb = new StringBuilder();
    // The string is built through the StringBuilder overload, so a subclass that overrides that
    // overload changes both forms of output.
    toXML(sb);
    return sb.toString();
  }

  @Override
  public void toXML(StringBuilder buffer_) {
  }

  public String getFunction() {
    return _function;
  }
  public void setFunction(String function_) {
    _function = function_;
  }

  public Integer getExecutionEnvironmentId() {
    return _executionEnvironmentId;
  }

  public void setExecutionEnvironmentId(Integer executionEnvironmentId_) {
    _executionEnvironmentId = executionEnvironmentId_;
  }

  public String getJavaClassName() {
    return _javaClassName;
  }

  public void setJavaClassName(String javaClassName_) {
    _javaClassName = javaClassName_;
  }

  public Long getUnattended() {
    return _unattended;
  }

  public void setUnattended(Long unattended_) {
    _unattended = unattended_;
  }

  /**
   * Sets the parameter helper class name
   * @param parameterHelperClassname_
   */
  public void setHelperClass(String parameterHelperClassname_) {
    _helperClass = parameterHelperClassname_;
  }

  public String getHelperClass() {
    return _helperClass;
  }

  public int getType() {
    return _type;
  }

  public void setType(int type_) {
    _type = type_;
  }

  /**
   * Return a list of returned variables
   * @return ActivityReturnVariable []
   */
  public ActivityReturnVariable[] getReturnValues() {
    return _returnValues;
  }

  /**
   * Set the returned variables for this activity class.
   * @param returnValues_
   */
  public void setReturnValues(ActivityReturnVariable[] returnValues_){
    _returnValues = returnValues_;
  }

  @HasForeignKeys(breadcrumb=BreadcrumbText.pmNodeSchemaForm)
  public FormConfigMap getFormConfigMap() {
    return _formConfigMap;
  }

  public FormConfig getFormConfig(Locale locale_){
    // Returns null when there is no form map. Otherwise the locale's own entry is tried first, and
    // if that lookup yields null, the entry looked up with a null locale is returned as the
    // default.
    FormConfig fc = null;
    if(_formConfigMap == null){
      return fc;
    }
    fc = _formConfigMap.getFormConfig(locale_);
    if(fc != null){
      return fc;
    }
    return _formConfigMap.getFormConfig(null);
  }

  public void setFormConfigMap(FormConfigMap formConfigMap_) {
    _formConfigMap = formConfigMap_;
  }
  public String getLocalId() {
    return _localId;
  }
  public void setLocalId(String localId_) {
    _localId = localId_;
  }

  public int getAsynchronous() {
    return _asynchronous;
  }

  public void setAsynchronous(int asynchronous_) {
    _asynchronous = asynchronous_;
  }

  public String getCustomSetupUrl() {
    return _customSetupUrl;
  }

  public void setCustomSetupUrl(String customSetupUrl_){
    _customSetupUrl = customSetupUrl_;
  }

  public boolean isTemplate() {
    return _template;
  }

  public void setTemplate(boolean template_) {
    _template = template_;
  }

  /**
   * Finds the activity class schema with the matching local id
   * @param schemas
   * @param localId
   * @return the matching schema, or null if none matches
   */
  public static ActivityClassSchema findByLocalId(ActivityClassSchema[] schemas, String localId) {
    // A null array gives null; otherwise the scan runs in array order and the first schema whose
    // local id matches wins, so a later duplicate is never returned.
    if (schemas != null) {
      int numSchemas = schemas.length;
      for (int i = 0; i < numSchemas; i++) {
        // Calling equals on the argument means an element with a null local id simply does not
        // match; the argument itself must be non-null whenever the array has elements.
        if (localId.equals(schemas[i].getLocalId())) {
          return schemas[i];
        }
      }
    }
    return null;
  }

}
