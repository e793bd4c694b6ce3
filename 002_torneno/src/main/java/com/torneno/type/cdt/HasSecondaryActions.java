package com.torneno.type.cdt;

import java.util.List;

/**
 * A component that can show secondary actions beside its content.
 */
public interface HasSecondaryActions {

  /**
   * The secondary actions, in display order.
   */
  List<Object> getActions();
}
