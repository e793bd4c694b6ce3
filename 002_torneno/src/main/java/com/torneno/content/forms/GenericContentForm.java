package com.torneno.content.forms;

import org.apache.struts.action.ActionForm;

/**
 * Struts form of the actions that work on content items chosen by their ids.
 */
public class GenericContentForm extends ActionForm {

  /**
   * Null when the request names no id. The array is kept and returned as given, not copied.
   */
  private Long[] id;

  public Long[] getId() {
    return id;
  }

  public void setId(Long[] id) {
    this.id = id;
  }
}
