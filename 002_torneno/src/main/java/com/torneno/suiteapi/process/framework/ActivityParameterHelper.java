package com.torneno.suiteapi.process.framework;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.ActivityClassParameter;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>ActivityParameterHelper is a helper interface that is used with a java activity class that requires a dynamic form.
 * It controls the extra fields that are displayed for the activity on the form and validates the input that the user submits.</p>
 */
public interface ActivityParameterHelper extends Serializable
{
  /**
   * <p>Validate the user input that is from the 'extra parameters' that the form helper uses to construct the form.</p>
   * @param acps_ as provided by the process model design
   * @param extraParameters_ as set by the {@link #inputMapToExtraParameters(Map)} method
   * @param isSubmit_ whether this call is part of the submission of a task
   * @param sc_ the service context of the call
   * @param errorHolder_ for reporting any validation errors that are identified back to the user
   * @return whether the extra parameters are valid or not.
   */
  public boolean validate(ActivityClassParameter[] acps_, Object extraParameters_, boolean isSubmit_, ServiceContext sc_, MessageHolder errorHolder_);
  
  /**
   * <p>Create the output map of extra fields that will be displayed on the form.</p>
   *
   * @param acps_ as provided by the process model design
   * @return a map of fields that should be displayed on the form.
   */
  public Map createExtraOutputMap(ActivityClassParameter[] acps_);
  
  /**
   * <p>Converts the map passed back from the form into an object that will be stored as the 'extra parameters' object.</p>
   * 
   * <p>If no extra parameters are returned, then you should return null.</p>
   * 
   * @param fromRequest_ The map of data that was sent from the form for the extra parameters
   * @return null, or the populated extra parameter object, depending on if any values were returned.
   */
  public Object inputMapToExtraParameters(Map fromRequest_);
}
