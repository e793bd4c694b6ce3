/*
 * Holds one CSV row describing a design object that references an outdated data type, and defines
 * the matching layout. The constructor flattens the datatype into its qualified name and a joined
 * list of field names right away, so no Datatype is kept. TypesOutdatedRefsColumn drives both the
 * header built by Layout and the values from getDataMetricsAsList, keeping them in the same order
 * behind a leading Timestamp column.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.concurrent.Immutable;

@Immutable
public class TypesOutdatedRefs {
  // Data Types
  private final String dataTypeQName;
  /**
   * Semicolon-separated field names of the outdated version, captured when the row is built.
   */
  private final String dataTypeFields;

  // Objects
  private final String designObjectType;
  private final String designObjectName;
  private final String designObjectUuid;
  private final String designObjectUrl;
  private final String location;

  /**
   * Set by the collector: true when every field of the referenced version still exists with the
   * same type in the latest version, or when there is no latest version.
   */
  private final boolean compatible;
  
  public TypesOutdatedRefs(Datatype outdatedType, String designObjectType, String designObjectName,
      String designObjectUuid, String designObjectUrl, String location, boolean compatible) {
    // outdatedType must be non-null; its name and fields are read here and only the resulting
    // strings are kept.
    this.dataTypeQName = outdatedType.getQualifiedName().toString();
    this.dataTypeFields = getFieldNames(outdatedType);
    this.designObjectType = designObjectType;
    this.designObjectName = designObjectName;
    this.designObjectUuid = designObjectUuid;
    this.designObjectUrl = designObjectUrl;
    this.location = location;
    this.compatible = compatible;
  }

  private static String getFieldNames(Datatype dt) {
    // Names are joined in property order with a semicolon and a space, so fields id and name give
    // "id; name".
    List<NamedTypedValue> namedTypedValue = Arrays.asList(dt.getInstanceProperties());
    return namedTypedValue.stream().map(i -> i.getName()).collect(Collectors.joining("; "));
  }

  public String getDataTypeQName() {
    return dataTypeQName;
  }

  public String getDataTypeFields() {
    return dataTypeFields;
  }

  public String getDesignObjectType() {
    return designObjectType;
  }

  public String getDesignObjectName() {
    return designObjectName;
  }

  public String getDesignObjectUuid() {
    return designObjectUuid;
  }

  public String getDesignObjectUrl() {
    return designObjectUrl;
  }

  public String getLocation() {
    return location;
  }

  public boolean isCompatible() {
    return compatible;
  }
  
  // This enum will specify the CSV columns needed in the order by which they appear.
  private enum TypesOutdatedRefsColumn {
    DATATYPE("Data Type"),
    DATA_TYPE_FIELDS("Data Type Fields"),
    DESIGN_OBJECT_TYPE("Design Object Type"),
    DESIGN_OBJECT_NAME("Name"),
    DESIGN_OBJECT_UUID("UUID"),
    DESIGN_OBJECT_URL("URL"),
    BREADCRUMBS("Location"),
    COMPATIBLE("Compatible");

    private String label;

    TypesOutdatedRefsColumn(String label) {
      this.label = label;
    }

    private String getColumnName() {
      return label;
    }
  }

  /**
   * Builds and exposes the CsvLayout object for this class.
   */
  public static class Layout extends CsvLayout {
    /**
     * The Timestamp header goes first and setAddTimestamp(true) is set, while getDataMetricsAsList
     * supplies only the enum columns.
     */
    public Layout() {
      List<String> columns = new ArrayList<>();
      columns.add("Timestamp"); // Insert a timestamp column at head of list
      for (TypesOutdatedRefsColumn column : TypesOutdatedRefsColumn.values()) {
        columns.add(column.getColumnName());
      }
      setColumnNamesList(columns);
      setAddTimestamp(true);
    }
  }

  /**
   * Builds one value per column in enum declaration order, with no timestamp entry; for example,
   * the COMPATIBLE flag is the last element.
   */
  public List<Object> getDataMetricsAsList() {
    List<Object> dataList = new ArrayList<>();
    for (TypesOutdatedRefsColumn column : TypesOutdatedRefsColumn.values()) {
      dataList.add(getDataForColumn(column));
    }
    return dataList;
  }

  /** Function for determining the data for specific columns generated as csv output */
  public Object getDataForColumn(TypesOutdatedRefsColumn column) {
    switch (column) {
      case DATATYPE:
        return getDataTypeQName();
      case DATA_TYPE_FIELDS:
        return getDataTypeFields();
      case DESIGN_OBJECT_TYPE:
        return getDesignObjectType();
      case DESIGN_OBJECT_NAME:
        return getDesignObjectName();
      case DESIGN_OBJECT_UUID:
        return getDesignObjectUuid();
      case DESIGN_OBJECT_URL:
        return getDesignObjectUrl();
      case BREADCRUMBS:
        return getLocation();
      case COMPATIBLE:
        return isCompatible();
      // Unreachable for the current constants; it guards against a constant added without a case.
      default:
        throw new IllegalArgumentException("Undefined column: " + column);
    }
  }
}
