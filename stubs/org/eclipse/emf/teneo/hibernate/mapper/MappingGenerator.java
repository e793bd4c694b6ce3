/*
 * Stands in for EMF Teneo's Hibernate mapping generator (Teneo is not served by any Maven
 * registry): writes the Hibernate 3.6 mapping (hbm XML) of the EClasses of an annotated model,
 * following the JPA annotations the model's EAnnotations hold.
 */
package org.eclipse.emf.teneo.hibernate.mapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.util.FeatureMapUtil;
import org.eclipse.emf.teneo.PersistenceOptions;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEClass;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEPackage;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEStructuralFeature;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.annotations.pannotation.Column;
import org.eclipse.emf.teneo.annotations.parser.ArrayValueNode;
import org.eclipse.emf.teneo.annotations.parser.ComplexNode;
import org.eclipse.emf.teneo.annotations.parser.NamedParserNode;
import org.eclipse.emf.teneo.annotations.parser.PrimitiveValueNode;
import org.eclipse.emf.teneo.hibernate.mapping.EDataTypeUserType;
import org.eclipse.emf.teneo.hibernate.mapping.EMFTuplizer;
import org.eclipse.emf.teneo.hibernate.mapping.XMLGregorianCalendarUserType;
import org.eclipse.emf.teneo.hibernate.mapping.property.EFeaturePropertyHandler;
import org.eclipse.emf.teneo.hibernate.mapping.property.SyntheticIdPropertyHandler;
import org.eclipse.emf.teneo.mapping.strategy.EntityNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.SQLNameStrategy;

/**
 * Maps each concrete EClass of the model to its own table, its inherited features included: a
 * class with an {@code @Id} feature uses it as its identifier, others get the default id
 * column. Single-valued attributes are columns; single-valued references are foreign keys;
 * many-valued features are indexed lists, kept in the item's table (contained items) or in a join
 * table. Every entity is loaded eagerly, since the mapped objects are EObjects and have no
 * proxies.
 */
public class MappingGenerator {
  private static final Logger LOG = Logger.getLogger(MappingGenerator.class);

  /** The meta attribute of each mapped class that names the data store it belongs to. */
  public static final String META_STORE = "teneo.store";

  private final String storeId;
  private final PersistenceOptions po;
  private final EntityNameStrategy entityNames;
  private final SQLNameStrategy sqlNames;
  private final Map<String, EClass> entityClasses = new LinkedHashMap<>();
  private final Map<EClass, EClassifier> idTypes = new LinkedHashMap<>();
  private final Map<EClass, String> idColumns = new LinkedHashMap<>();

  public MappingGenerator(String storeId, PersistenceOptions po, EntityNameStrategy entityNames, SQLNameStrategy sqlNames) {
    this.storeId = storeId;
    this.po = po;
    this.entityNames = entityNames;
    this.sqlNames = sqlNames;
  }

  /**
   * @return the mapping of the model's concrete classes
   */
  public String generate(PAnnotatedModel paModel) {
    for (PAnnotatedEPackage paEPackage : paModel.getPaEPackages()) {
      for (PAnnotatedEClass paEClass : paEPackage.getPaEClasses()) {
        if (isMapped(paEClass)) {
          EClass eClass = paEClass.getModelEClass();
          entityClasses.put(entityNames.toEntityName(eClass), eClass);
          PAnnotatedEStructuralFeature idFeature = getIdFeature(paEClass);
          idTypes.put(eClass, idFeature == null ? EcorePackage.Literals.ELONG : idFeature.getModelEStructuralFeature().getEType());
          idColumns.put(eClass, idFeature == null ? po.getDefaultIDColumn() : sqlNames.getColumnName(idFeature));
        }
      }
    }
    StringBuilder xml = new StringBuilder();
    xml.append("<?xml version=\"1.0\"?>\n")
        .append("<!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\" ")
        .append("\"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">\n")
        .append("<hibernate-mapping auto-import=\"false\">\n");
    for (PAnnotatedEPackage paEPackage : paModel.getPaEPackages()) {
      for (PAnnotatedEClass paEClass : paEPackage.getPaEClasses()) {
        if (idTypes.containsKey(paEClass.getModelEClass())) {
          mapClass(xml, paEClass);
        }
      }
    }
    xml.append("</hibernate-mapping>\n");
    return xml.toString();
  }

  /**
   * @return the entity names of the mapped classes, and their EClasses
   */
  public Map<String, EClass> getEntityClasses() {
    return entityClasses;
  }

  /**
   * @return the type of the identifier of each mapped class
   */
  public Map<EClass, EClassifier> getIdTypes() {
    return idTypes;
  }

  private boolean isMapped(PAnnotatedEClass paEClass) {
    EClass eClass = paEClass.getModelEClass();
    return !eClass.isAbstract() && !eClass.isInterface() && !ExtendedMetaData.INSTANCE.isDocumentRoot(eClass)
        && paEClass.getAnnotation("Transient") == null && paEClass.getAnnotation("MappedSuperclass") == null
        && paEClass.getAnnotation("Embeddable") == null;
  }

  private static PAnnotatedEStructuralFeature getIdFeature(PAnnotatedEClass paEClass) {
    for (PAnnotatedEStructuralFeature paFeature : paEClass.getPaEStructuralFeatures()) {
      if (paFeature.getAnnotation("Id") != null) {
        return paFeature;
      }
    }
    return null;
  }

  /**
   * Each mapped class gets its own class element and table, with its inherited features repeated
   * and no subclass, joined-subclass or union-subclass element, in this stub. Teneo instead maps
   * inheritance, and by default it puts a whole class hierarchy in a single table.
   */
  private void mapClass(StringBuilder xml, PAnnotatedEClass paEClass) {
    EClass eClass = paEClass.getModelEClass();
    String entityName = entityNames.toEntityName(eClass);
    xml.append("  <class entity-name=\"").append(esc(entityName))
        .append("\" name=\"org.eclipse.emf.ecore.EObject\" abstract=\"false\" lazy=\"false\" table=\"")
        .append(esc(sqlNames.getTableName(paEClass))).append("\">\n");
    xml.append("    <meta attribute=\"").append(META_STORE).append("\">").append(esc(storeId)).append("</meta>\n");
    xml.append("    <tuplizer entity-mode=\"pojo\" class=\"").append(EMFTuplizer.class.getName()).append("\"/>\n");

    PAnnotatedEStructuralFeature idFeature = getIdFeature(paEClass);
    mapId(xml, idFeature);
    PAnnotatedEStructuralFeature versionFeature = null;
    for (PAnnotatedEStructuralFeature paFeature : paEClass.getPaEStructuralFeatures()) {
      if (paFeature.getAnnotation("Version") != null && paFeature != idFeature) {
        versionFeature = paFeature;
        EAttribute attribute = (EAttribute) paFeature.getModelEStructuralFeature();
        xml.append("    <version name=\"").append(esc(attribute.getName())).append("\" column=\"")
            .append(esc(sqlNames.getColumnName(paFeature))).append("\" type=\"")
            .append(basicType(attribute.getEAttributeType())).append("\" access=\"")
            .append(EFeaturePropertyHandler.class.getName()).append("\"/>\n");
        break;
      }
    }
    for (PAnnotatedEStructuralFeature paFeature : paEClass.getPaEStructuralFeatures()) {
      if (paFeature == idFeature || paFeature == versionFeature || isTransient(paFeature)) {
        continue;
      }
      EStructuralFeature feature = paFeature.getModelEStructuralFeature();
      if (feature instanceof EAttribute) {
        if (feature.isMany()) {
          mapAttributeList(xml, paFeature);
        } else {
          mapAttribute(xml, paFeature);
        }
      } else {
        EClass target = ((EReference) feature).getEReferenceType();
        if (!idTypes.containsKey(target)) {
          LOG.warn("The reference " + eClass.getName() + "." + feature.getName() + " is not mapped, because its type "
              + target.getName() + " is no mapped class");
          continue;
        }
        if (feature.isMany()) {
          mapReferenceList(xml, paFeature, target);
        } else {
          mapReference(xml, paFeature, target);
        }
      }
    }
    xml.append("  </class>\n");
  }

  private static boolean isTransient(PAnnotatedEStructuralFeature paFeature) {
    EStructuralFeature feature = paFeature.getModelEStructuralFeature();
    return paFeature.getAnnotation("Transient") != null || feature.isTransient() || feature.isVolatile() || feature.isDerived()
        || FeatureMapUtil.isFeatureMap(feature);
  }

  private void mapId(StringBuilder xml, PAnnotatedEStructuralFeature idFeature) {
    if (idFeature == null) {
      xml.append("    <id name=\"").append(esc(po.getDefaultIDFeatureName())).append("\" column=\"")
          .append(esc(po.getDefaultIDColumn())).append("\" type=\"long\" unsaved-value=\"null\" access=\"")
          .append(SyntheticIdPropertyHandler.class.getName()).append("\">\n")
          .append("      <generator class=\"native\"/>\n    </id>\n");
      return;
    }
    EAttribute attribute = (EAttribute) idFeature.getModelEStructuralFeature();
    ComplexNode generatedValue = idFeature.getAnnotation("GeneratedValue");
    String generator = "assigned";
    String sequence = null;
    if (generatedValue != null) {
      String strategy = constant(value(generatedValue, "strategy"));
      if ("IDENTITY".equals(strategy)) {
        generator = "identity";
      } else if ("SEQUENCE".equals(strategy)) {
        generator = "sequence";
        ComplexNode sequenceGenerator = idFeature.getAnnotation("SequenceGenerator");
        sequence = sequenceGenerator == null ? null : value(sequenceGenerator, "sequenceName");
      } else {
        generator = "native";
      }
    }
    boolean primitive = attribute.getEAttributeType().getInstanceClass() != null
        && attribute.getEAttributeType().getInstanceClass().isPrimitive();
    String unsavedValue = "assigned".equals(generator) ? "undefined" : primitive ? "0" : "null";
    xml.append("    <id name=\"").append(esc(attribute.getName())).append("\" type=\"")
        .append(basicType(attribute.getEAttributeType())).append("\" unsaved-value=\"").append(unsavedValue)
        .append("\" access=\"").append(EFeaturePropertyHandler.class.getName()).append("\">\n");
    appendColumn(xml, "      ", sqlNames.getColumnName(idFeature), idFeature.getColumn(), true);
    xml.append("      <generator class=\"").append(generator).append("\"");
    if (sequence != null) {
      xml.append(">\n        <param name=\"sequence\">").append(esc(sequence)).append("</param>\n      </generator>\n");
    } else {
      xml.append("/>\n");
    }
    xml.append("    </id>\n");
  }

  private void mapAttribute(StringBuilder xml, PAnnotatedEStructuralFeature paFeature) {
    EAttribute attribute = (EAttribute) paFeature.getModelEStructuralFeature();
    Column column = paFeature.getColumn();
    xml.append("    <property name=\"").append(esc(attribute.getName())).append("\" access=\"")
        .append(EFeaturePropertyHandler.class.getName()).append("\"");
    if (column != null && Boolean.FALSE.equals(column.getInsertable())) {
      xml.append(" insert=\"false\"");
    }
    if (column != null && Boolean.FALSE.equals(column.getUpdatable())) {
      xml.append(" update=\"false\"");
    }
    xml.append(">\n");
    appendColumn(xml, "      ", sqlNames.getColumnName(paFeature), column, false);
    appendType(xml, "      ", paFeature, attribute.getEAttributeType());
    xml.append("    </property>\n");
  }

  private void mapAttributeList(StringBuilder xml, PAnnotatedEStructuralFeature paFeature) {
    EAttribute attribute = (EAttribute) paFeature.getModelEStructuralFeature();
    EClass owner = paFeature.getPaEClass().getModelEClass();
    xml.append("    <list name=\"").append(esc(attribute.getName())).append("\" table=\"")
        .append(esc(sqlNames.getJoinTableName(paFeature))).append("\" lazy=\"false\" batch-size=\"1\" cascade=\"all\" access=\"")
        .append(EFeaturePropertyHandler.class.getName()).append("\">\n");
    xml.append("      <key column=\"").append(esc(sqlNames.getOwnerKeyColumnName(paFeature, idColumns.get(owner))))
        .append("\" foreign-key=\"").append(esc(sqlNames.getForeignKeyName(paFeature))).append("\"/>\n");
    xml.append("      <list-index column=\"").append(esc(sqlNames.getIndexColumnName(paFeature))).append("\"/>\n");
    xml.append("      <element>\n");
    appendColumn(xml, "        ", sqlNames.getColumnName(paFeature), paFeature.getColumn(), false);
    appendType(xml, "        ", paFeature, attribute.getEAttributeType());
    xml.append("      </element>\n    </list>\n");
  }

  private void mapReference(StringBuilder xml, PAnnotatedEStructuralFeature paFeature, EClass target) {
    EReference reference = (EReference) paFeature.getModelEStructuralFeature();
    ComplexNode association = paFeature.getAnnotation("ManyToOne");
    if (association == null) {
      association = paFeature.getAnnotation("OneToOne");
    }
    String cascade = reference.isContainment() ? "all" : cascade(association);
    xml.append("    <many-to-one name=\"").append(esc(reference.getName())).append("\" entity-name=\"")
        .append(esc(entityNames.toEntityName(target))).append("\" column=\"")
        .append(esc(sqlNames.getJoinColumnName(paFeature, idColumns.get(target)))).append("\" foreign-key=\"")
        .append(esc(sqlNames.getForeignKeyName(paFeature))).append("\" cascade=\"").append(cascade)
        .append("\" lazy=\"false\" fetch=\"select\" access=\"").append(EFeaturePropertyHandler.class.getName()).append("\"");
    if (paFeature.getAnnotation("OneToOne") != null || reference.isContainment()) {
      xml.append(" unique=\"true\"");
    }
    xml.append("/>\n");
  }

  private void mapReferenceList(StringBuilder xml, PAnnotatedEStructuralFeature paFeature, EClass target) {
    EReference reference = (EReference) paFeature.getModelEStructuralFeature();
    EClass owner = paFeature.getPaEClass().getModelEClass();
    ComplexNode manyToMany = paFeature.getAnnotation("ManyToMany");
    ComplexNode oneToMany = paFeature.getAnnotation("OneToMany");
    boolean joinTable = manyToMany != null || paFeature.getAnnotation("JoinTable") != null
        || (!reference.isContainment() && oneToMany == null && po.isJoinTableForNonContainedAssociations());
    String cascade = reference.isContainment() ? "all-delete-orphan" : cascade(manyToMany != null ? manyToMany : oneToMany);
    xml.append("    <list name=\"").append(esc(reference.getName())).append("\"");
    if (joinTable) {
      xml.append(" table=\"").append(esc(sqlNames.getJoinTableName(paFeature))).append("\"");
    }
    xml.append(" lazy=\"false\" batch-size=\"1\" cascade=\"").append(cascade).append("\" access=\"")
        .append(EFeaturePropertyHandler.class.getName()).append("\">\n");
    xml.append("      <key column=\"").append(esc(sqlNames.getOwnerKeyColumnName(paFeature, idColumns.get(owner))))
        .append("\" foreign-key=\"").append(esc(sqlNames.getForeignKeyName(paFeature))).append("\"/>\n");
    xml.append("      <list-index column=\"").append(esc(sqlNames.getIndexColumnName(paFeature))).append("\"/>\n");
    if (joinTable) {
      xml.append("      <many-to-many entity-name=\"").append(esc(entityNames.toEntityName(target))).append("\" column=\"")
          .append(esc(sqlNames.getJoinColumnName(paFeature, idColumns.get(target)))).append("\"/>\n");
    } else {
      xml.append("      <one-to-many entity-name=\"").append(esc(entityNames.toEntityName(target))).append("\"/>\n");
    }
    xml.append("    </list>\n");
  }

  /**
   * @return the Hibernate cascade of the {@code cascade} property of an association annotation
   */
  private static String cascade(ComplexNode association) {
    if (association == null) {
      return "none";
    }
    NamedParserNode node = association.getChild("cascade");
    StringBuilder cascade = new StringBuilder();
    if (node instanceof PrimitiveValueNode) {
      appendCascade(cascade, ((PrimitiveValueNode) node).getValue());
    } else if (node instanceof ArrayValueNode) {
      for (Object item : ((ArrayValueNode) ((ArrayValueNode) node).getChildren().get(0)).getChildren()) {
        if (item instanceof String) {
          appendCascade(cascade, (String) item);
        }
      }
    }
    return cascade.length() == 0 ? "none" : cascade.toString();
  }

  private static void appendCascade(StringBuilder cascade, String jpaCascade) {
    String hb;
    switch (constant(jpaCascade)) {
      case "ALL":
        hb = "all";
        break;
      case "PERSIST":
        hb = "persist,save-update";
        break;
      case "MERGE":
        hb = "merge";
        break;
      case "REMOVE":
        hb = "delete";
        break;
      case "REFRESH":
        hb = "refresh";
        break;
      default:
        return;
    }
    cascade.append(cascade.length() == 0 ? "" : ",").append(hb);
  }

  private void appendColumn(StringBuilder xml, String indent, String name, Column column, boolean id) {
    xml.append(indent).append("<column name=\"").append(esc(name)).append("\"");
    if (column != null) {
      if (column.getLength() != null) {
        xml.append(" length=\"").append(column.getLength()).append("\"");
      }
      if (column.getPrecision() != null && column.getPrecision() > 0) {
        xml.append(" precision=\"").append(column.getPrecision()).append("\"");
      }
      if (column.getScale() != null && column.getScale() > 0) {
        xml.append(" scale=\"").append(column.getScale()).append("\"");
      }
      if (!id && Boolean.FALSE.equals(column.getNullable())) {
        xml.append(" not-null=\"true\"");
      }
      if (!id && Boolean.TRUE.equals(column.getUnique())) {
        xml.append(" unique=\"true\"");
      }
      if (column.getColumnDefinition() != null) {
        xml.append(" sql-type=\"").append(esc(column.getColumnDefinition())).append("\"");
      }
    }
    xml.append("/>\n");
  }

  private void appendType(StringBuilder xml, String indent, PAnnotatedEStructuralFeature paFeature, EDataType dataType) {
    Class<?> instanceClass = dataType.getInstanceClass();
    ComplexNode temporal = paFeature.getAnnotation("Temporal");
    if (instanceClass != null && XMLGregorianCalendar.class.isAssignableFrom(instanceClass)) {
      String kind = temporal == null ? calendarKind(dataType) : constant(value(temporal, "value")).toLowerCase(Locale.ENGLISH);
      if (kind != null) {
        xml.append(indent).append("<type name=\"").append(XMLGregorianCalendarUserType.class.getName()).append("\">\n")
            .append(indent).append("  <param name=\"kind\">").append(kind).append("</param>\n")
            .append(indent).append("</type>\n");
        return;
      }
    }
    String basic = basicType(dataType);
    if (paFeature.getAnnotation("Lob") != null && "string".equals(basic)) {
      basic = "text";
    }
    if (basic != null) {
      xml.append(indent).append("<type name=\"").append(basic).append("\"/>\n");
      return;
    }
    xml.append(indent).append("<type name=\"").append(EDataTypeUserType.class.getName()).append("\">\n")
        .append(indent).append("  <param name=\"").append(EDataTypeUserType.STORE).append("\">").append(esc(storeId)).append("</param>\n")
        .append(indent).append("  <param name=\"").append(EDataTypeUserType.NS_URI).append("\">")
        .append(esc(dataType.getEPackage().getNsURI())).append("</param>\n")
        .append(indent).append("  <param name=\"").append(EDataTypeUserType.NAME).append("\">")
        .append(esc(dataType.getName())).append("</param>\n")
        .append(indent).append("</type>\n");
  }

  /**
   * @return "date", "time" or "timestamp" for the XML Schema type (or a restriction of it) that the
   *         data type stands for, else null
   */
  private static String calendarKind(EDataType dataType) {
    for (EDataType type = dataType; type != null; type = ExtendedMetaData.INSTANCE.getBaseType(type)) {
      String name = ExtendedMetaData.INSTANCE.getName(type);
      if ("date".equals(name)) {
        return "date";
      }
      if ("time".equals(name)) {
        return "time";
      }
      if ("dateTime".equals(name)) {
        return "timestamp";
      }
    }
    return null;
  }

  /**
   * @return the Hibernate basic type of the data type's Java class, or null if it has none
   */
  private static String basicType(EDataType dataType) {
    Class<?> c = dataType.getInstanceClass();
    if (c == null) {
      return null;
    }
    if (c == int.class || c == Integer.class) {
      return "integer";
    }
    if (c == long.class || c == Long.class) {
      return "long";
    }
    if (c == short.class || c == Short.class) {
      return "short";
    }
    if (c == byte.class || c == Byte.class) {
      return "byte";
    }
    if (c == boolean.class || c == Boolean.class) {
      return "boolean";
    }
    if (c == double.class || c == Double.class) {
      return "double";
    }
    if (c == float.class || c == Float.class) {
      return "float";
    }
    if (c == char.class || c == Character.class) {
      return "character";
    }
    if (c == String.class) {
      return "string";
    }
    if (c == BigDecimal.class) {
      return "big_decimal";
    }
    if (c == BigInteger.class) {
      return "big_integer";
    }
    if (c == java.sql.Date.class) {
      return "date";
    }
    if (c == java.sql.Time.class) {
      return "time";
    }
    if (c == java.sql.Timestamp.class || c == java.util.Date.class) {
      return "timestamp";
    }
    if (c == byte[].class) {
      return "binary";
    }
    return null;
  }

  private static String value(ComplexNode annotation, String property) {
    NamedParserNode node = annotation.getChild(property);
    return node instanceof PrimitiveValueNode ? ((PrimitiveValueNode) node).getValue() : null;
  }

  /**
   * @return the simple name of a constant such as {@code GenerationType.IDENTITY}, or "" for null
   */
  private static String constant(String value) {
    return value == null ? "" : value.substring(value.lastIndexOf('.') + 1).trim();
  }

  private static String esc(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }
}
