/*
 * Holds one suggestion: the text to display and the LocalObject it refers to, both set through
 * plain setters with no checks.
 */
package com.torneno.suiteapi.common;

public class Suggestion
{ private String _displayName;
  private LocalObject _value;
  
  public String getDisplayName()
  { return _displayName;
  }
  
  public void setDisplayName(String displayName_)
  { _displayName=displayName_;
  }

  public LocalObject getValue()
  { return _value;
  }
  
  public void setValue(LocalObject value_)
  { _value=value_;
  }
}
