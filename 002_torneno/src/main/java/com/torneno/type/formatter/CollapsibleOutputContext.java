/*
 * Formatter context for collapsible JSON-style output: it adds Jackson object and array node
 * creation from one per-context ObjectMapper, and a running counter that hands out sequential ids.
 */
package com.torneno.type.formatter;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.UserService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class CollapsibleOutputContext extends FormatterContext<CollapsibleOutputOptions> {
  
  private final ObjectMapper mapper = new ObjectMapper();
  private Long idCounter = 0L;

  public CollapsibleOutputContext(ServiceContext serviceContext,
    GroupService groupService,
    UserService userService,
    ContentService contentService,
    GroupTypeService groupTypeService,
    CollapsibleOutputOptions collapsibleOutputOptions) {
    super(serviceContext, groupService, userService, contentService, groupTypeService, collapsibleOutputOptions);
  }
  
  ObjectMapper getMapper() {
    return mapper;
  }
  
  public ObjectNode createJsonNode() {
    return getMapper().createObjectNode();
  }
  
  public ArrayNode createArrayNode() {
    return getMapper().createArrayNode();
  }
  
 /**
  * Returns the current counter, then advances it: the first call on a context returns 0, the next
  * 1, and so on.
  */
 public Long getIdCounterAndAdd(){
   Long idCounter = this.idCounter;
   this.idCounter++;
   return idCounter;
  }
}
