/*
 * Specialises ActivityClassParameter as a return variable: it writes under the XML wrapper name
 * arv and reports getInputToAc as false whatever flag is stored, while its constructors and clone
 * defer to the superclass.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.type.NamedTypedValue;

public class ActivityReturnVariable extends ActivityClassParameter implements DeepCloneable {

  @Override
  public Object clone() {
    return super.clone();
  }

  public ActivityReturnVariable() {
	super();

  }

  public ActivityReturnVariable(ActivityClassParameter acp_) {
	super(acp_);
  }

  public ActivityReturnVariable(NamedTypedValue ntv) {
	super(ntv);
  }

  @Override
  protected String getXMLWrapperName(){
    return "arv";
  }

  @Override
  public boolean getInputToAc(){
    return false;
  }
}
