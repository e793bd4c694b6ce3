/*
 * Pairs a Tree with an array of breadcrumb nodes and can fill the breadcrumbs' data from a
 * parallel array.
 */
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class TreePivot implements Serializable
{ private TreeNode[] _breadcrumbs;
  private Tree _subtree;
  
  public TreeNode[] getBreadcrumbs()
  { return _breadcrumbs;
  }
  
  public void setBreadcrumbs(TreeNode[] p_)
  { _breadcrumbs=p_;
  }
  
  public Tree getSubtree()
  { return _subtree;
  }
  
  public void setSubtree(Tree node_)
  { _subtree=node_;
  }
  
  public void populateBreadcrumbs(Object[] data_)
  { if (_breadcrumbs==null)
      return;
    if (data_==null)
      return;
    // Only the shorter length is filled: with 3 breadcrumbs and 5 values, values 0 to 2 go to the
    // breadcrumbs in order and the rest are ignored.
    int max = (_breadcrumbs.length<data_.length)?_breadcrumbs.length:data_.length;
    for (int i=0;i<max;i++)
    { _breadcrumbs[i].setData(data_[i]);
    }
  }
}
