/*
 * Serves one page of a grid that lists site templates. getPage fetches every template from the
 * application context's SiteTemplateService and sorts them by name ignoring case. It then cuts out
 * the requested slice and reports the total count so the grid can page through it. The sort
 * attribute and direction arguments are not used, so the order is always ascending by name.
 */
package com.torneno.type.admin;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.services.ServiceContext;
import com.torneno.sites.SiteTemplate;
import com.torneno.sites.backend.SiteTemplateService;
import com.torneno.suiteapi.common.ResultPage;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.struts.action.ActionForm;

public class SitesData extends GridPageData {

    @Override
    public ResultPage getPage(
        ServiceContext serviceContext, 
        ActionForm actionForm, 
        ColumnSortAttribute sortAttribute,
        boolean ascending, 
        int startIndex, 
        int batchSize) throws WebComponentException {

        SiteTemplateService siteTemplateService = ApplicationContextHolder.getBean(SiteTemplateService.class);
        List<SiteTemplate> siteTemplateList = siteTemplateService.getAll();
        List<SiteTemplate> sortedSiteList = getSortedSiteList(siteTemplateList);
        return getBatchedSiteResults(sortedSiteList, startIndex, batchSize);
    }

    private List<SiteTemplate> getSortedSiteList(List<SiteTemplate> siteTemplateList) {
        // Case-insensitive order puts "alpha" before "Beta", where natural String order would
        // reverse them.
        return siteTemplateList.stream()
            .sorted(Comparator.comparing(SiteTemplate::getName, String.CASE_INSENSITIVE_ORDER))
            .collect(Collectors.toList());
    }

    private ResultPage getBatchedSiteResults(List<SiteTemplate> siteList, int startIndex, int batchSize) 
        throws IllegalArgumentException {

        ResultPage resultPage = new ResultPage();
        int numAvailableSites = siteList.size();

        // The start index is checked only when templates exist. For example, with 12 templates a
        // start of 12 throws.
        if (numAvailableSites > 0 && startIndex >= numAvailableSites) {
            throw new IllegalArgumentException("Start Index is out of bounds");
        }

        // The end index is clamped to the list size. For example, 12 templates with start 10 and
        // batch 5 give subList(10, 12), which holds two templates.
        List<SiteTemplate> batchedSites = siteList.subList(startIndex, Math.min(numAvailableSites, startIndex + batchSize));
        resultPage.addResults(batchedSites.toArray(new SiteTemplate[batchedSites.size()]));
        // This is the total number of templates, not the page size, so the grid can compute its
        // page count.
        resultPage.setAvailableItems(numAvailableSites); 

        return resultPage;
    }
}
