/*
 * Supplies a grid with all UI containers, each replaced by a report wrapper where it is one.
 * getList builds a results array parallel to the container list, with index i holding container i
 * or its wrapper. For a system administrator it then sets the report admin role name on every
 * container before returning.
 */
package com.torneno.tempo.grids;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContext;
import com.torneno.services.ServiceContext;
import com.torneno.uicontainer.TaskReport;
import com.torneno.uicontainer.TempoReport;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.UiContainerService;

import java.util.List;

import org.apache.struts.action.ActionForm;

public class UiContainerGridData extends GridListData
{
    /**
     *
     * @param sc security context
     * @param f  ActionForm (passed along from action - needed for type compliance)
     * @return an Object array of the UI containers, wrapped as task or Tempo reports where applicable
     */
    public Object[] getList(ServiceContext sc, ActionForm f) throws WebComponentException
    {
        final UiContainerService uis = ApplicationContextHolder.getBean(UiContainerService.class);

        final List<UiContainer> uiContainers = uis.getAllUiContainers().getUiContainers();
        final Object[] results = new Object[uiContainers.size()];

        for(int i = 0; i < uiContainers.size(); i++)
        {
            final UiContainer uiContainer = uiContainers.get(i);
            // The task report check comes first, so a container for which both checks hold becomes
            // a TaskReport; a container matching neither check is returned unwrapped.
            if (uiContainer.isTaskReport())
            {
                results[i] = new TaskReport(uiContainer);
            }
            else if (uiContainer.isTempoReport())
            {
                results[i] = new TempoReport(uiContainer);
            }
            else
            {
                results[i] = uiContainer;
            }
        }

        // The service context is cast to SecurityContext, so a context of any other type throws
        // ClassCastException here.
        SecurityContext sec = (SecurityContext)sc;
        if (sec.isSysAdmin())
        {
            // This loop walks the container list, not results, and runs after the wrappers are
            // built.
            for (UiContainer uiContainer : uiContainers)
            {
                uiContainer.setUserRoleName(Roles.REPORT_ADMIN.getName());
            }
        }

        return results;
    }
}
