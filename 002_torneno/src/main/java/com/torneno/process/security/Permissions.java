package com.torneno.process.security;

import java.io.Serializable;

/**
 * The flags of what the caller may do with a process object (a process, model, node or folder).
 */
public interface Permissions extends Serializable {
}
