package com.torneno.process.forms;

import com.torneno.suiteapi.process.forms.FormConfig;

/**
 * The form config as the process engines keep it in a form config map.
 */
public class ExtendedFormConfig extends FormConfig {
  private static final long serialVersionUID = 1L;

  /**
   * @return an extended form config with the settings of the form config; null for null
   */
  public static ExtendedFormConfig fromFc(FormConfig fc) {
    if (fc == null) {
      return null;
    }
    // Settings are copied one by one, so a setting added to FormConfig is lost here unless it is
    // also copied below.
    ExtendedFormConfig efc = new ExtendedFormConfig();
    efc.setType(fc.getType());
    efc.setDynamicForm(fc.getDynamicForm());
    efc.setInternalForm(fc.getInternalForm());
    efc.setJspForm(fc.getJspForm());
    efc.setUiExpressionForm(fc.getUiExpressionForm());
    efc.setEnabled(fc.isEnabled());
    efc.setUseTextBundle(fc.isUseTextBundle());
    efc.setHiddenSections(fc.getHiddenSections());
    return efc;
  }
}
