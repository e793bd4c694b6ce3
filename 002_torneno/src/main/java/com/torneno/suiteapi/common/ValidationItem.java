/*
 * Pairs a ValidationCode with the parameters for its message and renders both for a locale through
 * the code's formatting methods. Equality and hashing use the code together with the contents of
 * the parameter array.
 */
package com.torneno.suiteapi.common;

import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ValidationItem {
	private final ValidationCode validationCode;
	private final Object[] validationCodeParams;

	/**
	 * This shared empty array serves the one-argument constructor, so an item built without
	 * parameters formats with zero arguments.
	 */
	private static final Object[] NO_PARAMS = new String[0];

	public ValidationItem(ValidationCode code) {
		this(code, NO_PARAMS);
	}

	public ValidationItem(ValidationCode validationCode,
			Object... validationCodeParams) {
		if (validationCode == null) {
			throw new NullPointerException(
					"Null argument received: validationCode");
		}
		this.validationCode = validationCode;
		// The array reference is kept as passed, not copied, and getValidationCodeParams returns
		// it directly. Changing its elements later changes the item's messages, its equality and
		// its hash.
		this.validationCodeParams = validationCodeParams;
	}

	public ValidationCode getValidationCode() {
		return validationCode;
	}

	public Object[] getValidationCodeParams() {
		return validationCodeParams;
	}

    public String getMessage(Locale locale) {
        return validationCode.getMessage(new LocaleFormatter(locale),
                validationCodeParams);
    }

    public String getMessageWithValidationCode(Locale locale) {
        return validationCode.getMessageWithCode(new LocaleFormatter(locale),
                validationCodeParams);
    }

    @Override
    public String toString() {
        return validationCode + ArrayUtils.toString(validationCodeParams);
    }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ValidationItem)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ValidationItem rhs = (ValidationItem) obj;
		EqualsBuilder eb = new EqualsBuilder();
		eb.append(validationCode, rhs.validationCode);
		// EqualsBuilder compares the two arrays element by element, so distinct arrays with equal
		// contents make equal items.
		eb.append(validationCodeParams, rhs.validationCodeParams);
		return eb.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hcb = new HashCodeBuilder();
		hcb.append(validationCode);
		hcb.append(validationCodeParams);
		return hcb.toHashCode();
	}
}
