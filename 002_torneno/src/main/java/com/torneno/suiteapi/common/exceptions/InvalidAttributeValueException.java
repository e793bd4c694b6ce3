/*
 * Signals an invalid attribute value, optionally recording which attribute failed; other
 * constructors forward message and cause to com.torneno.exceptions.AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid attribute value is passed in
**/
public class InvalidAttributeValueException
  extends com.torneno.exceptions.AppianException
{

  /**
   * Defaults to 0 when any constructor other than the message-and-index one is used.
   */
  private int _attributeIndex;

  public InvalidAttributeValueException() {}
  public InvalidAttributeValueException(String message_) {super(message_);}
  public InvalidAttributeValueException(Throwable t_) {super(t_);}
  public InvalidAttributeValueException(String message_, Throwable t_) {super(message_, t_);}

  public InvalidAttributeValueException(String message_, int attributeIndex_)
  {
    super(message_);
    _attributeIndex=attributeIndex_;
  }

  public int getAttributeIndex()
  {
    return(_attributeIndex);
  }

}
