package com.appian.data.client;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes the objects of the data servers.
 */
public interface DataClient {

  /**
   * The objects that the query selects, each as a map of its projected attributes.
   */
  List<Map<String, Object>> query(Query query);

  /**
   * Writes the objects in one transaction. Each object is a map of attribute values with an "id":
   * a negative id creates an object, a positive one changes the object with that id. The result
   * holds the given ids under "ids", the ids of the written objects at the same positions under
   * "resolvedIds", and the id of the transaction under "txId".
   */
  Map<String, Object> write(List<?> objects);

  /**
   * The counts and times of this client's requests.
   */
  Map<String, Double> getMetrics();

  /**
   * The usage figures of the data servers, named by {@link DataClientProductMetrics#HEADERS}.
   */
  Map<String, Double> getProductMetrics();
}
