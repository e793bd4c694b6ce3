/*
 * Returns the data store configuration items found under a fixed content root, with their role
 * sets populated, for a grid list. When the grid's type config parameter is "published", drafts
 * are filtered out.
 */
package com.torneno.type.admin;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.external.config.content.DataStoreConfigContent;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class DataStoreConfigsGridData extends GridListData {

  private static final Logger LOG = Logger.getLogger(DataStoreConfigsGridData.class);

  @Override
  public Object[] getList (ServiceContext sc, ActionForm f) throws WebComponentException {
    try {

      Long dataStoreConfigsRootId = DataStoreConfigRepositoryContentImpl.DATA_STORE_CONFIGS_CONTENT_ROOT_ID;
      ContentService cs = ServiceLocator.getContentService(sc);
      ContentFilter filter = new ContentFilter(64, 100000);
      filter.setAccessLevel(1);
      Integer modifiers = 0;
      Content[] results  = cs.getChildren(dataStoreConfigsRootId, filter, modifiers);

      // Any other value of type, or no value, keeps drafts in the list.
      String type = (String) getConfigParams().get("type");
      if("published".equals(type)) {
        results  = cs.getChildren(dataStoreConfigsRootId, filter, modifiers);
        List<DataStoreConfigContent> publishedDataStores = new ArrayList<>();
        for(Content c : results) {
          DataStoreConfigContent ds = (DataStoreConfigContent) c;
          // Each child is cast to DataStoreConfigContent, so a child of another class raises
          // ClassCastException, which the catch below logs.
          if(!ds.getDataStoreConfig().isDraft()) publishedDataStores.add(ds);
        }
        results = publishedDataStores.toArray(new Content[0]);
      }
      // Skipped when the array is empty, so an empty result is returned without calling
      // populateRoleSets.
      if(results.length > 0){
        cs.populateRoleSets(results);
      }

      return results;

    } catch (Exception e) {
      // Any failure, including one from the content service, is logged and answered with an empty
      // array instead of being thrown.
      LOG.error("An error occurred while trying to retrieve data stores.", e);
    }

    return new Content[0];
  }
}
