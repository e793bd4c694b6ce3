package com.torneno.suiteapi.portal.portlets.links;

import java.io.Serializable;

/**
 * A folder of links of the links portlet; root folders belong to a local object (see
 * {@link LinksService}).
 */
@Deprecated
public class Folder implements Serializable {
  /**
   * Serialized forms stay compatible only while this stays 1.
   */
  private static final long serialVersionUID = 1L;
}
