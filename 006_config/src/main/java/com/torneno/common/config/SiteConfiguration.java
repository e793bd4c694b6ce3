/*
 * Exposes the site, customer and server identifiers as ints.
 */
package com.torneno.common.config;

public interface SiteConfiguration {
	int getSiteId();
	
	int getCustomerId();
	
	int getServerId();
}
