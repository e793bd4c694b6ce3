/*
 * Serializable rule held either as left operand, operator and right operand or as one expression
 * string. A type code is meant to be SIMPLE_RULE (0) or COMPLEX_RULE (1).
 */
package com.torneno.suiteapi.process.events;

import java.io.Serializable;

public class Rule implements Serializable
{
  public static final Long SIMPLE_RULE = new Long(0);
  public static final Long COMPLEX_RULE = new Long(1);
  /**
   * The type is never checked against the two constants, and setType accepts any value, null
   * included.
   */
  private Long _type;

  private String _leftOperand;
  private String _operator;
  private String _rightOperand;

  private String _expression;

  /**
   * Every field starts null, so a rule is filled only through the setters.
   */
  public Rule()
  {
  }

  public String getExpression()
  {
    return _expression;
  }

  public void setExpression(String expression)
  {
    _expression = expression;
  }

  public String getLeftOperand()
  {
    return _leftOperand;
  }

  public void setLeftOperand(String leftOperand)
  {
    _leftOperand = leftOperand;
  }

  public String getOperator()
  {
    return _operator;
  }

  public void setOperator(String operator)
  {
    _operator = operator;
  }

  public String getRightOperand()
  {
    return _rightOperand;
  }

  public void setRightOperand(String rightOperand)
  {
    _rightOperand = rightOperand;
  }

  public Long getType()
  {
    return _type;
  }

  public void setType(Long type)
  {
    _type = type;
  }
}
