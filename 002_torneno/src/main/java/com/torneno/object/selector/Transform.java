package com.torneno.object.selector;

import java.io.Serializable;

/**
 * A change applied to each object that a selection of design objects returns.
 */
public interface Transform extends Serializable {
}
