/*
 * Models the elements and attributes of a record datatype as features with a namespace, a name and
 * a type id, and reads them from a Datatype. Elements come from the instance properties, skipping
 * the special "@attributes" property. Attributes come from the record type that "@attributes"
 * points to, which is fetched through a TypeService. Namespaces and nillable flags come from the
 * type properties "namespaces" and "isNillable", which hold arrays indexed like the instance
 * properties; defaults are used when either is absent. Static helpers turn feature lists into
 * NamedTypedValue arrays or into maps keyed by QName.
 */
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.namespace.QName;

/*
 * Base class for the features (elements and attributes) of a datatype.
 * 
 * All XsdFeatures have a name, a namespace, and a type. Subclasses add what is specific to them.
 */
abstract class XsdFeature {
	private final String namespace;
	/**
	 * The name is the only mutable field, so getQName can change after setName; a map already
	 * filled by putAll keeps the old key.
	 */
	private String name;
	private final Long type;

	/**
	 * @param namespace - namespace of the feature
	 * @param name - name of the feature
	 * @param type - type id of the contents of the feature
	 * @param defaultValue - default value of the feature; not stored
	 */
	private XsdFeature(String namespace, String name, Long type, Object defaultValue) {
		this.namespace = namespace;
		this.name = name;
		this.type = type;
	}

	protected String getNamespace() {
		return namespace;
	}

	protected String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * A new QName is built on each call; QName turns a null namespace into the empty namespace
	 * URI.
	 */
	protected QName getQName() {
		return new QName(namespace, name);
	}

	protected Long getType() {
		return type;
	}

	/**
	 * The output keeps the input order, and every element must be non-null.
	 */
	static NamedTypedValue[] toNamedTypedValueArray(XsdFeature[] f) {
		NamedTypedValue[] ntv = new NamedTypedValue[f.length];
		for (int i = 0; i < f.length; i++) {
			ntv[i] = new NamedTypedValue(f[i].getName(), f[i].getType());
		}
		return ntv;
	}

	static <F extends XsdFeature> NamedTypedValue[] toNamedTypedValueArray(List<F> fields) {
		NamedTypedValue[] ntv = new NamedTypedValue[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			XsdFeature f = fields.get(i);
			ntv[i] = new NamedTypedValue(f.getName(), f.getType());
		}
		return ntv;
	}

	/**
	 * For a duplicate QName, the later feature replaces the earlier value but keeps the earlier
	 * insertion position.
	 */
	static <T extends XsdFeature> void putAll(LinkedHashMap<QName, T> m, List<T> fields) {

		for (T f : fields) {
			m.put(f.getQName(), f);
		}

	}

	/**
	 * Get the element features for a given datatype, skipping the attributes property
	 */
	static List<ElementFeature> getElements(Datatype dt) {
		NamedTypedValue[] ip = dt.getInstanceProperties();
		// Returning early skips reading the type properties for a type with no properties.
		if (ip.length == 0) {
			return Lists.newArrayList();
		}
		// Both arrays are indexed by position among all instance properties, including the
		// "@attributes" slot, and each must be at least as long as ip.
		String[] namespaces = getNamespacesForInstanceProperties(dt);
		Long[] isNillableArray = getIsNillable(dt);

		List<ElementFeature> elements = Lists.newArrayList();
		for (int i = 0; i < ip.length; i++) {
			String name = ip[i].getName();
			if ("@attributes".equals(name)) {
				continue;
			}
			// A null flag counts as not nillable, because the constant is on the left of equals.
			boolean isNillable = DatatypeConstants.BOOLEAN_TRUE_VALUE.equals(isNillableArray[i]);
			ElementFeature e = new ElementFeature(namespaces[i], name, ip[i].getInstanceType(), null, isNillable);
			elements.add(e);
		}
		return elements;
	}

	/**
	 * Get the attribute features for a given datatype, read from its attributes record type
	 */
	static List<AttributeFeature> getAttributes(Datatype dt, TypeService ts) throws InvalidTypeException {
		List<AttributeFeature> attributes = Lists.newArrayList();

		// dt now refers to the attributes record type; it is null when there is no "@attributes"
		// property.
		dt = getAttributesRecord(dt, ts);
		if (dt == null) {
			return attributes;
		}

		NamedTypedValue[] ip = dt.getInstanceProperties();
		if (ip.length == 0) {
			return attributes;
		}
		// Namespaces are read from the attributes record type itself, not from the outer type.
		String[] namespaces = getNamespacesForInstanceProperties(dt);
		for (int i = 0; i < ip.length; i++) {
			String name = ip[i].getName();
			AttributeFeature a = new AttributeFeature(namespaces[i], name, ip[i].getInstanceType(), null);
			attributes.add(a);
		}
		return attributes;
	}

	static Datatype getAttributesRecord(Datatype dt, TypeService ts) throws InvalidTypeException {
		NamedTypedValue[] ip = dt.getInstanceProperties();

		for (NamedTypedValue element : ip) {
			if ("@attributes".equals(element.getName())) {
				return ts.getType(element.getInstanceType());
			}
		}
		return null;
	}

	private static String[] getNamespacesForInstanceProperties(Datatype dt) {
		// The value must be a String[], or the cast throws a ClassCastException.
		NamedTypedValue ns = dt.getTypeProperty("namespaces");
		if (ns != null) {
			return (String[]) ns.getValue();
		}
		// The fallback has no namespaces, which getQName turns into the empty namespace.
		String[] namespaces = new String[dt.getInstanceProperties().length];
		Arrays.fill(namespaces, null);
		return namespaces;
	}

	private static Long[] getIsNillable(Datatype dt) {
		NamedTypedValue ntv = dt.getTypeProperty("isNillable");
		if (ntv != null) {
			return (Long[]) ntv.getValue();
		}
		Long[] isNillable = new Long[dt.getInstanceProperties().length];
		// The fallback marks every property as not nillable.
		Arrays.fill(isNillable, DatatypeConstants.BOOLEAN_FALSE_VALUE);
		return isNillable;
	}

	@Override
	public String toString() {
		return "RecordField [namespace=" + namespace + ", name=" + name + ", type=" + type + "]";
	}

	/**
	 * The base constructor is private, so only these nested classes can extend XsdFeature.
	 */
	static final class AttributeFeature extends XsdFeature {
		AttributeFeature(String namespace, String name, Long type, Object defaultValue) {
			super(namespace, name, type, defaultValue);
		}
	}

	static final class ElementFeature extends XsdFeature {
		private boolean isNillable = false;
		/**
		 * Null means the element is not a choice group; setting an empty list still makes
		 * isChoiceGroup true.
		 */
		private List<ElementFeature> choiceGroupElements;

		ElementFeature(String namespace, String name, Long type, Object defaultValue, boolean isNillable) {
			super(namespace, name, type, defaultValue);
			this.isNillable = isNillable;
		}

		boolean isNillable() {
			return isNillable;
		}

		void setChoiceGroupElements(List<ElementFeature> choiceGroupElements) {
			this.choiceGroupElements = choiceGroupElements;
		}

		boolean isChoiceGroup() {
			return choiceGroupElements != null;
		}

		List<ElementFeature> getChoiceGroupElements() {
			return choiceGroupElements;
		}
	}
}
