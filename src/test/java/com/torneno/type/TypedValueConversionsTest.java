package com.torneno.type;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.jdom2.Element;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.xml.JaxbConverter;
import com.torneno.common.xml.JaxbConverterWrapper;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.admin.ImportDataTypeActionTest;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.xsd.DatatypeXsdSchemaRetriever;
import com.torneno.type.data.ecore.TypedValueEcoreConverter;
import com.torneno.type.data.ecore.TypedValueEcoreConverterFactory;
import com.torneno.type.xmlconversion.DatatypeValueXmlConverter;

/**
 * Typed values to and from XML, Java and EMF, and to JSON, each through the entry point that the
 * program's callers use, with the type service that the service locator hands out.
 */
public class TypedValueConversionsTest {

  /**
   * Starts the app, then returns the administrator's type service. Each test calls it, so each can
   * run alone.
   */
  private static TypeService typeService() throws Exception {
    WebApp.start();
    return ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
  }

  @Test
  public void aListOfTextGoesToXmlAndBack() throws Exception {
    TypeService ts = typeService();
    // The "<" in the second item checks that text is escaped on the way to XML and read back
    // unescaped.
    TypedValue tv = new TypedValue(AppianTypeLong.LIST_OF_STRING, new String[] {"a", "b<c"});

    // As the import and export packages write a value: one element per item.
    Element[] items = DatatypeValueXmlConverter.convertToXmlElements(tv, new QName("urn:test", "item"), ts);
    assertEquals(2, items.length);
    assertEquals("b<c", items[1].getText());

    // Reading back needs the list type as well as the elements.
    TypedValue read = DatatypeValueXmlConverter.convertFromXml(items, ts.getType(AppianTypeLong.LIST_OF_STRING), ts);
    assertEquals(AppianTypeLong.LIST_OF_STRING, read.getInstanceType());
    assertArrayEquals(new Object[] {"a", "b<c"}, (Object[]) read.getValue());
  }

  /** A field without a value comes back from XML as the null value of its type, which the engine's types carry. */
  @Test
  public void aRecordWithAnEmptyFieldGoesToXmlAndBack() throws Exception {
    TypeService ts = typeService();
    String ns = "urn:com:torneno:test:emptyfield";
    // Each test imports into its own namespace, so types of the same name in other tests do not
    // collide.
    assertEquals(200, ImportDataTypeActionTest.postXsd("part.xsd", ImportDataTypeActionTest.xsd(ns, "Part")));
    Datatype dt = ts.getTypeByQualifiedName(new QName(ns, "Part"));
    // The second field, amount, is left null.
    Element[] xml = DatatypeValueXmlConverter.convertToXmlElements(new TypedValue(dt.getId(), new Object[] {"P-1", null}),
        new QName(ns, "part"), ts);
    assertArrayEquals(new Object[] {"P-1", null}, (Object[]) DatatypeValueXmlConverter.convertFromXml(xml, dt, ts).getValue());
  }

  @Test
  public void javaValuesBecomeTypedValuesAndBackThroughJaxb() throws Exception {
    TypeService ts = typeService();
    // A decimal is no content class of the engine's number type: JAXB writes it, the XML conversion reads it.
    TypedValue number = JaxbConverter.toTypedValue(new BigDecimal("2.5"), AppianTypeLong.DOUBLE, ts);
    assertEquals(AppianTypeLong.DOUBLE, number.getInstanceType());
    // The expected value is a boxed Double, so the value must come back as a Double, not as the
    // BigDecimal that went in.
    assertEquals(2.5d, number.getValue());

    // The converter is the root context's bean, the one the program's callers use.
    JaxbConverterWrapper converter = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(JaxbConverterWrapper.class);
    // The Long items of a list of integers become Integer items: 3L and 5L give 3 and 5.
    Integer[] ints = converter.toObject(new TypedValue(AppianTypeLong.LIST_OF_INTEGER, new Long[] {3L, 5L}), Integer[].class, ts);
    assertArrayEquals(new Integer[] {3, 5}, ints);
  }

  @Test
  public void aListOfIntegersGoesToEmfAndBack() throws Exception {
    TypeService ts = typeService();
    // The registries of the data stores hold the XML type package, where the XSD types live.
    EPackage.Registry registry = new EPackageRegistryImpl();
    registry.put(XMLTypePackage.eNS_URI, XMLTypePackage.eINSTANCE);
    TypedValueEcoreConverter converter = TypedValueEcoreConverterFactory.getConverter(registry, ts);

    EmfTypedValue emf = converter.toEmf(new TypedValue(AppianTypeLong.LIST_OF_INTEGER, new Long[] {3L, 5L}));
    // The EMF value is typed by its item type, INT, and holds the items as a list.
    assertEquals(XMLTypePackage.Literals.INT, emf.getType());
    assertEquals(2, ((List<?>) emf.getValue()).size());

    TypedValue read = converter.fromEmf(emf);
    assertEquals(AppianTypeLong.LIST_OF_INTEGER, read.getInstanceType());
    // From EMF the items come back as Long[], the same as before the trip.
    assertArrayEquals(new Long[] {3L, 5L}, (Long[]) read.getValue());
  }

  @Test
  public void aDatatypeSchemaGoesToJson() throws Exception {
    typeService();
    String ns = "urn:com:torneno:test:schemajson";
    assertEquals(200, ImportDataTypeActionTest.postXsd("item.xsd", ImportDataTypeActionTest.xsd(ns, "Item")));
    // As the root context's retriever builds the schema of a type for the data type designer: a record of its fields.
    DatatypeXsdSchemaRetriever retriever = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(DatatypeXsdSchemaRetriever.class);
    // The retriever runs as the administrator, and the lambda's result is the schema as JSON.
    JSONObject json = SpringSecurityContextHelper.runAsAdmin(() -> {
      DatatypeXsdSchema schema = retriever.retrieveDatatypeXsdSchema(new QName(ns, "Item"));
      return schema.<JSONObject>toJsonObject();
    });
    assertEquals("Item", json.get("name"));
    // Index 1 is "amount", the second element of the imported schema. "number" is at index 0.
    JSONObject amount = json.getJSONArray("elements").getJSONObject(1);
    assertEquals(AppianTypeLong.INTEGER, amount.get("appianTypeId"));
    // The entries of a dictionary carry their type and value.
    JSONObject attributes = amount.getJSONObject("xmlAttributes");
    // Values nest as "#t" (type) and "#v" (value): the element's name is under #v, then name, then
    // #v.
    assertEquals(AppianTypeLong.DICTIONARY, attributes.get("#t"));
    assertEquals("amount", attributes.getJSONObject("#v").getJSONObject("name").get("#v"));
  }
}
