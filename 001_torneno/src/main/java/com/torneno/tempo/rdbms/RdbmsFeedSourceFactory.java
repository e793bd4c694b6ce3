/*
 * Builds a new RdbmsFeedSourceImpl on every call, from a DataSourceManager and three beans taken
 * from ApplicationContextHolder. The no-argument form reads the primary DataSourceManager from
 * DataConfiguration and passes it to the other form.
 */
package com.torneno.tempo.rdbms;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.record.domain.UserRecordTypeFacade;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.personalization.UserService;
import com.google.common.annotations.VisibleForTesting;

public class RdbmsFeedSourceFactory
{
    public static RdbmsFeedSource getFeedSource()
    {
        DataSourceManager engineSourceManager = ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceManager();
        return getFeedSource(engineSourceManager);
    }

    /**
     * Accepts any DataSourceManager, but the application context must still supply the three
     * beans.
     */
    @VisibleForTesting
    public static RdbmsFeedSource getFeedSource(DataSourceManager engineSourceManager)
    {
        // The UserService bean is fetched by the name "legacyUserService" as well as by type.
        return new RdbmsFeedSourceImpl(engineSourceManager, 
                ApplicationContextHolder.getBean("legacyUserService", UserService.class), 
                ApplicationContextHolder.getBean(FeedService.class), 
                ApplicationContextHolder.getBean(UserRecordTypeFacade.class));
    }
}
