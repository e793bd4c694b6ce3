package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ActivityReturnVariable;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeClassResolver;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Wraps an ActivityReturnVariable and checks the type of values set on it.
 */
@SuppressWarnings("deprecation")
public class SafeActivityReturnVariable {

    protected static final Logger LOG = Logger.getLogger(SafeActivityReturnVariable.class.getName());

    /**
     * Type service used to resolve the class required for values of this variable.
     */
    private final TypeService ts;

    private final ActivityReturnVariable _delegate;

    /**
     * @param delegate_ the variable to wrap
     * @deprecated use {@link #SafeActivityReturnVariable(ActivityReturnVariable, TypeService)}
     */
    @Deprecated
    public SafeActivityReturnVariable(ActivityReturnVariable delegate_) {
        // Uses a type service got with the administrator context.
        this(delegate_, ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext()));
    }

    public SafeActivityReturnVariable(ActivityReturnVariable delegate_, TypeService ts) {
        // A null delegate fails here, not at a later call.
        if (delegate_ == null) {
            throw new NullPointerException("Null ActivityReturnVariable");
        }
        _delegate = delegate_;
        this.ts = ts;
    }

    ActivityReturnVariable getDelegate() {
        return _delegate;
    }
    
    @Override
    public String toString() {
        return _delegate.toString();
    }

    /**
     * Wraps each child so that values set on it are type checked too; returns null if the delegate
     * has no children.
     */
    public SafeActivityReturnVariable[] children() {
        TypedVariable[] tvKids = _delegate.children();
        if (tvKids == null) {
            return null;
        }

        int numKids = tvKids.length;
        SafeActivityReturnVariable[] safeKids = new SafeActivityReturnVariable[numKids];
        for (int i = 0; i < numKids; i++) {
            // The cast fails if a child is not an ActivityReturnVariable.
            safeKids[i] = new SafeActivityReturnVariable((ActivityReturnVariable) tvKids[i], ts);
        }
        return safeKids;
    }

    public Long getType() {
        return _delegate.getType();
    }

    public Long getInstanceType() {
        return _delegate.getInstanceType();
    }

    public String getKey() {
        return _delegate.getKey();
    }

    /**
     * Returns the key, so name and key are always the same.
     */
    public String getName() {
        return _delegate.getKey();
    }

    /**
     * Wraps nested return variables, single or array, so callers never get an unchecked delegate.
     */
    public Object getValue() {
        Object o = _delegate.getValue();
        if (o instanceof ActivityReturnVariable) {
            return new SafeActivityReturnVariable((ActivityReturnVariable) o, ts);
        }
        else if (o instanceof ActivityReturnVariable[]) {
            return SafeActivityReturnVariable.getSafes((ActivityReturnVariable[]) o, ts);
        }
        return o;
    }

    /**
     * Sets the current value of the wrapped variable. If the value is not
     * {@code assignableFrom} the class of the variable's type, and the type is not a
     * date/time type, an exception is thrown.
     *
     * @param value_ the value to set, may be an array type or single value
     * @throws IllegalStateException if the variable is a BEAN or a list of BEANs
     * @throws IllegalArgumentException if the specified value is not compatible with this object
     */
    public void setValue(final Object value_) {
        // null valued objects are always settable, non null valued objects must either be
        // assignable to the target object or of a date/time type (since dates may be converted
        // to longs or longs to dates on the fly
        if (value_ == null) {
            _delegate.setValue(null);
            return;
        }

        // The check uses the instance type, not the declared type.
        final Long type = _delegate.getInstanceType();
        if (AppianTypeLong.BEAN.equals(type) || AppianTypeLong.LIST_OF_BEAN.equals(type)) {
            throw new IllegalStateException("Cannot set values for BEANs or BEAN ARRAYs, " +
            		"can only set values for fields of beans");
        }

        final Class<?> valueClass = value_.getClass();
        // May be a list class for list types, so array values are checked against that.
        final Class<?> requiredType = TypeClassResolver.getTypeClass(type, ts);

        // Date and time types skip the class check because they may be converted to and from
        // longs.
        if (!requiredType.isAssignableFrom(valueClass) && !DATETIME_TYPES.contains(type)) {
            throw new IllegalArgumentException(
                "Attempting to set a value that is not of the correct type." +
                " Value type is \"" + valueClass.getName() +
                "\" while required type is \"" + requiredType.getName() + "\"");
        }
        _delegate.setValue(value_);
        return;
    }

    // date/time type that can be converted directly from/to longs
    private static final Set<Long> DATETIME_TYPES = createDateTimeTypesSet();

    /**
     * Holds the single and list forms of date, time and timestamp.
     */
    private static Set<Long> createDateTimeTypesSet() {
        Set<Long> s = new HashSet<Long>();
        s.add(AppianTypeLong.DATE);
        s.add(AppianTypeLong.TIME);
        s.add(AppianTypeLong.TIMESTAMP);
        s.add(AppianTypeLong.LIST_OF_DATE);
        s.add(AppianTypeLong.LIST_OF_TIME);
        s.add(AppianTypeLong.LIST_OF_TIMESTAMP);
        return s;
    }

    /**
     * Matches the key ignoring case and returns the first match; returns null for a null array, a
     * null name or no match. A null element in the array throws.
     */
    public static SafeActivityReturnVariable findByName(SafeActivityReturnVariable[] variables_, String name_) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Finding Safe ARV by name: " + name_);
        }
        if (variables_ == null || name_ == null) {
            return null;
        }

        int numObjects = variables_.length;
        for (int i = 0; i < numObjects; i++) {
            SafeActivityReturnVariable result =  variables_[i];
            if (name_.equalsIgnoreCase(result.getKey())) {
                return result;
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Could not find Safe ARV by name: " + name_);
        }
        return null;
    }

    /**
     * Throws on a null array; a null element fails in the constructor.
     */
    static SafeActivityReturnVariable[] getSafes(ActivityReturnVariable[] arvs_, TypeService ts) {
        SafeActivityReturnVariable[] safes = new SafeActivityReturnVariable[arvs_.length];
        for ( int i = 0, n = arvs_.length; i < n; i++ ) {
            safes[i] = new SafeActivityReturnVariable(arvs_[i], ts);
        }
        return safes;
    }

    /**
     * Returns the wrapped delegates in the same order.
     */
    public static ActivityReturnVariable[] getArvs(SafeActivityReturnVariable[] safes_) {
        ActivityReturnVariable[] arvs = new ActivityReturnVariable[safes_.length];
        for ( int i = 0, n = safes_.length; i < n; i++ ) {
            arvs[i] = safes_[i].getDelegate();
        }
        return arvs;
    }
}
