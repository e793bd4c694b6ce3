package com.torneno.object;

import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;

/**
 * Selects design objects of any type and reads their properties.
 */
public interface AppianObjectService {

  /**
   * @return the design objects that the selectors cover, whose properties are read on demand
   */
  AppianObjectSelection select(Select... selectors);

  /**
   * The service in a given context: the objects are read with the rights of its user.
   */
  class AppianObjectServiceImpl implements AppianObjectService {
    private final SelectContext context;

    public AppianObjectServiceImpl(SelectContext context) {
      this.context = context;
    }

    @Override
    public AppianObjectSelection select(Select... selectors) {
      // Nothing is read here. getAll or getSelectionResult reads later, and the selectors array is
      // kept as given, so later changes to it show there.
      return new AppianObjectSelection(context, selectors);
    }
  }
}
