package com.torneno.type.conversion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.type.refs.WebApiRef;
import com.torneno.type.refs.WebApiRefImpl;

public class JaxbTypeConverterTest {

  /** A reference interface has no JAXB type of its own: it is named by the class its adapter writes. */
  @Test
  public void aReferenceInterfaceIsNamedByItsAdaptersImplementationClass() throws Exception {
    assertEquals(JaxbTypeConverter.getQName(WebApiRefImpl.class), JaxbTypeConverter.getQName(WebApiRef.class));
  }
}
