package com.torneno.type;

/**
 * Interface for the parameter object used for adding/updating any expressionable utility with
 * qualified name.
 *
 */
public interface ExpressionableNamedTypedValue extends NamedType {

    /**
     * Values set through this interface are paired with either a raw value or an expression under
     * the same qualified name.
     */
    public Long getInstanceType();

    public void setInstanceType(Long instanceType);

    public Object getValue();

    public void setValue(Object value);

    public String getExpression();

    public void setExpression(String expression);

}
