package com.torneno.type.handlers;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.TypeClassResolver;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.jdom2.Element;

/**
 * <p>
 * A datatype handler is a JAVA class for one particular datatype in Appian's
 * type system (see {@link AppianTypeLong}).
 * </p>
 * 
 * <p>
 * A handler knows how to handle certain aspects specific to the the type it is
 * mapped to. Such aspects might be persistence, representation, etc.
 * </p>
 */
public abstract class TypeHandler {
  // Initialized lazily on first use
  private static TypeService ts;

  /**
   * Defaults to false; subclasses that represent primitive values override this.
   */
  protected boolean isPrimitive() {
    return false;
  }

  /**
   * Parses the given xml value for the type this handler is assigned to into the
   * corresponding object representation.
   * 
   * @param xmlValues
   *            An array of JDOM elements representing an xml representation of
   *            the target type.
   * @param targetDt
   *            The type being converted.
   * @param datatypeBinding
   *            The binding for this datatype being imported.
   * @return Java representation of the xml value.
   * @throws FromXmlConversionException
   *             Thrown if an object cannot be parsed from the provided element
   */
  public abstract Object convertFromXml(Element[] xmlValues, Datatype targetDt, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException, UnresolvedException;

  public abstract Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
      throws ToXmlConversionException;

  /**
   * Converts an interiorExpressions object to an xml representation.
   * 
   * By default, it is assumed that the xml representation of an interior
   * expression object is a single element containing a single expression string
   * (we will assume this even if the type is a list, a recordType, or some
   * bean). Override this method for any type for which this is not the case.
   * 
   * @param interiorExpressions
   *            An interior expressions object; null or a single expression string.
   * @param dt
   *            The type of the interior expressions field.
   * @param targetXmlElementQName
   *            XML element that interior expressions object will be placed
   * @return An empty array if the expression is blank, otherwise a single
   *         element holding the expression as text.
   * @throws ToXmlConversionException
   *             Thrown when the interiorExpressions object is not a single
   *             expression string or cannot be translated into xml.
   */
  public Element[] convertInteriorExpressionsToXml(Object interiorExpressions, Datatype dt, QName targetXmlElementQName, XmlConversionContext xcc)
      throws ToXmlConversionException {
    // Any failure, including a non-string argument, is rethrown wrapped with the value, type and
    // target element.
    try {
      if (interiorExpressions != null && !(interiorExpressions instanceof String)) {
        throw new IllegalArgumentException("An interior expression for a field of type " + dt
            + " must be a single expression string. interiorExpressions=" + interiorExpressions);
      }

      String expression = (String) interiorExpressions;
      // Blank or null expressions produce no element at all rather than an empty one.
      if (StringUtils.isBlank(expression)) {
        return new Element[0];
      }

      Element e = XmlJdomUtils.createTextElement(targetXmlElementQName, expression, xcc.getGen());
      return new Element[] { e };
    } catch (Exception e) {
      throw new ToXmlConversionException(interiorExpressions, dt, targetXmlElementQName, e);
    }
  }

  /**
   * Converts an xml interior expressions representation into an interiorExpressions
   * object. By default, it is assumed that the xml representation is a single element.
   * Override this method for any type for which this is not the case.
   * 
   * @param xmlInteriorExpressions
   *            The xml elements containing the interiorExpressions data; only
   *            the first one is read.
   * @param targetDt
   *            The data type of the object an interior expressions object is being
   *            made for.
   * @param datatypeBinding
   *            The binding for this datatype being imported.
   * @return The trimmed text of the first element, or null if there is none.
   * @throws FromXmlConversionException
   *             Thrown when an interiorExpressions object cannot be constructed.
   */
  public Object convertInteriorExpressionsFromXml(Element[] xmlInteriorExpressions, Datatype targetDt, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException {
    try {
      // Null or empty arrays return null; only the first element is read and any others are
      // ignored.
      if (ArrayUtils.isEmpty(xmlInteriorExpressions)) {
        return null;
      }

      Element ieElement = xmlInteriorExpressions[0];

      String textValueFromXml = ieElement.getTextTrim();

      // Whitespace-only text trims to "" and is treated as absent.
      if (textValueFromXml == null || textValueFromXml.equals(""))
        return null;

      return textValueFromXml;
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlInteriorExpressions, e);
    }
  }

  /**
   * Unmarshalls a JSON representation into a Java object. The default behavior
   * looks at the mapped Java class and calls back into the JSONSerializer to do
   * the type's unmarshalling. Override this method to provide custom
   * unmarshalling to/from JSON.
   */
  public Object unmarshall(SerializerState state, JSONSerializer ser, Long type, Object json) throws Exception {
    // The datatype id is resolved to a Java class through the type service, and the JSON
    // serializer then does the actual unmarshalling.
    Class<?> typeClass = TypeClassResolver.getTypeClass(type, getTypeService());
    return ser.unmarshall(state, typeClass, json);
  }

  /*
   * Fetches the type service with the administrator context on first use and
   * caches it.
   */
  private static TypeService getTypeService() {
    // The unsynchronized check can let two threads each fetch the service once; both results come
    // from the same administrator context.
    if (ts == null) {
      ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }

    return ts;
  }

  /**
   * Get a human readable display value of this handler's primitive value. If
   * there is a failure converting the value to a string, an empty string is
   * returned, i.e. this method does NOT throw a runtime exception.
   * 
   * @param sc
   *            Current service context (used to retrieve locale and timezone)
   * @param type
   *            The datatype id associated with the value.
   * @param value
   *            The object representation of a value associated with the given
   *            datatype id.
   * @param uiOutput
   *            Indicates if output is for user interface or not.
   * @param wrapInQuotes
   *            Indicates if strings are returned wrapped in quotes.
   * @param escapeXml
   *            Indicates if returned string contains xml values escaped.
   * @return The user string for the given datatypeid or empty string if there
   *         was an error (no exception thrown).
   */
  public String getSafeDisplayString(final ServiceContext sc, final Long type, final Object value, final boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) {
    // Null is answered here so getDisplayString implementations need not handle it; any exception
    // from them also becomes "".
    if (value == null) {
      return "";
    }
    try {
      return getDisplayString(sc, type, value, uiOutput, wrapInQuotes, escapeXml);
    } catch (final Exception e) {
      return "";
    }
  }

  /**
   * Get a human readable display value of this handler's primitive value.
   * 
   * @param sc
   *            Current service context (used to retrieve locale and timezone)
   * @param type
   *            The datatype id associated with the value.
   * @param value
   *            The object representation of a value associated with the given
   *            datatype id.
   * @param uiOutput
   *            Indicates if output is for user interface or not.
   * @param wrapInQuotes
   *            Indicates if strings are returned wrapped in quotes.
   * @param escapeXml
   *            Indicates if returned string contains xml values escaped.
   * @return The display string for the given datatypeid
   * @throws Exception
   *             If something goes wrong converting the value to a display
   *             string.
   */
  public String getDisplayString(final ServiceContext sc, final Long type, final Object value, final boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) throws Exception {
    // Throws a NullPointerException on null; callers go through getSafeDisplayString or check
    // first.
    return value.toString();
  }

  /**
   * Convert the value represented by this handler to an expression text
   * segment that represents that value. By default this is a placeholder of the
   * form "[type ..., value ...]".
   * 
   * @return expression text of the value.
   */
  public String toExpressionText(final Long type, final Object value) {
    // Example: type 5 with value "x" gives "[type 5, value x]", which is not a parseable
    // expression.
    return "[type " + type + ", value " + value + "]";
  }
}
