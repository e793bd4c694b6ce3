package com.torneno.type.refs;

import com.torneno.type.IsTypedValue;
import com.google.common.annotations.GwtCompatible;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@GwtCompatible
public interface PortalPageRef extends Ref<Long,String>, IsTypedValue {
}
