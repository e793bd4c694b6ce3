/*
 * Extends ProcessVariable with the runtime value of a variable, plus a deprecated running type.
 * clone copies the running value through Cloner, and fillInAppianTypes also registers the running
 * value's type with the cache.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.analytics2.display.Cloner;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.type.NamedTypedValue;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ProcessVariableInstance
  extends ProcessVariable
  implements AppianTypeHolder, DeepCloneable {
  private Object _runningValue;
  
  private Long runningType;
  
  public ProcessVariableInstance() {
  }

  public ProcessVariableInstance(NamedTypedValue ntv_) {
    super(ntv_);
  }
  
  /**
   * The superclass clone handles the message list. Replacing _runningValue with a Cloner copy
   * means the clone and the original do not share a mutable running value.
   */
  public Object clone() {
    ProcessVariableInstance tv = null;
    tv = (ProcessVariableInstance)super.clone();
    tv._runningValue = Cloner.clone( _runningValue );
    return tv;
  }
  
  @Deprecated
  public Long getRunningType() {
    return runningType;
  }

  @Deprecated
  public void setRunningType(Long runningType) {
    this.runningType = runningType;
  }

  public Object getRunningValue() {
    return _runningValue;
  }

  public void setRunningValue(Object runningValue_) {
    _runningValue = runningValue_;
  }
  
  /**
   * Runs the parent's registration first, then registers the running value under the declared
   * type. getMultiple() equal to 1 marks it as multiple, and a null getType() throws
   * NullPointerException on intValue().
   */
  public void fillInAppianTypes(AppianTypeCache cache_) {
    super.fillInAppianTypes(cache_);
    final boolean isMultiple = getMultiple() == 1;
    cache_.addAppianTypeOrTypes( getType().intValue(), isMultiple, getRunningValue() );
  }

  public String toString() {
    return new ToStringBuilder(this,TO_STRING_STYLE)
        .append("runningType", runningType)
        .append("runningValue", _runningValue)
        .appendSuper( super.toString())
        .toString();
  }
}
