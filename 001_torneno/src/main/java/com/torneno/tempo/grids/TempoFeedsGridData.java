package com.torneno.tempo.grids;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.services.ServiceContext;
import com.torneno.tempo.rdbms.Feed;
import com.torneno.tempo.rdbms.FeedService;
import com.torneno.tempo.rdbms.FeedWithContext;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Grid source listing every feed with its context except system feeds.
 */
public class TempoFeedsGridData extends GridListData
{
    /**
     *
     * @param sc service context
     * @param f  ActionForm (passed along from action - needed for type compliance)
     * @return an Object array of the non-system feeds with their context
     */
    public Object[] getList(ServiceContext sc, ActionForm f) throws WebComponentException
    {
        final FeedService feedSvc = getService();

        // Get all feeds along with their context
        List<FeedWithContext> feeds = feedSvc.getAllFeedsWithContext();

        // Remove the system feeds from this list
        List<Feed> systemFeeds = Lists.newArrayList();
        // System feeds are collected first and removed afterwards because removing during this
        // for-each loop would throw ConcurrentModificationException.
        for (Feed feed : feeds)
        {
            if (feed.isSystemFeed())
            {
                systemFeeds.add(feed);
            }
        }

        // removeAll mutates the list returned by the service, so it must be a modifiable list.
        feeds.removeAll(systemFeeds);
        return feeds.toArray(new FeedWithContext[feeds.size()]);
    }

    private FeedService getService()
    {
        return ApplicationContextHolder.getBean(FeedService.class);
    }
}
