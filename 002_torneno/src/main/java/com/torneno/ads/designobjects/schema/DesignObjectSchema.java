package com.torneno.ads.designobjects.schema;

/**
 * The schema of the design objects on the data server: the attributes that the design objects
 * (users and groups among them) are written with. Made known to the server before the first
 * query or write.
 */
public interface DesignObjectSchema {

  /**
   * Makes the schema of the design objects known to the data server.
   */
  void initDesignObjectSchema();
}
