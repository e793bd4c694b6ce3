package com.torneno.suiteapi.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.jms.Message;
import javax.xml.namespace.QName;

import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.kougar.mapper.parameters.ParameterPreparer;
import com.torneno.kougar.mapper.returns.ReturnPreparer;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.messaging.InternalJmsMessage;
import com.torneno.suiteapi.messaging.InternalMessage;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.config.ImportResult;
import com.torneno.suiteapi.type.config.xsd.XsdTypeImporter;
import com.torneno.type.AppianTypeLong;

public class ServiceLocatorTest {

  /** The converters that the locator registers carry a typed value to the engine's form and back. */
  @Test
  public void aTypedValueGoesToTheEnginesFormAndBack() throws Exception {
    WebApp.start();
    // The returned context is not used. The call must come before the preparers below, which need
    // the converters.
    ServiceLocator.getAdministratorServiceContext(); // the locator's class start registers the converters
    // Types and values are parallel arrays, and one engine-form value comes back per entry. [0]
    // takes the only one.
    Object engine = ParameterPreparer.prepareParameters(new Class[] {TypedValue.class},
        new Object[] {new TypedValue(AppianTypeLong.LIST_OF_STRING, new String[] {"a", "b"})})[0];
    TypedValue back = (TypedValue) ReturnPreparer.prepareReturn(TypedValue.class, engine);
    assertEquals(AppianTypeLong.LIST_OF_STRING, back.getInstanceType());
    // The list of strings comes back as an Object array with the same elements in the same order.
    assertArrayEquals(new String[] {"a", "b"}, (Object[]) back.getValue());
  }

  /** The importer runs on the extended type service that the locator hands out, as the type import action does. */
  @Test
  public void anXsdImportedFromAStreamBecomesADatatypeOfTheTypeService() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    // A namespace of its own keeps the imported Order type apart from the other types of the type
    // service.
    String ns = "urn:com:torneno:test:xsdtypeimporter";
    String xsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + ns + "\">"
        + "<xsd:complexType name=\"Order\"><xsd:sequence><xsd:element name=\"total\" type=\"xsd:double\" default=\"1\"/>"
        + "</xsd:sequence></xsd:complexType></xsd:schema>";
    ImportResult result = XsdTypeImporter.importFromStream(
        new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8)), true, admin);
    // The type is found by its qualified name, {ns}Order.
    Datatype dt = ServiceLocator.getTypeService(admin).getTypeByQualifiedName(new QName(ns, "Order"));
    // The first top-level datatype of the result is the type the service finds by that name.
    assertEquals(dt.getId(), result.getTopLevelDatatypes()[0].getId());
    // The xsd:double element becomes a property of type DOUBLE.
    assertEquals(AppianTypeLong.DOUBLE, dt.getInstanceProperties()[0].getInstanceType());
    // the importer's warning, in the text of the validation codes' bundle
    assertEquals("A default value in {" + ns + "}Order is ignored. (APNX-2-4046-001)",
        result.getDiagnostics()[0].getMessage(Locale.US));
  }

  /** Process messages through a JMS client's messages: the routing goes out externalized and is read back. */
  @Test
  public void aProcessMessageGoesThroughAJmsMessageAndBack() throws Exception {
    WebApp.start();
    InternalJmsMessage sent = new InternalJmsMessage();
    // The destination is a Long array holding the single process id 42.
    sent.setDestinationProcessID(new Long[] {42L});
    sent.setUserName("admin");
    sent.setMessageType(InternalMessage.PROCESS_TO_PROCESS);
    sent.setBody("hello");
    // populateJavaxJmsMessage writes the fields into the given text message. The InternalMessage
    // constructor reads them back from it.
    InternalMessage read = new InternalMessage(sent.populateJavaxJmsMessage(new ActiveMQTextMessage()));
    assertArrayEquals(new Long[] {42L}, read.getDestinationProcessID());
    assertEquals("admin", read.getUserName());
    assertEquals(InternalMessage.PROCESS_TO_PROCESS, read.getMessageType());
    assertEquals("hello", read.getBody());

    // An outside sender routes its own JMS message to a process model by its uuid.
    Message external = new ActiveMQTextMessage();
    // Sets the target process model uuid on a plain JMS message. It is read back as a one-element
    // array.
    InternalMessage.routeToProcessModel(external, "0002e4d3-a1b2-8000-9c5f-7f0000014e7a", "admin");
    assertArrayEquals(new String[] {"0002e4d3-a1b2-8000-9c5f-7f0000014e7a"},
        new InternalMessage(external).getDestinationPMUUID());
  }
}
