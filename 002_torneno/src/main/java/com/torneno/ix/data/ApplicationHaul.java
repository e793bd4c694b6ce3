package com.torneno.ix.data;

import com.torneno.ix.Haul;

/**
 * The import and export of applications.
 */
public abstract class ApplicationHaul extends Haul<Long, String> {
}
