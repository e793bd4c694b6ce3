/*
 * Holds a serializable request to evaluate a named function: the function name, its domain,
 * parameter values, an expression id and a code for the kind of server that sent it.
 * getFunctionNameWithDomain joins domain and function through Id unless the domain is "all".
 * toFunctionString renders call text such as domain!fn(a,b), and toString appends the expression
 * id and an origin label derived from originServerType.
 */
package com.torneno.suiteapi.expression;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.kougar.mapper.Transient;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.util.DatatypeUtils;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class FunctionRequest implements Serializable {

	private static final Logger LOG = Logger.getLogger(FunctionRequest.class);
	private static final String ALL_DOMAIN = "all";

	/**
	 * Origin codes matched in toString; any other value, including null, prints as "Unknown".
	 */
	public static final Long FROM_EXECUTION = Long.valueOf(0);
	public static final Long FROM_DESIGN = Long.valueOf(1);

	private String function;
	private String domain;
	private NamedTypedValue[] functionParameters;
	private Long expressionId;
	private Long originServerType;

	public Long getExpressionId() {
		return expressionId;
	}

	public void setExpressionId(final Long id_) {
		expressionId = id_;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(final String function_) {
		function = function_;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(final String domain) {
		this.domain = domain;
	}

	@Transient
	public String getFunctionNameWithDomain() {
		// The "all" domain yields the bare function name; every other domain, null included, is
		// passed to Id.
		if (ALL_DOMAIN.equals(domain)) {
			return function;
		} else {
			return new Id(domain, function).getName();
		}
	}

	public NamedTypedValue[] getFunctionParameters() {
		return functionParameters;
	}

	public void setFunctionParameters(final NamedTypedValue[] parameters_) {
		functionParameters = parameters_;
	}

	public Long getOriginServerType() {
		return originServerType;
	}

	public void setOriginServerType(final Long originServerType_) {
		originServerType = originServerType_;
	}

	public static String toFunctionString(final String _function,
			final NamedTypedValue[] _functionParameters) {
		return toFunctionString(null, _function, _functionParameters);
	}

	public static String toFunctionString(final String domain,
			final String _function, final NamedTypedValue[] _functionParameters) {
		final StringBuilder r = new StringBuilder();
		// A null or empty domain adds no prefix, so domain "x", function "f" and two parameters
		// with the second null give "x!f(<first>,null)".
		if (!Strings.isNullOrEmpty(domain))
			r.append(domain).append('!');
		r.append(_function);
		r.append('(');
		final NamedTypedValue[] params = _functionParameters;
		// A null parameter array renders as "f()".
		if (params != null) {
			for (int i = 0; i < params.length; ++i) {
				if (i != 0)
					r.append(',');
				// A parameter that fails to convert is logged and written as "[invalid:...]", so
				// the rest of the string is still built.
				try {
					if (params[i] != null) {
						r.append(DatatypeUtils.toExpressionText(params[i]));
					} else {
						r.append("null");
					}
				} catch (final Exception e) {
					LOG.error("Could not convert function request parameter to expression text",
									e);
					r.append("[invalid:" + e + "]");
				}
			}
		}
		r.append(')');
		return r.toString();
	}

	@Override
	public String toString() {
		final StringBuilder r = new StringBuilder(toFunctionString(domain, function, functionParameters));
		final String origin = FROM_EXECUTION.equals(originServerType) ? "Process Execution"
				: (FROM_DESIGN.equals(originServerType) ? "Process Design" : "Unknown");
		r.append(" [id ").append(expressionId).append(" from ")
				.append(origin).append(']');
		return r.toString();
	}

}
