package com.torneno.sites.backend;

import com.torneno.sites.Site;
import com.torneno.sites.SiteDescriptor;

import java.util.List;
import java.util.Set;

/**
 * The sites.
 */
public interface SiteService {

  /**
   * @return the sites with the ids that exist
   */
  List<Site> get(Set<Long> ids);

  /**
   * @return the site with the URL stub, or null
   */
  SiteDescriptor findByUrlStub(String urlStub, SiteDao.View view);
}
