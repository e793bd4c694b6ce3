/*
 * Reports a failed id block fetch for a sharded process object type, exposing the type and the id
 * as public final fields next to a formatted message.
 */
package com.torneno.suiteapi.process.exceptions;

import com.appian.komodo.api.ShardedProcessObjectType;
import com.torneno.exceptions.AppianException;

public class InvalidObjectTypeIdException extends AppianException {

  public final ShardedProcessObjectType type;
  
  public final int id;
    
  private static final String MESSAGE_TEMPLATE = "Failed to fetch id block from Service Manager for type %s and id %d";
  
  public InvalidObjectTypeIdException(final ShardedProcessObjectType type, final int id) {
    // type must not be null, because its object type is read to build the message; %d prints the
    // id in decimal.
    super(String.format(MESSAGE_TEMPLATE, type.getObjectType(), id));    
    this.type = type;
    this.id = id;
  }
      
}
