package com.torneno.type.refs;

import com.google.common.annotations.GwtCompatible;

/**
 * A reference to a record type by its id and its uuid, which its holder does not change.
 */
@GwtCompatible
public interface ReadOnlyRecordTypeRef extends Ref<Long, String> {
}
