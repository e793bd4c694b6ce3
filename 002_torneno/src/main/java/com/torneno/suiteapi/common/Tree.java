/*
 * Represents a tree whose nodes carry TreeNode's id, name and data, flattened in pre-order: a node
 * first, then each child's subtree in array order. The retrieve methods return parallel arrays in
 * that order, and populateTree writes a flat array back in the same order, so index i always means
 * the same node.
 */
package com.torneno.suiteapi.common;

import java.util.ArrayList;
import java.util.List;

public class Tree extends TreeNode
{ private Tree[] _children;
  
  public static final Integer SORT_BY_NODE_ID=new Integer(0);
  public static final Integer SORT_BY_NAME=new Integer(1);
  public static final Integer SORT_BY_DATA=new Integer(2);
  
  public Tree[] getChildren()
  { return _children;
  }
  
  public void setChildren(Tree[] children_)
  { _children=children_;
  }
  
  public Long[] retrieveTreeIds()
  { List temp = retrieveTreeIdList();
    return (Long[]) temp.toArray(new Long[0]);
  }

  public Object[] retrieveTreeData()
  { List temp = retrieveTreeDataList();
    return temp.toArray(new Object[0]);
  }
  
  public String[] retrieveTreeNames()
  { List temp = retrieveTreeNameList();
    return (String[]) temp.toArray(new String[0]);
  }  
  
  /**
   * The root is depth 0 and each level adds one; a root with two leaf children gives [0, 1, 1].
   */
  public Integer[] retrieveTreeDepths()
  { List temp = retrieveTreeDepthList(new Integer(0));
    return (Integer[]) temp.toArray(new Integer[0]);
  }
  
  /**
   * Copies the array into a list because populateTreeFromList removes items as it assigns them; a
   * null array changes nothing.
   */
  public void populateTree(Object[] data_)
  { if (data_==null)
      return;
    List l = new ArrayList();
    for (int i=0;i<data_.length;i++)
      l.add(data_[i]);
    populateTreeFromList(l);
  }
  
  private List retrieveTreeIdList()
  { List temp = new ArrayList();
    temp.add(_id);
    
    if (_children!=null)
    { for (int i=0;i<_children.length;i++)
      { List t = _children[i].retrieveTreeIdList();
        temp.addAll(t);
      }
    }
    
    return temp;
  }

  private List retrieveTreeDataList()
  { List temp = new ArrayList();
    temp.add(_data);
    
    if (_children!=null)
    { for (int i=0;i<_children.length;i++)
      { List t = _children[i].retrieveTreeDataList();
        temp.addAll(t);
      }
    }
    
    return temp;
  }
  
  
  private List retrieveTreeNameList()
  { List temp = new ArrayList();
    temp.add(_name);
    
    if (_children!=null)
    { for (int i=0;i<_children.length;i++)
      { List t = _children[i].retrieveTreeNameList();
        temp.addAll(t);
      }
    }
    
    return temp;
  }  
  
  private List retrieveTreeDepthList(Integer depth_)
  { List temp = new ArrayList();
    temp.add(depth_);
    
    if (_children!=null)
    { for (int i=0;i<_children.length;i++)
      { List t = _children[i].retrieveTreeDepthList(new Integer(depth_.intValue()+1));
        temp.addAll(t);
      }
    }
    
    return temp;
  }
 
  /**
   * Consumes the list from the front: this node takes element 0, then each child takes from what
   * remains, so for a root with children A and B, where A has child C, data goes to root, A, C, B.
   * Extra items are ignored, and a short list leaves later nodes' data unchanged.
   */
  private void populateTreeFromList(List data_)
  { if (data_.isEmpty())
      return;
    
    _data=data_.get(0);
    data_.remove(0);
    if (data_.isEmpty())
      return;
    
    if (_children!=null)
    { for (int i=0;i<_children.length;i++)
      { _children[i].populateTreeFromList(data_);
      }
    }
  }
  
}
