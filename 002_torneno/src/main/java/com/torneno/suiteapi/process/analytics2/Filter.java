package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="AnalyticsFilter", propOrder={})
public interface Filter extends Serializable, DeepCloneable {
	/**
	 * Get the type of the filter for comparison.
	 * @return an int representing the filter type for future comparisons.
	 */
	public @XmlTransient int getFilterType();

	/**
	 * @return is this filter being applied?
	 */
	public boolean getApply();
	
	/**
	 * Set the apply field.
	 * @param apply_ - what should the apply field be set to?
	 */
	public void setApply(boolean apply_);
}
