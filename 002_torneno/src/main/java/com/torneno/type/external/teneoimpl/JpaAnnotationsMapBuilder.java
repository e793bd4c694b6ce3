/*
 * Turns a string of JPA annotation source text into an insertion-ordered map from each annotation
 * name to its properties, with each property value rendered back as annotation-style source text.
 * Teneo's AnnotationParser builds a tree of parser nodes. getValueForNode dispatches each node by
 * kind, and the complex, array and reference renderers call back into it, so nested annotations
 * print recursively. Primitive values are double-quoted unless they parse as an int, equal true or
 * false, or the annotation member returns an enum type found by reflection. The resulting map can
 * then be converted into a dictionary of TypedValue strings.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.TypedValues;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.SecondaryTable;
import javax.persistence.SecondaryTables;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.persistence.Version;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.teneo.annotations.parser.AnnotationParser;
import org.eclipse.emf.teneo.annotations.parser.ArrayValueNode;
import org.eclipse.emf.teneo.annotations.parser.ComplexNode;
import org.eclipse.emf.teneo.annotations.parser.NamedParserNode;
import org.eclipse.emf.teneo.annotations.parser.PrimitiveValueNode;
import org.eclipse.emf.teneo.annotations.parser.ReferenceValueNode;
import org.eclipse.xsd.XSDFactory;

/**
 * This class parses a JPA annotations string and returns a Map.
 */
public class JpaAnnotationsMapBuilder {

  /**
   * Built once when the class loads and passed as the first argument of every
   * AnnotationParser.parse call.
   */
  private static final EClass E_CLASS = XSDFactory.eINSTANCE.createXSDAnnotation().eClass();

  /**
   * Keys are simple names such as "Column", matching parsed annotation names, which carry no "@"
   * because getChildComplexNodeString adds one. isEnum is the only reader. For an annotation
   * absent from this map, non-numeric, non-boolean values are always quoted.
   */
  @VisibleForTesting
  static final Map<String, Class<?>> SUPPORTED_JPA_ANNOTATION_CLASSES_MAP =
      new ImmutableMap.Builder<String, Class<?>>().put(Table.class.getSimpleName(), Table.class)
          .put(SecondaryTable.class.getSimpleName(), SecondaryTable.class)
          .put(SecondaryTables.class.getSimpleName(), SecondaryTables.class)
          .put(UniqueConstraint.class.getSimpleName(), UniqueConstraint.class)
          .put(Column.class.getSimpleName(), Column.class)
          .put(JoinColumn.class.getSimpleName(), JoinColumn.class)
          .put(JoinColumns.class.getSimpleName(), JoinColumns.class)
          .put(Id.class.getSimpleName(), Id.class)
          .put(GeneratedValue.class.getSimpleName(), GeneratedValue.class)
          .put(AttributeOverride.class.getSimpleName(), AttributeOverride.class)
          .put(AttributeOverrides.class.getSimpleName(), AttributeOverrides.class)
          .put(AssociationOverride.class.getSimpleName(), AssociationOverride.class)
          .put(AssociationOverrides.class.getSimpleName(), AssociationOverrides.class)
          .put(IdClass.class.getSimpleName(), IdClass.class)
          .put(Transient.class.getSimpleName(), Transient.class)
          .put(Version.class.getSimpleName(), Version.class)
          .put(Basic.class.getSimpleName(), Basic.class)
          .put(Lob.class.getSimpleName(), Lob.class)
          .put(Temporal.class.getSimpleName(), Temporal.class)
          .put(Enumerated.class.getSimpleName(), Enumerated.class)
          .put(ManyToOne.class.getSimpleName(), ManyToOne.class)
          .put(OneToOne.class.getSimpleName(), OneToOne.class)
          .put(OneToMany.class.getSimpleName(), OneToMany.class)
          .put(JoinTable.class.getSimpleName(), JoinTable.class)
          .put(ManyToMany.class.getSimpleName(), ManyToMany.class)
          .put(OrderBy.class.getSimpleName(), OrderBy.class)
          .put(Inheritance.class.getSimpleName(), Inheritance.class)
          .put(DiscriminatorColumn.class.getSimpleName(), DiscriminatorColumn.class)
          .put(DiscriminatorValue.class.getSimpleName(), DiscriminatorValue.class)
          .put(PrimaryKeyJoinColumn.class.getSimpleName(), PrimaryKeyJoinColumn.class)
          .put(PrimaryKeyJoinColumns.class.getSimpleName(), PrimaryKeyJoinColumns.class)
          .put(MappedSuperclass.class.getSimpleName(), MappedSuperclass.class)
          .put(SequenceGenerator.class.getSimpleName(), SequenceGenerator.class)
          .put(TableGenerator.class.getSimpleName(), TableGenerator.class)
          .build();

  /**
   * Every member is static, so no instances are needed.
   */
  private JpaAnnotationsMapBuilder() {
  }

  /**
   * Parses the input string for jpa annotations and maps each annotation to its properties
   *
   * @param jpaAnnotationsString
   *          a string that has various parts of JPA annotations, sample {@literal @Table(schema = "foo") \n @Id}
   *
   * @return parsed jpa annotations string as a map of annotations names and given properties.
   */
  public static Map<String, Map<String, String>> buildJpaAnnotationsMap(String jpaAnnotationsString) {
    // A linked map keeps annotations in the order they appear. Null or blank input returns this
    // map empty. If a name repeats, the later properties replace the earlier ones, but the entry
    // keeps its first position.
    Map<String, Map<String, String>> annotationsMap = Maps.newLinkedHashMap();

    if (!StringUtils.isBlank(jpaAnnotationsString)) {
      List<NamedParserNode> nodes = new AnnotationParser().parse(E_CLASS, jpaAnnotationsString);
      for (NamedParserNode node : nodes) {
        // Only complex nodes at the top level become entries; any other node kind there is
        // skipped.
        if (node instanceof ComplexNode) {
          ComplexNode complexNode = (ComplexNode) node;
          String annotationName = complexNode.getName();

          List<NamedParserNode> children = complexNode.getChildren();

          Map<String, String> propertiesMap = Maps.newLinkedHashMap();
          for (NamedParserNode child : children) {
            String propertyName = child.getName();
            // The top-level annotation name and property name travel through all nested rendering,
            // and quoting is decided from them alone. For example, in @JoinTable(joinColumns =
            // @JoinColumn(name = "x")), the inner "x" is checked against JoinTable.joinColumns,
            // whose type is not an enum, so it stays quoted.
            String propertyValue = getValueForNode(annotationName, propertyName, child);
            propertiesMap.put(propertyName, propertyValue);
          }
          // An annotation without arguments, such as "@Id", yields "Id" mapped to an empty
          // property map.
          annotationsMap.put(annotationName, propertiesMap);
        }
      }
    }
    return annotationsMap;
  }

  /**
   * Parses the input string for jpa annotations and maps each annotation to its properties
   *
   * @param annotations
   *          a string that has various parts of JPA annotations, sample {@literal "@Table(schema = "foo")"}, "@Id"
   *
   * @return parsed jpa annotations string as a dictionary of annotations names and given properties.
   */
  public static TypedValue buildJpaAnnotationsDictionary(String annotations) {
    // Parses first, then converts, so blank input yields an empty dictionary.
    return convertMaptoDictionary(buildJpaAnnotationsMap(annotations));
  }

  /**
   * Converts maps of annotations to a dictionary of annotations
   * @param jpaAnnotations
   *          a Map of annotations and their properties. see {@link #buildJpaAnnotationsMap(String)}
   * @return the annotations as a dictionary
   */
  public static TypedValue convertMaptoDictionary(Map<String, Map<String, String>> jpaAnnotations) {
    // A null input map gives an empty dictionary rather than failing.
    Map<TypedValue, TypedValue> tvMap = Maps.newLinkedHashMap();
    if (jpaAnnotations != null) {
      for (Map.Entry<String, Map<String, String>> entry : jpaAnnotations.entrySet()) {
        String annotationName = entry.getKey();
        Map<String, String> annotationProperties = entry.getValue();
        Map<TypedValue, TypedValue> annotationPropertiesMapTv = Maps.newLinkedHashMap();
        // A null or empty property map still produces an entry whose value is an empty nested
        // dictionary, so the annotation name is kept.
        if (annotationProperties != null && annotationProperties.size() > 0) {
          for (Map.Entry<String, String> propertyEntry : annotationProperties.entrySet()) {
            annotationPropertiesMapTv.put(TypedValues.tvString(propertyEntry.getKey()),
                TypedValues.tvString(propertyEntry.getValue()));
          }
        }
        tvMap.put(TypedValues.tvString(annotationName), TypedValues.tvDictionary(annotationPropertiesMapTv));
      }
    }
    return TypedValues.tvDictionary(tvMap);
  }

  /**
   * Renders a node's children as "name=value" pairs joined by ", ". For example, children name "a"
   * and length 10 give name="a", length=10. Returning null for no children lets
   * getChildComplexNodeString omit the parentheses, and makes a top-level property's value null.
   */
  private static String getComplexNodeValue(String annotationName, String key, ComplexNode node) {
    List<NamedParserNode> children = node.getChildren();

    if (children.isEmpty()) {
      return null;
    } else {

      List<String> values = Lists.newArrayList();
      for (NamedParserNode child : children) {
        String name = child.getName();
        String value = getValueForNode(annotationName, key, child);
        StringBuilder sb = new StringBuilder(name).append("=").append(value);
        values.add(sb.toString());
      }
      return StringUtils.join(values, ", ");
    }
  }

  // base of the recursion.
  private static String getPrimitiveTypeNodeValue(String annotationName, String key, PrimitiveValueNode node) {
    // The raw string goes through addQuotesIfNeeded, so "10" stays 10 while "foo" becomes "foo"
    // with quotes.
    return addQuotesIfNeeded(annotationName, key, node.getValue());
  }

  private static String getArrayValueNodeValue(String annotationName, String key, ArrayValueNode node) {
    // The elements are read from the node's first child, which the cast requires to be an
    // ArrayValueNode. Its children are untyped objects.
    ArrayValueNode container = (ArrayValueNode) node.getChildren()
        .get(0);
    List<Object> containedElements = container.getChildren();

    List<String> elementValues = Lists.newArrayList();
    for (Object containedElement : containedElements) {
      String elementString = null;
      // An element is either a parser node, complex or reference, rendered as a nested annotation,
      // or a plain string that is quoted like a primitive value.
      if (containedElement instanceof NamedParserNode) {
        if (containedElement instanceof ComplexNode) {
          elementString = getChildComplexNodeString(annotationName, key, (ComplexNode) containedElement);
        } else {
          // Any named node that is not complex is cast to ReferenceValueNode here.
          elementString = getReferenceValueNodeValue(annotationName, key, (ReferenceValueNode) containedElement);
        }
      } else {
        elementString = addQuotesIfNeeded(annotationName, key, (String) containedElement);
      }
      elementValues.add(elementString);
    }

    // Elements "a" and "b" under a String-typed member give {"a", "b"}. An empty element list
    // gives {}.
    return new StringBuilder("{").append(StringUtils.join(elementValues, ", ")).append("}").toString();
  }

  private static String getReferenceValueNodeValue(String annotationName, String key, ReferenceValueNode node) {
    // The reference's value is cast to a ComplexNode and printed as a nested annotation.
    ComplexNode complexNode = (ComplexNode) node.getValue();
    return getChildComplexNodeString(annotationName, key, complexNode);
  }

  private static String getChildComplexNodeString(String annotationName, String key, ComplexNode node) {
    String childComplexNodeName = node.getName();
    String childComplexNodeValue = getComplexNodeValue(annotationName, key, node);

    // Produces text such as @UniqueConstraint(columnNames={"a", "b"}), or just @Id when the nested
    // node has no children.
    StringBuilder sb = new StringBuilder("@").append(childComplexNodeName);

    if (childComplexNodeValue != null) {
      sb.append("(")
          .append(childComplexNodeValue)
          .append(")");
    }

    return sb.toString();
  }

  // the recursion jumptable.
  private static String getValueForNode(String annotationName, String key, NamedParserNode node) {
    // A node of any other kind leaves the value null, and that null is stored as the property
    // value.
    String value = null;
    if (node instanceof ComplexNode) {
      ComplexNode complexNode = (ComplexNode) node;
      value = getComplexNodeValue(annotationName, key, complexNode);
    } else if (node instanceof PrimitiveValueNode) {
      PrimitiveValueNode primitiveValueNode = (PrimitiveValueNode) node;
      value = getPrimitiveTypeNodeValue(annotationName, key, primitiveValueNode);
    } else if (node instanceof ArrayValueNode) {
      ArrayValueNode arrayValueNode = (ArrayValueNode) node;
      value = getArrayValueNodeValue(annotationName, key, arrayValueNode);
    } else if (node instanceof ReferenceValueNode) {
      ReferenceValueNode referenceValueNode = (ReferenceValueNode) node;
      value = getReferenceValueNodeValue(annotationName, key, referenceValueNode);
    }
    return value;
  }

  private static String addQuotesIfNeeded(String annotationName, String key, String value) {
    boolean addQuotes = true;
    try {
      // Only values that parse as an int skip quoting. "1.5" and "3000000000", which exceeds the
      // int range, both remain quoted.
      Integer.valueOf(value);
      addQuotes = false;
    } catch (Exception e) {
      // not an integer, keep quotes
    }
    // The match is exact and case-sensitive, so "TRUE" is still quoted.
    if ("true".equals(value) || "false".equals(value)) {
      addQuotes = false;
    }
    // Enum-typed members take precedence over the checks above. For example, @Enumerated(value =
    // STRING) keeps STRING unquoted because Enumerated.value() returns EnumType.
    if (isEnum(annotationName, key)) {
      addQuotes = false;
    }
    // Quoting only wraps the text; quotes already inside the value are not escaped.
    value = addQuotes ? new StringBuilder("\"").append(value)
        .append("\"").toString() : value;
    return value;
  }

  private static boolean isEnum(String annotationName, String key) {
    // An annotation name that is not in the supported map is never treated as enum-valued.
    Class<?> annotationClass = SUPPORTED_JPA_ANNOTATION_CLASSES_MAP.get(annotationName);
    if (annotationClass != null) {
      Method method;
      try {
        // getMethod finds the public annotation member named by the property key. A key the
        // annotation does not declare makes the value count as non-enum.
        method = annotationClass.getMethod(key);
      } catch (NoSuchMethodException e) {
        return false;
      }
      // if we have one return type
      Class<?> returnType = method.getReturnType();
      // if we have array
      Class<?> componentType = returnType.getComponentType();
      // Array members are judged by their element type. OneToMany.cascade returns CascadeType[],
      // so each element in {ALL, MERGE} stays unquoted.
      Class<?> checkType = componentType == null ? returnType : componentType;
      return checkType.isEnum();
    }
    return false;
  }
}
