/*
 * Holds one activity built from an ActivityClassSchema: schema id, local id, name, parameters, run
 * mode, output expressions with their flags, per-locale form configurations and a helper class.
 * The schema constructor copies the schema's fields and wraps each schema parameter in a new
 * ActivityClassParameter. Type filling walks the regular parameters, the custom parameters and
 * every form configuration, passing one cache down to each. Form lookup falls back from the
 * requested locale to the entry stored under a null locale.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.data.binders.SmartServicePluginCustomBinder;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormConfigMap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ActivityClass extends Identity implements JSONCacheable,
	XMLable, AppianTypeHolder {
    /**
     * One set shared by every instance and filled once by the static block; getHiddenAttributes
     * returns this same set, so a change made through it is seen by all instances.
     */
    private static HashSet HELPER_HIDDEN_ATTRIBUTES = new HashSet();
	@Override
	public HashSet getHiddenAttributes() {
		return HELPER_HIDDEN_ATTRIBUTES;
	}

	static {
		HELPER_HIDDEN_ATTRIBUTES.add("helperClass");
	}

	/**
	 * Run modes; every new instance starts at UA_CAN_BE_ATTENDED (0).
	 */
	public static final int UA_CAN_BE_ATTENDED = 0;
	public static final int UA_CAN_BE_UNATTENDED = 1;
	public static final int UA_CAN_BE_BOTH = 2;

	private Long _acSchemaId = null;
	private String _localId = null;
	private ActivityClassParameter[] _parameters = null;
	private ActivityClassParameter[] _customParameters = null; // acp's with an id of -1
	private Long _unattended = null;
	private Long _runAs = new Long(UA_CAN_BE_ATTENDED);
	/**
	 * These start as empty arrays, not null.
	 */
	private String[] _outputExpressions= new String[0];
	private Long[] _outputExpressionsFlags = new Long[0];
	private FormConfigMap _formConfigMap = null;
	private String _helperClass = null;

	public static final Long OUTPUT_EXPRESSION_TYPE_CUSTOM = new Long(0);
	public static final Long OUTPUT_EXPRESSION_TYPE_RESULT = new Long(1);
	public static final Long OUTPUT_EXPRESSION_TYPE_SAVE_INTO = new Long(2);

	/**
	 * Starts with id -1 and run mode 0; the schema constructor builds on these defaults.
	 */
	public ActivityClass() {
		super();
		setId(new Long(-1));
		setRunAs(new Long(UA_CAN_BE_ATTENDED));
	}

	/**
	 * The schema's parameter array must be non-null because its length is read; an empty array
	 * gives an empty parameter array.
	 */
	public ActivityClass(ActivityClassSchema schema_) {
		this();
		setFormConfigMap(schema_.getFormConfigMap());
		setHelperClass(schema_.getHelperClass());
		setAcSchemaId(schema_.getId());
		setLocalId(schema_.getLocalId());
		setName(schema_.getName());
		// Each schema parameter is wrapped in a new ActivityClassParameter, so replacing an
		// element here does not touch the schema's array.
		ActivityClassParameter[] acps = new ActivityClassParameter[schema_.getParameters().length];
		for (int i = 0; i < schema_.getParameters().length; i++) {
			acps[i] = new ActivityClassParameter(schema_.getParameters()[i]);
		}
		setParameters(acps);
		setUnattended(schema_.getUnattended());
	}

	@HasForeignKeys(breadcrumb=BreadcrumbText.pmNodeInput)
	public ActivityClassParameter[] getParameters() {
		return _parameters;
	}

	public void setParameters(ActivityClassParameter[] parameters_) {
		this._parameters = parameters_;
	}

	public Long getUnattended() {
		return _unattended;
	}

	public void setUnattended(Long unattended_) {
		_unattended = unattended_;
	}

	public String toXML() {
		StringBuffer buffer = new StringBuffer(32);
		toXML(buffer);
		return buffer.toString();
	}

	public void toXML(StringBuffer buffer_) {
	}

	public void toXML(StringBuilder buffer_) {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(32);
		sb.append("ACTIVITY={name=");
		sb.append(getName());
		sb.append(" acSchemaId=");
		sb.append(getAcSchemaId());
		sb.append(" unattended=");
		sb.append(getUnattended());
		sb.append(" ACPS=");
		// A null parameter array prints no entries; each parameter is followed by a newline.
		int numAcps = (_parameters!=null) ? _parameters.length : 0;
		for (int i = 0; i < numAcps; i++) {
			sb.append(_parameters[i]);
			sb.append("\n");
		}
		sb.append("}\n");
		return sb.toString();
	}

	public Long getAcSchemaId() {
		return _acSchemaId;
	}

	public void setAcSchemaId(Long acSchemaId_) {
		this._acSchemaId = acSchemaId_;
	}

    /**
     * Regular and custom parameters get the cache first, then the form config of every locale key;
     * a null array or a null map is skipped.
     */
    public void fillInAppianTypes(AppianTypeCache cache_) {
        int num = (_parameters!=null)?_parameters.length:0;
        for (int i = 0; i < num; i++) {
            _parameters[i].fillInAppianTypes(cache_);
        }
        num = (_customParameters!=null)?_customParameters.length:0;
        for (int i = 0; i < num; i++) {
            _customParameters[i].fillInAppianTypes(cache_);
        }
        if (_formConfigMap != null) {
        	Set keySet = _formConfigMap.keySet();
        	Locale locale = null;
        	Iterator keys = keySet.iterator();
        	while (keys.hasNext()) {
        		locale = (Locale) keys.next();
        		FormConfig fc = _formConfigMap.getFormConfig(locale);
	            fc.fillInAppianTypes(cache_);
        	}
        }
    }

	public Long getRunAs() {
		return _runAs;
	}

	public void setRunAs(Long runAs_) {
		_runAs = runAs_;
	}

	@HasForeignKeys(breadcrumb=BreadcrumbText.pmNodeInput)
	public ActivityClassParameter[] getCustomParameters() {
		return _customParameters;
	}

	public void setCustomParameters(ActivityClassParameter[] customParameters_) {
		this._customParameters = customParameters_;
	}

	public String[] getOutputExpressions() {
		return _outputExpressions;
	}

	public void setOutputExpressions(String[] outputExpressions_) {
		this._outputExpressions = outputExpressions_;
	}

	public Long[] getOutputExpressionsFlags() {
		return _outputExpressionsFlags;
	}

	public void setOutputExpressionsFlags(Long[] outputExpressionsFlags_) {
		this._outputExpressionsFlags = outputExpressionsFlags_;
	}

	@HasForeignKeys(breadcrumb=BreadcrumbText.pmNodeForm)
	public FormConfigMap getFormConfigMap() {
		return _formConfigMap;
	}

	/**
	 * Returns null when there is no map. Otherwise it tries the exact locale, then the entry under
	 * a null key: a request for a locale absent from the map yields the null-key config, which may
	 * itself be null.
	 */
	public FormConfig getFormConfig(Locale locale_) {
		FormConfig fc = null;
		if (_formConfigMap == null) return fc;
		fc = _formConfigMap.getFormConfig(locale_);
		if (fc != null) return fc;
		return _formConfigMap.getFormConfig(null);
	}

	public void setFormConfigMap(FormConfigMap formConfigMap_) {
		this._formConfigMap = formConfigMap_;
	}

	public String getHelperClass() {
		return _helperClass;
	}

	public void setHelperClass(String helperClass_) {
		this._helperClass = helperClass_;
	}

	@ComplexForeignKey(nullable=false, breadcrumb=BreadcrumbText.SKIP)
	@ForeignKeyCustomBinder(binder=SmartServicePluginCustomBinder.class)
	public String getLocalId() {
		return _localId;
	}

	public void setLocalId(String localId_) {
		_localId = localId_;
	}
}
