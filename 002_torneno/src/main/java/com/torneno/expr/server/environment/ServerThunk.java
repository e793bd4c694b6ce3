package com.torneno.expr.server.environment;

import com.torneno.core.expr.portable.Thunk;

/**
 * The maker of the typed values of the application server.
 */
public class ServerThunk extends Thunk {
}
