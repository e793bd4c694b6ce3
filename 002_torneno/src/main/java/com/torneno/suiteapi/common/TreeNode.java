/*
 * Holds the id, name and data of one tree node; the fields are protected so Tree reads and sets
 * them directly while walking its children.
 */
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class TreeNode implements Serializable
{ protected Long _id;
  protected String _name;
  protected Object _data;

  public Long getId()
  { return _id;
  }
  
  public void setId(Long p_)
  { _id=p_;
  }
  
  public String getName()
  { return _name;
  }
  
  public void setName(String p_)
  { _name=p_;
  }

  public Object getData()
  { return _data;
  }
  
  public void setData(Object data_)
  { _data=data_;
  }  
}
