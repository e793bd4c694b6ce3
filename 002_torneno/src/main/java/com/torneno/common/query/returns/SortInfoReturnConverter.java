/*
 * Rebuilds a SortInfo from a list of two-element name/value arrays, reading the keys field and
 * ascending and ignoring all others. A missing field stays null and a missing ascending stays
 * false. The ascending value goes through the conversion map's Boolean conversion, and any failure
 * is logged and rethrown as a ReturnException.
 */
package com.torneno.common.query.returns;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.common.paging.SortInfo;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SortInfoReturnConverter 
extends AbstractReturnConverter
implements FromNull, FromDictionary
{
    private static final String LOG_NAME = SortInfoReturnConverter.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    
    @SuppressWarnings("rawtypes")
    public Class getConversionClass() {
        return SortInfo.class;
    }

    /**
     * A null input converts to a null SortInfo.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    public Object convert(Class c, ReturnConversionMap m) throws ReturnException {
        return null;
    }

    @SuppressWarnings( { "rawtypes", "unchecked" })
    public Object convert(Class c, List l, ReturnConversionMap m) throws ReturnException {
        if (l == null) {
            return null;
        }
        
        try {
            Iterator iterator = l.iterator();
            String field = null;
            // Defaults to descending when no ascending entry is present.
            boolean ascending = false;
            
            while (iterator.hasNext()) {
                Object[] tuple = (Object[]) iterator.next();
                String property = (String)tuple[0];
                if ("field".equals(property)) {
                    field = (String)tuple[1];
                } else if ("ascending".equals(property)) {
                    // Converting through the map lets raw forms other than Boolean be accepted, as
                    // far as the map can convert them; a null result fails on unboxing and is
                    // wrapped below.
                    ascending = (Boolean) m.convert(Boolean.class, tuple[1]);
                }
            }
            
            // For example, [["field", "name"], ["ascending", true]] produces SortInfo("name",
            // true).
            SortInfo sortInfo = new SortInfo(field, ascending);
            return sortInfo;
        } catch (Exception e) {
            LOG.error(e, e);
            throw new ReturnException(c, l, m, e);
        }
    }
}
