/*
 * Maps a dictionary-shaped mapper result, a list of name/value pairs, onto a new
 * ActivityClassParameter, and maps a null result to null. It converts the list to a map, renames
 * and strips keys, hands the map to the shared base and acps attribute setters, then sets the
 * fields specific to this type. The raw value is typed through the parent converter using the
 * instance type, and integer flags become booleans. findInList is the pair lookup it uses to read
 * the raw value.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Deprecated
public class AcpReturnConverter extends AcpsReturnConverter implements FromNull, FromDictionary {
    private static final String LOG_NAME = AcpReturnConverter.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    public AcpReturnConverter() {
    }

    public Class getConversionClass() {
        return ActivityClassParameter.class;
    }

    /**
     * The FromNull path: a null result maps to null, not to an empty parameter.
     */
    public Object convert(Class d_, ReturnConversionMap m_) {
        LOG.debug("converter returning null");
        return null;
    }

    public Object convert(Class d_, List l_, ReturnConversionMap m_) throws ReturnException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("in convert()");
        }

        Map map = (Map) m_.convert(Map.class, l_);
        // The value is read straight from the pair list, not from the converted map, and is typed
        // further down.
        Object value = findInList(l_, "value");
        Object instanceType = map.get("type");
        // The map is reshaped before any setter reads it: "type" moves to "instanceType", and
        // "multiple" and "value" are dropped.
        map.put("instanceType", instanceType);
        map.remove("type");
        map.remove("multiple");
        map.remove("value");
        ActivityClassParameter acp = new ActivityClassParameter();
        PvReturnConverter.setBaseAttributes(acp, map);
        AcpsReturnConverter.setAcpsAttributes(acp, map);
        acp.setExpression((String) map.get("expression"));
        acp.setInteriorExpressions((Object[]) map.get("interiorExpressions"));
        // The id arrives as an Integer and is widened to the Long the setter takes.
        acp.setAcpSchemaId(PvReturnConverter.integerToLong((Integer) map.get("acpSchemaId")));
        acp.setAssignToProcessVariable((String) map.get("assignToProcessVariable"));

        try {
            // The parent converter types the raw value according to instanceType; a type it
            // rejects comes back out as a ReturnException carrying the original class, list and
            // map.
            TypedValue tv = super.convert(m_, instanceType, value);
            acp.setValue(tv.getValue());
        } catch (InvalidTypeException e) {
            throw new ReturnException(d_, l_, m_, e);
        }

        Object inputToAc = map.get("inputToAc");
        // Missing keys leave the parameter's own defaults in place; a present value counts as true
        // only when positive, so 1 gives true and 0 or -1 give false. The same rule applies to
        // "generated" below.
        if (inputToAc != null) {
            int inputToAcValue = (Integer) inputToAc;
            acp.setInputToAc(inputToAcValue > 0);
        }

        Object generated = map.get("generated");
        if (generated != null) {
            int generatedValue = (Integer) generated;
            acp.setGenerated(generatedValue > 0);
        }

        return acp;
    }

    /**
     * Returns the second element of the first pair whose first element equals name_. Each list
     * entry must be an Object[] whose first slot is a String; null entries and arrays shorter than
     * two are skipped. A null list, a null name or no match all give null, which cannot be told
     * apart from a pair that stores null.
     */
    public static Object findInList(List l_, String name_) {
        if (l_ != null && name_ != null) {
            int listSize = l_.size();

            for (int i = 0; i < listSize; ++i) {
                Object[] bean = (Object[]) l_.get(i);
                if (bean != null && bean.length > 1) {
                    String name = (String) bean[0];
                    if (name_.equals(name)) {
                        return bean[1];
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
