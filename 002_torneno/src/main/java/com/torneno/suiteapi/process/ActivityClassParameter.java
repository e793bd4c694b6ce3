/*
 * Extends the parameter schema with runtime state for one activity parameter: an expression,
 * validation messages, a target process variable, interior expressions and the id of the schema it
 * came from, where -1 marks a parameter not built from a schema. Constructors build it from a
 * named typed value, from another parameter or from a schema; the schema path recurses into nested
 * parameters for type 11. Several operations walk nested parameter arrays for types 11 and 111.
 * shouldClear and clear decide whether values of types 32 and 132 are blanked, based on whether
 * the first value set was non-empty. copy rebuilds a parameter through its bean properties and
 * caches the result.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.process.analytics2.display.Cloner;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExpressionableNamedTypedValue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

@ComplexForeignKey(nullable=true, breadcrumb=BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.ACTIVITY_CLASS_PARAMETER)
public class ActivityClassParameter extends ActivityClassParameterSchema implements
	FormParameter, Validatable, Serializable, JSONCacheable, DeepCloneable, ExpressionableNamedTypedValue {

	private static final Logger LOG = Logger.getLogger(ActivityClassParameter.class.getName());
	/**
	 * Serves as both the default id and the default schema id; the schema-id getter and setter
	 * turn null into this value.
	 */
	private static final Long CUSTOM_ACP = new Long(-1);

    /**
     * Guards a one-time merge of the parent's hidden attributes into the static set; both are
     * class-wide, so the first call on any instance fills the set for every instance.
     */
    private static boolean _set = false;
    private static final HashSet HIDDEN_ATTRIBUTES = new HashSet();
    private static final String [] HIDDEN_ATTRIBUTES_STRING=new String[]
                    {"required","friendlyName","validationMessages"};

    static
    {
        for(int i = 0; i < HIDDEN_ATTRIBUTES_STRING.length;i++)
        {
            HIDDEN_ATTRIBUTES.add(HIDDEN_ATTRIBUTES_STRING[i]);
        }
    }


    /**
     * Starts from the parent's clone, then gives the copy its own interior expressions through
     * Cloner and its own message list, so adding a message to the clone leaves this parameter's
     * list alone.
     */
    public Object clone() {
        ActivityClassParameter tv = (ActivityClassParameter)super.clone();
        tv._interiorExpressions = (Object[]) Cloner.clone(_interiorExpressions);
        if (_validationMessages != null) {
        	tv._validationMessages = new ArrayList();
        	tv.addAllMessages(_validationMessages);
        }
        return tv;
    }

    @Override
    protected String getXMLWrapperName() {
    	return "acp";
    }

	@Override
	public synchronized HashSet getHiddenAttributes() {
		if (!_set)
		{
		    HIDDEN_ATTRIBUTES.addAll(super.getHiddenAttributes());
		    _set = true;
		}
		return HIDDEN_ATTRIBUTES;
	}

	private Long _acpSchemaId = CUSTOM_ACP;

	private String _expression = "";
	private List _validationMessages;
	private String _assignToProcessVariable;
	private boolean _generated;
	/**
	 * _valueInitialized records whether setValue has run at all; _passwordStored is decided by
	 * that first call only.
	 */
	private boolean _valueInitialized;
	private boolean _passwordStored;
	private ActivityClassParameter _currCopy; // to prevent the infinite recursion problem
	protected Object[] _interiorExpressions;

	public ActivityClassParameter() {
		super();
		setId(CUSTOM_ACP);
	}

	public ActivityClassParameter(NamedTypedValue ntv_) {
		super(ntv_);
		setId(CUSTOM_ACP);
	}

	/**
	 * @deprecated
	 */
	public ActivityClassParameter(String name_, Long type_, Object value_) {
		this();
		// A null type, or one TypedVariable rejects, throws before any field is set.
		if (type_ == null || !TypedVariable.isValidType(type_.intValue()))
			throw new IllegalArgumentException("The type " + type_ + " is not valid.");
		setKey(name_);
		setType(type_);
		setValue(value_);
	}

	/**
	 * The message list and interior-expression array are assigned directly, so the new parameter
	 * holds the same objects as the source.
	 */
	public ActivityClassParameter(ActivityClassParameter acp_) {
		this((ActivityClassParameterSchema)acp_);
		setExpression(acp_.getExpression());
		_validationMessages = acp_.getValidationMessages();
		_assignToProcessVariable = acp_.getAssignToProcessVariable();
		_interiorExpressions = acp_.getInteriorExpressions();
		// The schema constructor reset the id to -1 and stored the source's id as the schema id;
		// this restores the source's own id.
		setId(acp_.getId());
	}

	/**
	 * Copies the schema's fields, storing the schema's id as the schema id while this parameter's
	 * own id stays -1. The schema's type must be non-null. For type 11, a multiple of 1 starts the
	 * value as an empty array; otherwise each nested schema becomes a new parameter through this
	 * same constructor, recursively.
	 */
	public ActivityClassParameter(ActivityClassParameterSchema schema_) {
		this();
		setComment(schema_.getComment());
		setType(schema_.getType());
		setLocalId(schema_.getLocalId());
		setPrompt(schema_.getPrompt());
		setName(schema_.getName());
		setNullable(schema_.getNullable());
		setRequired(schema_.getRequired());
		setInputToAc(schema_.getInputToAc());
		setMultiple(schema_.getMultiple());
		setMutable(schema_.getMutable());
		setAcpSchemaId(schema_.getId());

		if (schema_.getType().intValue() != 11) {
			setValue(schema_.getValue());
		} else {
			if (schema_.getMultiple() == 1) {
				setValue(new ActivityClassParameter[0]);
			} else {
				ActivityClassParameterSchema vals[] =
					(ActivityClassParameterSchema[]) schema_.getValue();
				ActivityClassParameter[] newvals =
					new ActivityClassParameter[vals.length];
				for (int i = 0; i < newvals.length; i++) {
					newvals[i] = new ActivityClassParameter(vals[i]);
				}
				setValue(newvals);
			}
		}
	}


	/**
	 * Linear search by key, returning the first match, or null when the array is null or nothing
	 * matches; each element and its key must be non-null.
	 */
	public static ActivityClassParameter findParameterByName(
			ActivityClassParameter[] params_, String name_) {
		if (params_ != null) {
			int numParams = params_.length;
			for (int i = 0; i < numParams; i++) {
				ActivityClassParameter acp = params_[i];
				if (acp.getKey().equals(name_)) return acp;
			}
		}
		return null;
	}

	/**
	 * @return Returns the acpSchemaId.
	 */
	public Long getAcpSchemaId() {
		// Turns a null schema id into -1, so callers always get a value.
		if (_acpSchemaId == null) _acpSchemaId = CUSTOM_ACP;
		return _acpSchemaId;
	}

	/**
	 * @param acpSchemaId_
	 *            The acpSchemaId to set.
	 */
	public void setAcpSchemaId(Long acpSchemaId_) {
		if (acpSchemaId_ == null)
			_acpSchemaId = CUSTOM_ACP;
		else
			this._acpSchemaId = acpSchemaId_;
	}

	public String getExpression() {
		return _expression;
	}

	public void setExpression(String expression_) {
		this._expression = expression_;
	}

	public List getValidationMessages() {
		return _validationMessages;
	}

	public void addValidationMessage(String message_) {
		// The list is created lazily, on the first message.
		if (_validationMessages == null)
			_validationMessages = new ArrayList();
		_validationMessages.add(message_);
	}

	public void clearValidationMessages() {
		if (_validationMessages != null) _validationMessages.clear();
	}

	public void addAllMessages(List newMessages_) {
		if (_validationMessages == null)
			_validationMessages = new ArrayList();
		_validationMessages.addAll(newMessages_);
	}

	public String getFriendlyName() {
		return getKey();
	}

	public String getAssignToProcessVariable() {
		return _assignToProcessVariable;
	}

	public void setAssignToProcessVariable(String saveToPv_) {
		_assignToProcessVariable = saveToPv_;
	}

	public boolean getGenerated() {
		return _generated;
	}

	public void setGenerated(boolean generated_) {
		_generated = generated_;
	}

	/**
	 * Only the first call decides isPasswordStored. A first value that is non-null and not "",
	 * such as "abc" or any array, sets it true, while a first value of null or "" leaves it false
	 * for good. The schema constructor's setValue counts as that first call.
	 */
	public void setValue(Object value_) {
		if (!_valueInitialized) {
			if (value_ != null && !value_.equals("")) _passwordStored = true;
			_valueInitialized = true;
		}
        super.setValue(value_);
	}

	public boolean isPasswordStored() {
		return _passwordStored;
	}

	/**
	 *
	 * @return true if we should blank out the clear password when it is sent on
	 *         the wire.
	 */
	public boolean shouldClear() {
		// Types 32 and 132 need clearing unless a value was stored on the first set; types 11 and
		// 111 need it when any nested parameter does. For example, a type 32 parameter first set
		// to "" returns true, and one first set to "x" returns false.
		long type = getInstanceType().longValue();
		if (!(type == 32L ||
				type == 132L) || isPasswordStored()) {
			if (type == 11L || type == 111L) {
				ActivityClassParameter[] values = (ActivityClassParameter[]) getValue();
				if (values != null) {
					for(int i = 0; i < values.length; i++) if (values[i].shouldClear()) return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Removes clear passwords from self and children if needed.
	 */
	public void clear() {
		// Mirrors shouldClear: nested arrays are cleared element by element, types 32 and 132 with
		// no stored value are reset to "" or an empty string array, and other types are left as
		// they are. Resetting here does not change isPasswordStored, because the value was already
		// initialized.
		int type = getInstanceType().intValue();
		switch (type) {
		case 111:
		case 11:
			ActivityClassParameter[] values = (ActivityClassParameter[]) getValue();
			if (values != null) {
				for(int i = 0; i < values.length; i++) values[i].clear();
			}
			break;
		case 32:
			if (!isPasswordStored()) setValue("");
			break;
		case 132:
			if (!isPasswordStored()) setValue(new String[0]);
			break;
		default:
		}
	}

	/**
	 * @deprecated Do not use. Copies this parameter property by property,
	 * copying nested parameter arrays as well.
	 */
	public ActivityClassParameter copy() {
		try {
			// After one full copy, the cached result is returned on every later call.
			if (_currCopy != null) return _currCopy;
			ActivityClassParameter other = new ActivityClassParameter();
			// Properties are gathered up to but not including Object, so getClass is not among
			// them.
			PropertyDescriptor pd[] = Introspector.getBeanInfo(this.getClass(),
					Object.class).getPropertyDescriptors();
			// Type and value are set before the loop, and the loop skips those properties so they
			// are not written twice.
			other.setInstanceType(getInstanceType());
			other.setValue(getValue());
			for (int i = 0; i < pd.length; i++) {
				Method writeMethod = pd[i].getWriteMethod();
				Method readMethod = pd[i].getReadMethod();
				// Properties that lack either a getter or a setter are skipped.
				if (writeMethod == null || readMethod == null) {
					continue;
				}
				String name = readMethod.getName();
				if (name != null
						&& (name.equals("getInstanceType")
								|| name.equals("getInstanceValue")
								|| name.equals("getType")
								|| name.equals("getMultiple") || name
								.equals("getValue"))) {
					// handled above.
				} else {
					Object value = readMethod.invoke((Object) this,
							(Object[]) null);
					// Null values are not written, so the copy keeps its constructor defaults for
					// them.
					if (value == null) {
					} else if (value instanceof ActivityClassParameter[]) {
						// A nested parameter array becomes a new array of recursive copies, while
						// a single nested parameter is written as the same object.
						ActivityClassParameter[] acpArray = (ActivityClassParameter[]) value;
						ActivityClassParameter[] copyArray = new ActivityClassParameter[acpArray.length];
						for (int j = 0; j < acpArray.length; j++) {
							copyArray[j] = acpArray[j].copy();
						}
						writeMethod.invoke((Object) other, new Object[]{copyArray});
					} else if (value instanceof ActivityClassParameter) {
						ActivityClassParameter acp = (ActivityClassParameter) value;
						writeMethod.invoke((Object) other, acp);
					} else {
						try {
							writeMethod.invoke((Object) other, value);
						} catch (Exception writeException) {
							LOG.error("pd[" + i + " of " + pd.length + "]=" + pd[i]);
							LOG.error("readMethod (" + readMethod + "), " +
									"error on writeMethod (" + writeMethod + "), value (" + value + ")"
									+ ", value.class (" + (value!=null ? value.getClass() : null)+")");
							LOG.error(writeException, writeException);
							return null;
						}
					}
				}
			}
			_currCopy = other;
			return other;
		}
		catch (Exception e) {
			// Any other introspection or reflection failure is logged and also yields null.
			LOG.error(e, e);
			return null;
		}
	}

	public ActivityClassParameter getACP(String name_) {
		// Only type 11 is searched; its value must then be a non-null parameter array. Returns the
		// first element whose name equals name_, or null.
		if (getType().longValue() != 11L) return null;
		ActivityClassParameter []vals= (ActivityClassParameter[]) getValue();
		for(int i = 0; i < vals.length; i++) {
			if(vals[i].getName().equals(name_))
				return vals[i];
		}
		return null;
	}

    public void setInteriorExpressions(Object[] interiorExpressions_) {
        _interiorExpressions = interiorExpressions_;
    }

    public Object[] getInteriorExpressions() {
        return _interiorExpressions;
    }

    /**
     * @deprecated
     */
	public void clearPasswordOnTransport(boolean clear) {
		// Acts only when the requested flag differs from the current one; setClearPassword then
		// pushes the flag down into nested parameter arrays.
		if (!clearPasswordOnTransport == clear) setClearPassword(clear);
	}

    /**
     * @deprecated
     */
	protected void setClearPassword(boolean clear) {
		clearPasswordOnTransport = clear;
		if (AppianTypeLong.BEAN.equals(getInstanceType()) ||
				AppianTypeLong.LIST_OF_BEAN.equals(getInstanceType())) {
			ActivityClassParameter[] values = null;
			try { // to ensure that we only have arrays.
				values = (ActivityClassParameter[]) getValue();
				if (values != null) {
					for(int i = 0; i < values.length; i++)
						values[i].setClearPassword(clear);
				}
			} catch(ClassCastException e) {
			}
		}
	}

}
