/*
 * Extends the type impact record with a ResultList held alongside it. The inherited cache removal
 * and filtering work only on the impact arrays and never read the list.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.type.Datatype;

/**
 * Modification impacts that also carry a ResultList of entries.
 */
public class TypeModificationImpactsWithResultList extends TypeModificationImpacts {
  
  private ResultList resultList;

  /**
   * Leaves the list null and the impact arrays empty.
   */
  public TypeModificationImpactsWithResultList() {
  }

  /**
   * 
   * @param datatypes are the types that impact the cache
   * @param resultList is the resultList to carry along
   */
  public TypeModificationImpactsWithResultList(Datatype[] datatypes, ResultList resultList) {
    super(datatypes);
    setResultList(resultList);
  }


  public void setResultList(ResultList resultList) {
    this.resultList = resultList;
  }


  public ResultList getResultList() {
    return resultList;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[[resultList ");
    // A null list leaves the first section blank instead of printing null; the remaining sections
    // follow the base layout, in the same order.
    if (resultList != null) {
      sb.append(resultList);
    }
    sb.append("], [idImpacted ");
    appendElements(sb, getTypeIdImpacted() );
    sb.append("], [qname ns ");
    appendElements(sb, typeQNameNamespace);
    sb.append("], [qname nwns ");
    appendElements(sb, typeQNameNameWithinNamespace);
    sb.append("], [external ");
    appendElements(sb, getTypeExternalTypeIdImpacted() );
    sb.append("], [system ");
    appendElements(sb, getSystemType());
    sb.append("]]");
    return sb.toString();
  }
  
}
