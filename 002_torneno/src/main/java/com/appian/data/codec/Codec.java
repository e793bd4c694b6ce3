package com.appian.data.codec;

/**
 * The encodings in which the data client sends its requests to the data servers.
 */
public interface Codec {

  /**
   * The client gets its type through the Supplier handed to DataClientSingletonSupplier.
   */
  enum Type {
    HASTEBIN,
    TRANSIT
  }
}
