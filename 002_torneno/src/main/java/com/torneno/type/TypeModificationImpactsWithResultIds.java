package com.torneno.type;

import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

/**
 * Modification impacts that also carry the ids of the resulting datatypes.
 */
public class TypeModificationImpactsWithResultIds extends TypeModificationImpacts {
  
  private Long[] resultIds;
  private Datatype[] results;
  
  public TypeModificationImpactsWithResultIds() {
    this.resultIds = EMPTY_LONG_ARRAY;
  }

  /**
   * 
   * @param datatypes is multiple datatypes, one for each result
   * @param resultIds the ids of the resulting datatypes
   */
  public TypeModificationImpactsWithResultIds(Datatype[] datatypes, Long[] resultIds) {
    super(datatypes);
    // Here the same datatypes serve both as the impacted types and as the results.
    setResultIds(resultIds);
    // the datatypes are also used as the results
    setResults(datatypes);
  }

  /**
   * Results stay null and are looked up from the ids on the first call to getResults.
   */
  public TypeModificationImpactsWithResultIds(Long[] resultIds) {
    setResultIds(resultIds);
  }
  
  public TypeModificationImpactsWithResultIds(Datatype[] datatypes, Datatype[] results) {
    super(datatypes);
    setResultIds( typeIdsFromDatatypes(results) );
    setResults( results );
  }


  public void setResultIds(Long[] resultIds) {
    this.resultIds = resultIds;
  }

  public Long[] getResultIds() {
    return resultIds;
  }

  /**
   * Loads results once and keeps them; null or empty ids give an empty array, never null.
   */
  public Datatype[] getResults() {
    if (results == null && resultIds != null && resultIds.length != 0) {
      // Looked up as administrator, so the result lookup does not depend on the caller's
      // permissions.
      return getResults((ExtendedTypeService) ServiceLocator.getService(
          ServiceContextFactory.getAdministratorServiceContext(),"extended-type-service"));
    }
    return getResults(null);
  }

  /**
   * Loads results once, through the given type service, and keeps them; null or empty ids give an
   * empty array, never null.
   */
  public Datatype[] getResults(TypeService typeService) {
    if (results == null) {
      
      if (resultIds != null && resultIds.length != 0) {
        results = typeService.getTypes( resultIds );
      } else {
        // no result ids, return empty results
        results = new Datatype[0];
      }
    }
    return results;
  }

  /**
   * Returns the first datatype result, if one exists. Otherwise throws an exception.
   * @return a single datatype
   */
  public Datatype getResult() {
    // Get all results
    Datatype[] results = getResults();
    if ( results.length > 0 ) {
      return results[0];
    }
    throw new IllegalStateException("Too few TypeModificationImpactsWithResultIds results");
  }


  public void setResults(Datatype[] results) {
    this.results = results;
  }

  /**
   * Returns the first datatype resultId. Otherwise throws an exception.
   * @return a single datatype id
   */
  public Long getResultId() {
    // Get all resultIds
    if ( resultIds.length > 0 ) {
      return resultIds[0];
    }
    throw new IllegalStateException("Too few TypeModificationImpactsWithResultIds results");
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[[id ");
    appendElements(sb, resultIds);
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
