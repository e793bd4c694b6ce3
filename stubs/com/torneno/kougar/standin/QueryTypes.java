/*
 * Stands in for the query data types that the engine server holds among its system types
 * (namespace http://www.appian.com/ae/types/2009): Query, RecordQuery and their parts, as record
 * types with the fields that the query CDTs (com.torneno.type.cdt.Query ...) read. Part of the
 * engine stand-in, see TypeEngine.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The query system types, each with its list type.
 */
final class QueryTypes {
  static final String NAMESPACE = "http://www.appian.com/ae/types/2009";

  /**
   * The types and their fields: a field is "name:type", where type is a type of this list, a
   * system type (string, int, boolean, Variant) or either followed by [] for a list of it.
   */
  private static final String[][] TYPES = {
      {"SortInfo", "field:string", "ascending:boolean"},
      {"PagingInfo", "startIndex:int", "batchSize:int", "sort:SortInfo[]"},
      {"Column", "field:string", "alias:string", "visible:boolean"},
      {"Selection", "columns:Column[]"},
      {"AggregationColumn", "field:string", "alias:string", "visible:boolean", "isGrouping:boolean",
          "aggregationFunction:string", "groupingFunction:string"},
      {"Aggregation", "columns:AggregationColumn[]"},
      {"QueryFilter", "field:string", "operator:string", "value:Variant", "valueExpression:string"},
      {"Search", "searchQuery:string", "field:string"},
      {"LogicalExpression", "operator:string", "logicalExpressions:LogicalExpression[]", "filters:QueryFilter[]",
          "search:Search[]"},
      {"AggregationFilter", "filterTarget:Variant", "filterTargetType:string", "filters:LogicalExpression"},
      {"RecordAggregationColumn", "field:string", "alias:string", "visible:boolean", "isGrouping:boolean",
          "aggregationFunction:string", "groupingFunction:string", "filters:AggregationFilter[]"},
      {"RecordAggregation", "columns:RecordAggregationColumn[]"},
      {"Query", "selection:Selection", "aggregation:Aggregation", "logicalExpression:LogicalExpression",
          "filter:QueryFilter", "search:Search", "pagingInfo:PagingInfo"},
      {"RecordQuery", "selection:Selection", "aggregation:RecordAggregation", "logicalExpression:LogicalExpression",
          "filter:QueryFilter", "pagingInfo:PagingInfo"},
  };

  private static final Map<String, Long> SYSTEM = new HashMap<>();
  static {
    SYSTEM.put("string", AppianTypeLong.STRING);
    SYSTEM.put("int", AppianTypeLong.INTEGER);
    SYSTEM.put("boolean", AppianTypeLong.BOOLEAN);
    SYSTEM.put("Variant", AppianTypeLong.VARIANT);
    SYSTEM.put("string[]", AppianTypeLong.LIST_OF_STRING);
    SYSTEM.put("int[]", AppianTypeLong.LIST_OF_INTEGER);
    SYSTEM.put("boolean[]", AppianTypeLong.LIST_OF_BOOLEAN);
    SYSTEM.put("Variant[]", AppianTypeLong.LIST_OF_VARIANT);
  }

  private QueryTypes() {
  }

  /**
   * Gives each type and its list type an id of the engine and keeps them there.
   */
  static void addTo(TypeEngine engine) {
    Map<String, Long> ids = new HashMap<>(SYSTEM);
    for (String[] type : TYPES) {
      ids.put(type[0], engine.nextId());
      ids.put(type[0] + "[]", engine.nextId());
    }
    for (String[] type : TYPES) {
      Long id = ids.get(type[0]);
      Long listId = ids.get(type[0] + "[]");
      NamedTypedValue[] fields = new NamedTypedValue[type.length - 1];
      String[] namespaces = new String[type.length - 1];
      for (int i = 1; i < type.length; i++) {
        String[] field = type[i].split(":");
        fields[i - 1] = new NamedTypedValue(field[0], ids.get(field[1]));
        // the fields are unqualified XML elements
        namespaces[i - 1] = "";
      }
      Datatype dt = new Datatype();
      dt.setId(id);
      dt.setQualifiedName(new QName(NAMESPACE, type[0]));
      dt.setFlags(TypeEngine.FLAG_SYSTEM);
      dt.setFoundation(AppianTypeLong.RECORD);
      dt.setBase(AppianTypeLong.RECORD);
      dt.setList(listId);
      dt.setInstanceProperties(fields);
      dt.setTypeProperties(new NamedTypedValue[] {new NamedTypedValue("namespaces", AppianTypeLong.LIST_OF_STRING, namespaces)});
      engine.add(dt);

      Datatype list = new Datatype();
      list.setId(listId);
      list.setQualifiedName(new QName(NAMESPACE, "List of " + type[0]));
      list.setFlags(TypeEngine.FLAG_SYSTEM);
      list.setFoundation(AppianTypeLong.LIST);
      list.setBase(AppianTypeLong.LIST);
      list.setTypeof(id);
      list.setInstanceProperties(new NamedTypedValue[0]);
      engine.add(list);
    }
  }
}
