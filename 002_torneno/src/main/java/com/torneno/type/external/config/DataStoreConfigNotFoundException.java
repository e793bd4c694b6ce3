/*
 * Checked error for one or more data store configurations that could not be found. Constructors
 * take a String id, a Long id or a collection of ids, each optionally with a cause, and store them
 * all as strings in one set. The size of that set then picks the singular or plural error code and
 * the matching message arguments.
 */
package com.torneno.type.external.config;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DataStoreConfigNotFoundException extends AppianException{

  private final Set<String> targetIds = new HashSet<String>();

  public DataStoreConfigNotFoundException(String targetId) {
    add(targetId);
  }

  public DataStoreConfigNotFoundException(String targetId, Throwable cause) {
    super(cause);
    add(targetId);
  }

  public DataStoreConfigNotFoundException(Long targetId) {
    add(targetId);
  }

  public DataStoreConfigNotFoundException(Long targetId, Throwable cause) {
    super(cause);
    add(targetId);
  }

  public DataStoreConfigNotFoundException(Collection<?> targetIds) {
    add(targetIds);
  }

  public DataStoreConfigNotFoundException(Collection<?> targetIds, Throwable cause) {
    super(cause);
    add(targetIds);
  }

  /**
   * Collections are expanded recursively, so nested collections are flattened, null ids are kept
   * as null, and equal ids collapse to one entry in the set.
   */
  private void add(Object targetId) {
    if(targetId instanceof Collection) add((Collection)targetId);
    else targetIds.add(targetId!=null ? targetId.toString() : null);
  }

  private void add(Collection targetIds) {
    if(targetIds!=null) {
      for(Object targetId : targetIds) {
        add(targetId);
      }
    }
  }

  @Override
  public ErrorCode getErrorCode() {
    return targetIds.size()==1 ? ErrorCode.DATA_STORE_CONFIG_NOT_FOUND : ErrorCode.DATA_STORE_CONFIGS_NOT_FOUND;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    // One id is passed as its own text, for example 42. Otherwise the whole set's toString is
    // passed, for example [7, 9] in hash-set order. An empty or null collection leaves the set
    // empty, which selects the plural code with the argument [].
    return targetIds.size()==1 ? new Object[] { targetIds.iterator().next().toString() } : new Object[] { targetIds.toString() };
  }

}
