/*
 * Supplies a grid with record type summaries, each tagged with an opaque identifier. getList
 * fetches the summaries from the RecordTypeService bean, copies them into an array, and sets an
 * opaque id derived from each summary's uuid through makeOpaqueId before returning the array.
 */
package com.torneno.tempo.grids;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.record.domain.RecordTypeSummary;
import com.torneno.record.service.RecordTypeService;
import com.torneno.record.ui.ContentUuidWithType;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.List;

import org.apache.struts.action.ActionForm;

public class RecordTypeGridData extends GridListData
{
    public Object[] getList(ServiceContext sc, ActionForm f) throws WebComponentException
    {
        RecordTypeService rds = ApplicationContextHolder.getBean(RecordTypeService.class);
        List<RecordTypeSummary> recordTypes = rds.getAllNonSystemRecordTypes();
        // The array holds the same summary objects as the list, so the ids set below change those
        // objects; an empty list yields an empty array.
        final RecordTypeSummary[] rtSummaries = recordTypes.toArray(new RecordTypeSummary[recordTypes.size()]);
        for(final RecordTypeSummary rtSummary : rtSummaries)
        {
            // The uuid is cast to String, so a uuid of any other type throws ClassCastException.
            rtSummary.setOpaqueId(makeOpaqueId((String)rtSummary.getUuid()));
        }
        return rtSummaries;
    }
    
    private String makeOpaqueId(final String uuid)
    {
        try
        {
            final OpaqueUrlBuilder opaqueUrlBuilder = new OpaqueUrlBuilderImpl();
            ContentUuidWithType contentUuidWithType = new ContentUuidWithType(ContentUuidWithType.ContentType.RECORD,
                    uuid, -1);
            return opaqueUrlBuilder.makeContentUuidWithTypeOpaque(contentUuidWithType);
        }
        catch (final Exception e)
        {
            // Any failure while building the opaque value aborts the whole list with a runtime
            // exception that carries the uuid.
            throw new AppianRuntimeException(ErrorCode.ENCRYPT_OPAQUE_URL_ERROR, new Object[]{uuid});
        }
    }
}
