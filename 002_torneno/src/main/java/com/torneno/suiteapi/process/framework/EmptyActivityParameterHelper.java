/*
 * Implements the parameter helper with no extra fields: it offers an empty output map, turns any
 * request map into null extra parameters, and accepts every input.
 */
package com.torneno.suiteapi.process.framework;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.ActivityClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * An empty implementation of ActivityParameterHelper interface.
 */
public class EmptyActivityParameterHelper implements ActivityParameterHelper
{
  public Map createExtraOutputMap(ActivityClassParameter[] acps_)
  {
    return new HashMap();
  }

  public Object inputMapToExtraParameters(Map fromRequest_)
  {
    return null;
  }

  public boolean validate(ActivityClassParameter[] acps_, Object extraParameters_, boolean isSubmit_, ServiceContext sc_, MessageHolder errorHolder_)
  {
    User user = new User();
    // The identity name is copied into a new User for the user-based overload, so sc_ must not be
    // null.
    user.setUsername(sc_.getIdentity().getIdentity());
    return validate(acps_, extraParameters_, isSubmit_, user);
  }
  
  public boolean validate(ActivityClassParameter[] acps_, Object extraParameters_, boolean isSubmit_, User user_) {
    // Always returns true; subclasses can override this overload to add checks.
    return true;
  }
}
