package com.torneno.recordlevelsecurity;

/**
 * Runs work as the administrator. Nothing in the code calls it yet, so it declares no operations.
 */
public interface AdminContextRunner {
}
