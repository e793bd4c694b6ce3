/*
 * Rebuilds a GlobalIdMap from a mapper result. The ConversionMap first turns the raw value into a
 * map from type key strings to id arrays. Each key is then resolved with Type.get, and its array
 * is converted to an array of that type's uuid class and added to the matching set. A null input
 * yields an empty GlobalIdMap rather than null.
 */
package com.torneno.suiteapi.common;

import com.torneno.ix.GlobalIdMap;
import com.torneno.ix.Type;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class GlobalIdMapReturnConverter extends AbstractReturnConverter {
	private static final Logger LOG = Logger.getLogger(GlobalIdMapReturnConverter.class);
	
	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Class conversionClass, Object toConvert, ConversionMap convMap) throws ReturnException {
		GlobalIdMap gidMap = new GlobalIdMap();

		if (toConvert == null) {
			return gidMap;
		}
		
		Map<String, Object[]> fromKougar = (Map<String, Object[]>)convMap.convert(Map.class, toConvert);
		Iterator<String> it = fromKougar.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Type<?, ?, ?> ot = Type.get(key);
		
			if (ot == null) {
				// webApiEndpointDesignObject and adminProperty are not supported by GlobalIdMap,
				// so they are skipped without a warning.
				if (!"webApiEndpointDesignObject".equals(key) && !"adminProperty".equals(key)) {
					LOG.warn("Skipping " + key + " in return conversion of GlobalIdMap");
				}
				continue;
			}
			
			Object[] uuidsForKey = fromKougar.get(key);
			
			// The zero-length array only supplies its class, so the ConversionMap knows to produce
			// an array of the type's uuid class.
			uuidsForKey = (Object[])convMap.convert(Array.newInstance(ot.getUuidClass(), 0).getClass(), uuidsForKey);
			
			// The LinkedHashSet drops repeated ids and keeps their array order before they join
			// the map's set.
			Set uuidSet = new LinkedHashSet();
			uuidSet.addAll(Arrays.asList(uuidsForKey));
			
			gidMap.get(ot).addAll(uuidSet);
		}

		return gidMap;
	}

	public Class getConversionClass() {
		return GlobalIdMap.class;
	}
}
