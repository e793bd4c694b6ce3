/*
 * Rebuilds a PagingInfo from a dictionary-style return value, given as a list of two-element
 * arrays holding a property name and its value. startIndex, batchSize and sort are the recognized
 * keys, and any other key is ignored. Missing keys keep the defaults 0, 0 and null. Each sort
 * entry is converted by asking the same conversion map for a SortInfo, the class that
 * SortInfoReturnConverter reports as its conversion class. Every failure is logged and rethrown as
 * a ReturnException.
 */
package com.torneno.common.query.returns;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class PagingInfoReturnConverter 
extends AbstractReturnConverter
implements FromNull, FromDictionary
{
    private static final String LOG_NAME = PagingInfoReturnConverter.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    
    @SuppressWarnings("rawtypes")
    public Class getConversionClass() {
        return PagingInfo.class;
    }

    /**
     * A null input converts to a null PagingInfo.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    public Object convert(Class c, ReturnConversionMap m) throws ReturnException {
        return null;
    }

    @SuppressWarnings( { "rawtypes", "unchecked" })
    public Object convert(Class c, List l, ReturnConversionMap m) throws ReturnException {
        // A null list yields null rather than a PagingInfo with default values.
        if (l == null) {
            return null;
        }
        
        try {
            Iterator iterator = l.iterator();
            int startIndex = 0;
            int batchSize = 0;
            List<SortInfo> sort = null;
            
            while (iterator.hasNext()) {
                // Each element must be an Object[] with the name at index 0 and the value at index
                // 1; anything else throws ClassCastException, which is wrapped below.
                Object[] tuple = (Object[]) iterator.next();
                String property = (String) tuple[0];
                if ("startIndex".equals(property)) {
                    // The value must be an Integer; a null value fails on unboxing. If a key
                    // repeats, the last occurrence wins.
                    startIndex = Integer.valueOf((Integer) tuple[1]);
                } else if ("batchSize".equals(property)) {
                    batchSize = Integer.valueOf((Integer) tuple[1]);
                } else if ("sort".equals(property)) {

                    // A null sort value leaves sort as null, while an empty array gives an empty
                    // list.
                    Object[] array = (Object[]) tuple[1];
                    if (null != array) {
                        int n = array.length;
                        sort = Lists.newArrayListWithCapacity(n);
                        for (int i = 0; i < n; i++) {
                            SortInfo si = (SortInfo) m.convert(SortInfo.class, array[i]);
                            sort.add(si);
                        }
                    }
                }
            }
            
            // For example, [["startIndex", 20], ["batchSize", 10]] produces PagingInfo(20, 10,
            // null).
            PagingInfo pagingInfo = new PagingInfo(startIndex,batchSize, sort);
            return pagingInfo;
        } catch (Exception e) {
            LOG.error(e,e);
            throw new ReturnException(c, l, m, e);
        }
    }

}
