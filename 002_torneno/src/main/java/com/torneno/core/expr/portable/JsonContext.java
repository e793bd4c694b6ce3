package com.torneno.core.expr.portable;

/**
 * The context of a write of values in their JSON form. Values are written in the same form for
 * every context.
 */
public class JsonContext {
}
