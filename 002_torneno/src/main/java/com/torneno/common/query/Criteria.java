package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

/**
 * A condition of a {@link Query}: a {@link Filter}, a {@link LogicalExpression} of conditions, or
 * a {@link Search}.
 */
@Hidden
@Preview
@GwtCompatible
public interface Criteria {
}
