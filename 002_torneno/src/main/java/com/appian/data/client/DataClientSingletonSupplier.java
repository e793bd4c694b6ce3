package com.appian.data.client;

import com.appian.data.codec.Codec;

import java.util.function.Supplier;

/**
 * Gives the one data client of the application.
 */
public final class DataClientSingletonSupplier implements Supplier<DataClient> {
  private static DataClientSingletonSupplier instance;

  private final DataClient dataClient;

  private DataClientSingletonSupplier(DataClient dataClient) {
    this.dataClient = dataClient;
  }

  /**
   * The supplier, made with the arguments of the first call; the arguments of later calls are not
   * used.
   */
  public static synchronized DataClientSingletonSupplier getInstance(DataClientConfig config,
      UserContextProvider userContextProvider, AliasResolver aliasResolver, Supplier<Codec.Type> codecSupplier) {
    // The method is synchronized, so concurrent first calls build one client; a later call with a
    // different config still gets the first client.
    if (instance == null) {
      instance = new DataClientSingletonSupplier(
          new DataClientImpl(config, userContextProvider, aliasResolver, codecSupplier));
    }
    return instance;
  }

  @Override
  public DataClient get() {
    // Every call returns the same client that getInstance built.
    return dataClient;
  }
}
