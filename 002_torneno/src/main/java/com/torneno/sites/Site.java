/*
 * A site as stored, with its database id besides its identity.
 */
package com.torneno.sites;

/**
 * A site.
 */
public interface Site extends SiteDescriptor {

  Long getId();
}
