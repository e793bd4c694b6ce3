/*
 * Holds the pieces of a partially evaluated function request: a function name with its typed
 * parameters, an optional assignment variable and operator, and an optional typed result. toString
 * renders the result as expression text when one is set, and otherwise renders the function call
 * text prefixed by the assignment. fillInAppianTypes passes a type cache on to the result only.
 */
package com.torneno.suiteapi.expression;

import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.AppianTypeHolder;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.type.util.DatatypeUtils;

import java.io.Serializable;

/**
 * <p>PartialResult encapsulates intermediate results when a function request
 * to the expression engine is partially evaluated.</p>
 */
public class PartialResult implements Serializable, AppianTypeHolder {

	private TypedVariable _result;
	private String _function;
	private TypedVariable[] _functionParameters;
	private String _assignmentVariable;
	private String _assignmentOperator;
	
	public String toString() {
		String fn = FunctionRequest.toFunctionString(_function,_functionParameters);
		// The variable is added only when a non-empty operator is present, so a variable on its
		// own is dropped; with variable "x", operator "=" and function text T, the string becomes
		// "x=" followed by T.
		if (_assignmentOperator != null && _assignmentOperator.length() > 0) {
			fn = _assignmentOperator + fn;
			if (_assignmentVariable != null && _assignmentVariable.length() > 0) {
				fn = _assignmentVariable + fn;
			}
		}
		// Once a result is set, the assignment and function text is returned only if rendering the
		// result throws a RuntimeException.
		try {
			if (_result == null) {
				return fn;
			} else {
				return DatatypeUtils.toExpressionText(_result.getInstanceType(),_result.getValue());		
			}
		} catch (RuntimeException e) {
			// fall back to the function text when the result cannot be rendered
			return fn;
		}
	}
	
	public String getAssignmentOperator()
	{
		return _assignmentOperator;
	}

	public void setAssignmentOperator(String operator_)
	{
		_assignmentOperator = operator_;
	}

	public String getAssignmentVariable()
	{
		return _assignmentVariable;
	}

	public void setAssignmentVariable(String variable_)
	{
		_assignmentVariable = variable_;
	}

	public String getFunction()
	{
		return _function;
	}

	public void setFunction(String function_)
	{
		_function = function_;
	}

	public TypedVariable[] getFunctionParameters()
	{
		return _functionParameters;
	}

	public void setFunctionParameters(TypedVariable[] parameters_)
	{
		_functionParameters = parameters_;
	}

	public TypedVariable getResult()
	{
		return _result;
	}

	public void setResult(TypedVariable result_)
	{
		_result = result_;
	}
	
	/**
	 * Fills in types on the result; does nothing when no result has been set.
	 */
	public void fillInAppianTypes(AppianTypeCache types) {
		if (_result != null) {
			_result.fillInAppianTypes(types);
		}
	}

}
