package com.torneno.type.handlers;

import com.torneno.common.ArrayUtil;
import com.torneno.common.I18nUtils;
import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeClassResolver;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Element;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Type handler for list types, aka "arrays."
 * 
 */
class ListHandler extends TypeHandler {
	private static final Logger LOG = Logger
			.getLogger(ListHandler.class);

	// ==============================================================================
	// XML conversion
	// ==============================================================================

	/**
	 * Converts an XML representation into a list. 
	 */
	public Object convertFromXml(Element[] xmlValue_, Datatype targetDt_, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
    boolean isDebugEnabled = LOG.isDebugEnabled();
    try {
    	Long targetDtId = targetDt_.getId();
			if (isDebugEnabled) {
				LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue_));
			}

			// Both a null and a zero-length element array mean the list is absent, so the
			// datatype's null value is returned rather than an empty array.
			if (ArrayUtils.isEmpty(xmlValue_)) {
	  		Object value = targetDt_.getNull().getValue();
	  		if (isDebugEnabled) {
	  			LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value: " + value);
	  		}
				return value;
			}

			Long itemsDatatypeId = targetDt_.getTypeof();
			TypeService ts = datatypeBinding.getTypeService();
			TypeHandler itemsTh = TypeHandlerFactory.getTypeHandler(itemsDatatypeId, ts);
			Datatype itemsDatatype = ts.getType(itemsDatatypeId);

			Object[] itemValues;
			if (Datatypes.isXsdList(targetDt_)) {
				// An xsd list is carried as one element whose text holds every item, so only the
				// first element is read and any further elements are ignored.
				itemValues = convertXsdListFromXml(xmlValue_[0], targetDt_, itemsDatatype, ts);
			} else {
				List<Object> itemValuesList = new ArrayList<Object>();
				for (Element element : xmlValue_) {
					Object itemValue = itemsTh.convertFromXml(new Element[] { element }, itemsDatatype, datatypeBinding);
					// An item that converts to null is kept only when its element is explicitly
					// xsi:nil, so nil items hold their position while elements that yield nothing
					// are dropped.
					if (itemValue != null || XmlJdomUtils.isXsiNil(element)) {
						itemValuesList.add(itemValue);
					}
				}
				itemValues = convertToTypedArray(itemValuesList,
						itemsTh,
						itemsDatatypeId,
						ts);
			}
			if (isDebugEnabled) {
				LOG.debug("Type " + targetDtId + ": done converting to internal value: " + ArrayUtils.toString(itemValues));
			}
			return itemValues;
		} catch (FromXmlConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new FromXmlConversionException(targetDt_, xmlValue_, e);
		}     
	}

	/**
	 * Given a list of item values, convert them to an array of the item datatype.
	 * @param itemValuesList the item values
	 * @param itemTh the type handler of the items
	 * @param itemDtId the id of the datatype of the items in the collection
	 * @param dtProvider a datatype service
	 * @return typed items array
	 * @throws InvalidTypeException 
	 */
	protected Object[] convertToTypedArray(List< ? > itemValuesList, TypeHandler itemTh, Long itemDtId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
		return DatatypeUtils.convertToTypedArray(itemValuesList, itemDtId, dtProvider);
	}

	/**
	 * Converts a list value into a set of XML elements representing the
	 * value. Additional XML element information, such as name and namespace,
	 * are found in targetXmlElement_.
	 */
	public Element[] convertToXml(Object value_, Long datatypeId_, XmlElementMetadata targetXmlElement_, XmlConversionContext xcc) throws ToXmlConversionException {     
		try {
			// A null list produces no elements at all, not an xsi:nil element.
			if (value_ == null) {
				return new Element[] { };
			}

			TypeService ts = xcc.getTypeService();
			Datatype dt = ts.getType(datatypeId_);
			Long itemsDtId = dt.getTypeof();

			// A non-null value must be an Object[]; any other type fails the cast and is reported
			// as a ToXmlConversionException.
			Object[] items = (Object[]) value_;
			Element[] xmlElements;

			if (Datatypes.isXsdList(dt)) {
				Element xsdListValueElement = convertXsdListToXml(items, itemsDtId, targetXmlElement_, xcc.getGen());
				xmlElements = new Element[] { xsdListValueElement };
			} else {
				TypeHandler itemsTh = TypeHandlerFactory.getTypeHandler(itemsDtId);
				List < Element > xmlElementsList = new ArrayList<Element>();

				for (Object item : items) {
					Element[] itemElements = itemsTh.convertToXml(
							item,
							itemsDtId,
							targetXmlElement_,
							xcc);
					// Item handlers may return null or no elements, for instance for a null item
					// that is not nillable, so such items add nothing to the output.
					if (itemElements != null && itemElements.length > 0) {
						xmlElementsList.addAll(Arrays.asList(itemElements));
					}
				}
				xmlElements = xmlElementsList.toArray(new Element[0]);
			}
			return xmlElements;
		} catch (ToXmlConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new ToXmlConversionException(value_,
					datatypeId_,
					targetXmlElement_,
					e);
		}    	
	}

	/**
	 * This method converts an XML representation of a flattened list (an xsd list) into an untyped array of items. This method could handle
	 * both empty and nil xml lists. A nil element yields the target datatype's null value, an empty element yields its default value.
	 * 
	 * @param xmlElement_ individual xsd list xml element.
	 * @param targetDt_ target datatype (xsd list type), should not be null.
	 * @param itemsDt_ type of the items present in this xsd list type, should not be null.
	 * @param dtProvider
	 * @return untyped array of items.
	 * @throws InvalidTypeException
	 */
	protected Object[] convertXsdListFromXml(Element xmlElement_, Datatype targetDt_, Datatype itemsDt_, ExtendedDataTypeProvider dtProvider)
			throws InvalidTypeException {
		boolean isDebugEnabled = LOG.isDebugEnabled();
		Long targetDtId = targetDt_.getId();
		// A null list may be represented by just a nil element.
		if (XmlJdomUtils.isXsiNil(xmlElement_)) {
			Object[] value = (Object[]) targetDt_.getNull().getValue();
			if (isDebugEnabled) {
				LOG.debug("Type " + targetDtId + ": since xsi:nil=\"true\", returning the target datatype's null value: " + value);
			}
			return value;
		}
		String xsdListValueText = xmlElement_.getTextNormalize();
		// A whitespace-only element counts as empty and yields the default value, while a nil
		// element yields the null value.
		if (xsdListValueText == null || xsdListValueText.trim().length() == 0) {
			Object[] value = (Object[]) targetDt_.getDefault().getValue();

			if (isDebugEnabled) {
				LOG.debug("Type " + targetDtId + ": since the XML element is empty, returning the target datatype's default value: " + value);
			}
			return value;
		}

		Long itemsDatatypeId = itemsDt_.getId();
		return convertFromXsdLexicalString(xsdListValueText, itemsDatatypeId, dtProvider);
	}

	protected Object[] convertFromXsdLexicalString(String xsdListValueText, Long itemsDatatypeId, ExtendedDataTypeProvider dtProvider) {
		PrimitiveTypeHandler itemsPth = TypeHandlerFactory.getPrimitiveTypeHandler(itemsDatatypeId);
		List<Object> itemValuesList = new ArrayList<Object>();
		// Items are split on runs of whitespace, so "1  2\t3" yields three items; the input is
		// already normalized, so there is no leading empty token.
		String[] stringValues = xsdListValueText.split("\\s+");
		for (String stringValue : stringValues) {
			Object itemValue = itemsPth.convertFromXsdLexicalString(stringValue);
			itemValuesList.add(itemValue);
		}
		return convertToTypedArray(itemValuesList,itemsPth, itemsDatatypeId, dtProvider);
	}

	protected Element convertXsdListToXml(Object[] items_, Long itemsDatatypeId_, XmlElementMetadata targetXmlElement_, NamespacePrefixGenerator gen)
			throws InvalidTypeException {
		String xsdListValueText = convertToXsdLexicalString(items_, itemsDatatypeId_);
		QName targetElementQName = targetXmlElement_.getQName();
		Element xsdListElement = XmlJdomUtils.createElement(targetElementQName, gen);
		xsdListElement.setText(xsdListValueText);
		return xsdListElement;
	}

	protected String convertToXsdLexicalString(Object[] items, Long itemsDatatypeId)
			throws InvalidTypeException {
		PrimitiveTypeHandler itemsPth = TypeHandlerFactory.getPrimitiveTypeHandler(itemsDatatypeId);
		StringBuilder xsdListValueTextSb = new StringBuilder();
		// Null items are skipped because the xsd list lexical form cannot express them, so a
		// read-back list is shorter by the number of nulls.
		for (Object element : items) {
			if (element == null) {
				continue;
			}
			String itemValueText = itemsPth.convertToXsdLexicalString(element);
			xsdListValueTextSb.append(itemValueText + " ");
		}
		// The trim removes the trailing space added after the last item; an empty or all-null
		// array gives "".
		return xsdListValueTextSb.toString().trim();
	}

	/**
	 * Converts interior expressions of a list into XML elements by
	 * delegating to the type handler of the list's items.
	 */
	public Element[] convertInteriorExpressionsToXml(Object interiorExpressions, Datatype dt, QName targetXmlElementQName, XmlConversionContext xcc) throws ToXmlConversionException {     
		TypeService typeService = xcc.getTypeService();
		try {
			Datatype itemsDt = DatatypeUtils.getItemsDatatype(dt, typeService);
			TypeHandler itemsTh = TypeHandlerFactory.getTypeHandler(itemsDt.getId());
			return itemsTh.convertInteriorExpressionsToXml(interiorExpressions, itemsDt, targetXmlElementQName, xcc);
		} catch (ToXmlConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new ToXmlConversionException(interiorExpressions,
					dt,
					targetXmlElementQName,
					e); 
		} 
	}

	/**
	 * Converts an xml expression of a datatype into an object by
	 * delegating to the type handler of the list's items.
	 */
	public Object convertInteriorExpressionsFromXml(Element[] xmlInteriorExpressions, Datatype targetDt, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
		try{
			Datatype itemsDt = DatatypeUtils.getItemsDatatype(targetDt, datatypeBinding.getTypeService());
			TypeHandler itemsTh = TypeHandlerFactory.getTypeHandler(itemsDt.getId());
			return itemsTh.convertInteriorExpressionsFromXml(xmlInteriorExpressions, itemsDt, datatypeBinding);
		}catch (FromXmlConversionException e) {
			throw e;
		}catch(Exception e){
			throw new FromXmlConversionException(targetDt,xmlInteriorExpressions,e);
		}
	}

	/**
	 * Produces a string containing to the list's items. Delegates the 
	 * conversion of items to the appropriate subordinate type handler.
	 */
	public java.lang.String getDisplayString(ServiceContext sc_, Long type_, Object value_, boolean uiOutput_, boolean wrapInQuotes_, boolean escapeXml_)
			throws java.lang.Exception {

		Object[] list = ArrayUtil.getObjectArray(value_);
		StringBuilder sb = new StringBuilder();

		Datatype dt = getTypeService().getType(type_);

		// Only a foundation of 93 is accepted here as a list type; anything else is rejected
		// before any item is formatted.
		if (dt.getFoundation().intValue() != 93)
			throw new InvalidTypeException();   

		TypeHandler typeUtil = TypeHandlerFactory.getTypeHandler(dt.getTypeof());

		char delim = ',';

		// For non-UI output the items are not quoted and XML is escaped;
		// for UI output the locale's delimiter separates the items.
		if (!uiOutput_) {
			wrapInQuotes_ = false;
			escapeXml_ = true;
		} else
			delim = I18nUtils.getUiMultipleValuesDelimiter(sc_.getLocale());

		for (int i = 0; i < list.length; i++) {
			Object item = list[i];
			if (i > 0)
				sb.append(delim);

			if (wrapInQuotes_)
				sb.append(escapeXml_ ? "&quot;" : "\"");
			sb.append(typeUtil.getSafeDisplayString(sc_, dt.getTypeof(), item, uiOutput_, wrapInQuotes_, escapeXml_));
			if (wrapInQuotes_)
				sb.append(escapeXml_ ? "&quot;" : "\"");
		}
		return sb.toString();
	}

	@Override
	public Object unmarshall(SerializerState state, JSONSerializer ser, Long type, Object json) throws Exception {
		TypeService ts = getTypeService();
		// JSON null and Java null both unmarshall to null rather than an empty array.
		if (json == null || JSONObject.NULL.equals(json)) return null;
		
		// The array's component class sets the runtime type of the result, so items must be
		// assignable to it or Array stores will fail.
		Class<?> itemClass = TypeClassResolver.getTypeClass(type, ts).getComponentType();
		if (itemClass == null) {
			throw new InvalidTypeException("ListHandler was given a type that was not an array: " + type);
		}

		JSONArray array = asArray(json);
		
		Object[] ret = (Object[])Array.newInstance(itemClass, array.length());

		Long typeOf = ts.getType(type).getTypeof();
		TypeHandler typeUtil = TypeHandlerFactory.getTypeHandler(typeOf);
		for (int i=0; i<array.length(); i++) ret[i] = typeUtil.unmarshall(state, ser, typeOf, array.get(i));
		return ret;
	}

	/**
	 * Accepts either a JSON array or its string form.
	 */
	private static JSONArray asArray(Object json) throws ParseException {
		// A string is parsed as JSON text; any other non-array value fails the cast.
		if (json instanceof String) return new JSONArray((String) json);
		return (JSONArray) json;
	}	
	
	/**
	 * Produces a expression containing to the list's items. Delegates the 
	 * conversion of items to the appropriate subordinate type handler.
	 */

	public String toExpressionText(Long type, Object value) {

		Object[] list = ArrayUtil.getObjectArray(value);
		StringBuilder sb = new StringBuilder();

		Datatype dt = null;
		try {
			dt = getTypeService().getType(type);
			// Errors are returned as bracketed text instead of thrown, so callers always get a
			// string.
			if (dt.getFoundation().intValue() != 93)
				return "[invalid list, bad foundation]";
		} catch (InvalidTypeException e) {
			return "[invalid list, invalid type]";
		}   

		// Only checks that the item type has a handler
		try {
			TypeHandlerFactory.getTypeHandler(dt.getTypeof());
		}catch (InvalidTypeException e) {
			return "[invalid list, invalid typeof]";
		} 

		// Braces wrap the items, so an empty list renders as "{}".
		sb.append('{');

		for (int i = 0; i < list.length; i++) {
			Object item = list[i];
			if (i > 0)
				sb.append(',');

			sb.append(DatatypeUtils.toExpressionText(dt.getTypeof(),item));
		}
		sb.append('}');

		return sb.toString();
	}

  /**
   * Helper method for getting the type service.
   *
   * @return implementation of TypeService
   */
  private TypeService getTypeService() {
    return ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
  }
}
