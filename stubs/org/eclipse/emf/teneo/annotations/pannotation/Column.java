/*
 * Stands in for EMF Teneo's pannotation Column (Teneo is not served by any Maven registry): the
 * settings of a JPA @Column annotation on a feature.
 */
package org.eclipse.emf.teneo.annotations.pannotation;

import org.eclipse.emf.teneo.annotations.parser.ComplexNode;
import org.eclipse.emf.teneo.annotations.parser.NamedParserNode;
import org.eclipse.emf.teneo.annotations.parser.PrimitiveValueNode;

/**
 * The column of a feature as its {@code @Column} annotation gives it; unset settings are null.
 */
public class Column {
  private String name;
  private Integer length;
  private Integer precision;
  private Integer scale;
  private Boolean nullable;
  private Boolean unique;
  private Boolean insertable;
  private Boolean updatable;
  private String columnDefinition;

  /**
   * @return the column of an {@code @Column} annotation
   */
  public static Column of(ComplexNode annotation) {
    // Unset settings stay null here instead of taking the defaults of JPA's @Column (length 255,
    // nullable, insertable and updatable true, unique false, precision and scale 0).
    Column column = new Column();
    column.name = value(annotation, "name");
    column.length = intValue(annotation, "length");
    column.precision = intValue(annotation, "precision");
    column.scale = intValue(annotation, "scale");
    column.nullable = booleanValue(annotation, "nullable");
    column.unique = booleanValue(annotation, "unique");
    column.insertable = booleanValue(annotation, "insertable");
    column.updatable = booleanValue(annotation, "updatable");
    column.columnDefinition = value(annotation, "columnDefinition");
    return column;
  }

  private static String value(ComplexNode annotation, String property) {
    NamedParserNode node = annotation.getChild(property);
    return node instanceof PrimitiveValueNode ? ((PrimitiveValueNode) node).getValue() : null;
  }

  private static Integer intValue(ComplexNode annotation, String property) {
    String value = value(annotation, property);
    return value == null ? null : Integer.valueOf(value.trim());
  }

  private static Boolean booleanValue(ComplexNode annotation, String property) {
    String value = value(annotation, property);
    return value == null ? null : Boolean.valueOf(value.trim());
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getLength() {
    return length;
  }

  public Integer getPrecision() {
    return precision;
  }

  public Integer getScale() {
    return scale;
  }

  public Boolean getNullable() {
    return nullable;
  }

  public Boolean getUnique() {
    return unique;
  }

  public Boolean getInsertable() {
    return insertable;
  }

  public Boolean getUpdatable() {
    return updatable;
  }

  public String getColumnDefinition() {
    return columnDefinition;
  }

  public void setColumnDefinition(String columnDefinition) {
    this.columnDefinition = columnDefinition;
  }
}
