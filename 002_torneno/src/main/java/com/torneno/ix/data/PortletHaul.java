package com.torneno.ix.data;

import com.torneno.ix.Haul;

/**
 * The import and export of portlets.
 */
public abstract class PortletHaul extends Haul<Long, String> {
}
