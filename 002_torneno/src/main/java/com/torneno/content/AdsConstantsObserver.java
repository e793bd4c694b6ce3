package com.torneno.content;

import com.appian.data.client.DataClient;
import com.torneno.record.recordlevelsecurity.service.AdsConstantsService;
import com.torneno.record.service.ContextSpecificRunner;

/**
 * Observes the constants kept as content, for the copies of them that the data server keeps (read
 * by record-level security). Nothing in the code hands it a change yet, so it declares no
 * handlers.
 */
public class AdsConstantsObserver {

  private final AdsConstantsService adsConstantsService;
  private final DataClient dataClient;
  private final ContextSpecificRunner contextSpecificRunner;

  /**
   * Keeps the three collaborators in final fields as given; nothing here checks them for null.
   */
  public AdsConstantsObserver(AdsConstantsService adsConstantsService, DataClient dataClient,
      ContextSpecificRunner contextSpecificRunner) {
    this.adsConstantsService = adsConstantsService;
    this.dataClient = dataClient;
    this.contextSpecificRunner = contextSpecificRunner;
  }
}
