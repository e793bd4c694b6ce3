/*
 * Builds a ProcessVariable from a raw return list. The conversion map first turns the list into a
 * Map. Key, instance type, flag and expression attributes are then copied from that Map. Last, the
 * raw "value" entry is converted through the parent TvReturnConverter using the instance type just
 * set. Flags arrive as Integers, and a lazily cached TypeService backs the lookup of a class for
 * an instance type.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.TypeClassResolver;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PvReturnConverter
extends TvReturnConverter
implements FromNull, FromDictionary {

    private static final String LOG_NAME = PvReturnConverter.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Filled on the first call to getTypeService and then reused for the life of the class.
     */
    private static TypeService typeService = null;

    @Override
    public Class getConversionClass() {
        return com.torneno.suiteapi.process.ProcessVariable.class;
    }

    @Override
    public Object convert(Class targetClass_, ReturnConversionMap conversionMap_)
    {
        LOG.debug("converter returning null");
        return null;
    }

    /**
     * Prefers "instanceType" and falls back to "type" only when the first key is absent. The
     * Integer found is widened to Long, so {"type": 3} gives instance type 3L. With neither key
     * present, the instance type is left untouched.
     */
    protected static void setBaseAttributes(TypedVariable tv_, Map attributes_)
    {
        tv_.setKey((String) attributes_.get("key"));

        Object instanceType = attributes_.get("instanceType");

        if (instanceType != null)
        {
            tv_.setInstanceType(new Long(((Integer) instanceType).intValue()));
        }
        else
        {
            instanceType = attributes_.get("type");

            if (instanceType != null)
            {
                tv_.setInstanceType(new Long(((Integer) instanceType).intValue()));
            }
        }
    }

    @Override
    public Object convert(Class target, List rawValues, ReturnConversionMap cm)
        throws ReturnException
    {
        if (LOG.isDebugEnabled()) LOG.debug("in convert()");

        ProcessVariable pv = new ProcessVariable();
        Map values = (Map) cm.convert(Map.class, rawValues);

        fillProcessVariable(rawValues, cm, pv, values);

        return pv;
    }

    protected void fillProcessVariable(List rawValues, ReturnConversionMap cm, ProcessVariable pv, Map values)
    {
        try {
            // Must run before the value step below, because the value conversion reads the
            // instance type this call sets. Any exception in this block is logged and swallowed,
            // so the caller still gets the variable with whatever fields were set before the
            // failure.
            setBaseAttributes(pv, values);
            pv.setParameter(toBoolean(values.get("parameter")));
            boolean req = toBoolean(values.get("required"));
            pv.setRequired(req);
            boolean hidden = toBoolean(values.get("hidden"));
            pv.setHidden(hidden);
            pv.setExpression((String) values.get("expression"));
            // The value is converted according to the pv's instance type
            Object value = AcpReturnConverter.findInList(rawValues, "value");
            value = super.convert(cm, pv.getInstanceType(), value).getValue();
            pv.setValue(value);
        } catch (Exception ex) {

            LOG.error(ex, ex);
        }
    }

    protected Class getValueClass(ProcessVariable pv_)
    {
        return TypeClassResolver.getTypeClass(pv_.getInstanceType(), getTypeService());
    }

    protected static Long integerToLong(Integer i_)
    {
        if (i_ == null) return null;

        return new Long(i_.longValue());
    }

    /**
     * Null maps to false, and an Integer maps to true only when it is positive; for example 1 is
     * true, while 0 and -1 are false.
     */
    protected static boolean toBoolean(Object param){
        if (param==null) return false;

        return (((Integer) param)).intValue() > 0;
    }

    private static TypeService getTypeService()
    {
        if (typeService == null)
        {
            typeService = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
        }

        return typeService;
    }
}
