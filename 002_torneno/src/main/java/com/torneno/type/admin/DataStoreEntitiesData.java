/*
 * Supplies a grid with the entities of one data store configuration. It builds a configuration
 * repository over the content service and reads the latest published version of the configuration
 * whose id is the browse form's root node id. It then returns that configuration's entities as an
 * array. An exception from any step is logged and yields an empty array, so the grid never sees an
 * error.
 */
package com.torneno.type.admin;

import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class DataStoreEntitiesData extends GridListData {
  private static final Logger LOG = Logger.getLogger(DataStoreEntitiesData.class);

  public Object[] getList(ServiceContext serviceContext, ActionForm form) throws WebComponentException {
    try {
      // Retrieve the data store
      ContentService contentService = ServiceLocator.getContentService(serviceContext);
      DatatypeModelRepositoryProvider dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(serviceContext);
      DataStoreConfigRepository repo = new DataStoreConfigRepositoryContentImpl(contentService, dtmRepoProvider);
      // The cast expects the grid to post a BrowseForm. Any other form type raises
      // ClassCastException, which the catch below turns into an empty list.
      BrowseForm browseForm = (BrowseForm) form;
      Long id = Long.valueOf(browseForm.getRootNodeId());
      PersistedDataStoreConfig config = repo.getLatestPublishedVersion(id);
      
      // Retrieve the data store entities
      return config.getEntities().toArray(new PersistedEntity[0]);
    } catch(Exception e) {
      // The exception is logged but not rethrown, so the caller cannot tell a failed lookup from a
      // data store that has no entities.
      LOG.error("An error occurred while trying to retrieve entities.", e);
    }
    
    //return empty list
    return new PersistedEntity[0];
  }

}
