/*
 * Flattens a GlobalIdMap into a List of Object arrays for the mapper. For every type in
 * Type.ALL_TYPES, in that iteration order, it takes the map's id set for the type, copies it into
 * an array typed by the type's uuid class, and has the ConversionMap convert that array. Each
 * entry holds the type key at index 0 and the converted ids at index 1.
 */
package com.torneno.suiteapi.common;

import com.torneno.ix.GlobalIdMap;
import com.torneno.ix.Type;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.MapParameterConverter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class GlobalIdMapParameterConverter extends MapParameterConverter {
	@SuppressWarnings("unchecked")
	public Object convert(Class conversionClass, Object toConvert, ConversionMap convMap) throws ParameterException {
		// Any input that is not a GlobalIdMap, null included, yields null.
		if (!(toConvert instanceof GlobalIdMap) || toConvert == null) {
			return null;
		}
		GlobalIdMap gidMap = (GlobalIdMap)toConvert;
		Iterator<Type<?, ?, ?>> it = Type.ALL_TYPES.iterator();
		List<Object[]> list = new ArrayList<Object[]>();
		while (it.hasNext()) {
			Type<?, ?, ?> key = it.next();
			Set<?> keys = gidMap.get(key);
			
			Object[] mapEntry = new Object[3];
			
			mapEntry[0] = key.getKey();
			
			Object[] uuidArray = keys.toArray((Object[])Array.newInstance(key.getUuidClass(), keys.size()));
			mapEntry[1] = convMap.convert(uuidArray.getClass(), uuidArray);
			
			list.add(mapEntry);
		}
		return list;
	}

	public Class getConversionClass() {
		return GlobalIdMap.class;
	}

	@Override
	public Class getDestinationClass() {
		return List.class;
	}
}
