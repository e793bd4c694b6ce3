package com.torneno.object.selector;

import java.io.Serializable;

/**
 * Says which design objects a selection of design objects covers.
 */
public interface Select extends Serializable {
}
