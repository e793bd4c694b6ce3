package com.torneno.suiteapi.common;

import com.torneno.common.mapreduce.KeyValue;
import com.torneno.kougar.mapper.exceptions.ConversionException;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.process.analytics2.service.PartialResult;
import com.torneno.process.analytics2.service.ReportResultPageRows;
import com.torneno.process.analytics2.service.ReportResultPageRows.AbstractRow;
import com.torneno.process.analytics2.service.ReportResultPageRows.GroupRow;
import com.torneno.process.analytics2.service.ReportResultPageRows.GroupRowKey;
import com.torneno.process.analytics2.service.ReportResultPageRows.Row;
import com.torneno.process.analytics2.service.ReportResultPageRows.RowMetadata;
import com.torneno.process.security.Permissions;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.util.AppianPropertyDescriptor;
import com.torneno.util.PropertyDescriptorStore;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A ReturnConverter that builds a {@link Result} from the dictionary tuples
 * returned by the backend.
 */
@Deprecated
public class ResultPageReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary {

  private final static String LOG_NAME = ResultPageReturnConverter.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);

  private final static String CLASSES_ATTRIBUTE = "CLASSES";
  private final static String INDICES_ATTRIBUTE = "INDICES";
  private final static String RESULT_PROPERTY = "results";
  private final static String ROWS_PROPERTY = "rows";
  private final static String GROUPROWS_PROPERTY = "groupRows";

  @Override
  public Class getConversionClass() {
    return Result.class;
  }

  /**
   * Converts the given tuples into a new instance of the target class.
   *
   * @param targetClass The class to which the data are converted.
   * @param tuples The KeyValue list against which the data are converted.
   * @param conversionMap The ReturnConversionMap
   * @return The instance of the target class filled from the tuples.
   * @throws ReturnException Any exception raised during the conversion
   */
  @Override
  public Object convert(final Class targetClass, List tuples, final ReturnConversionMap conversionMap) throws ReturnException {
    boolean isDebug = LOG.isDebugEnabled();
    try {
      // Each tuple is an Object[] whose first element names the target property and whose second
      // holds the raw value; "results" tuples also carry an attribute collection at index 2.
      final int n = tuples.size();
      Object output = targetClass.newInstance();
      for (int i = 0; i < n; i++) {
        try {
          Object[] tuple = (Object[]) tuples.get(i);
          String field = (String) tuple[0];
          String property = field;
          if (isDebug) {
            LOG.debug("converting column <" + field + ">");
          }
          // "groupRows" data is stored through the "rows" setter, so a Result holds either plain
          // rows or group rows in the same property, whichever tuple comes last.
          if (GROUPROWS_PROPERTY.equals(field)) {
            //groupRows are written to the rows property
            property = ROWS_PROPERTY;
          }
          //property descriptor in targetClass
          AppianPropertyDescriptor pd = PropertyDescriptorStore.getPropertyDescriptor(targetClass, property);
          Object convertedPropertyValue = null;
          // Fields with no matching property on the target class are skipped silently rather than
          // failing the conversion.
          if (null != pd) {
            // The special cases test the original field name, not the remapped property, so
            // "groupRows" still reaches the group-row converter after being redirected to "rows".
            if (RESULT_PROPERTY.equals(field)) {
              convertedPropertyValue = convertObjectsfromAttributes(tuple, conversionMap);
            } else if (ROWS_PROPERTY.equals(field)) {
              //convert the rows
              convertedPropertyValue = convertedRows(tuple, conversionMap);
            } else if (GROUPROWS_PROPERTY.equals(field)) {
              //convert the groupRows
              convertedPropertyValue = convertedGroupRows(tuple, conversionMap);
            } else {
              convertedPropertyValue = conversionMap.convert(pd.getCachedPropertyType(), tuple[1]);
            }
            pd.getCachedWriteMethod().invoke(output, convertedPropertyValue);
          }
        } catch (ConversionException e) {
          LOG.error(e, e);
          throw e;
        }
      }

      return output;
    } catch (Exception e) {
      LOG.error(e, e);
      throw new ReturnException(targetClass, tuples, conversionMap, e);
    }
  }

  String DATA = "data";
  String ROW_METADATA = "rowMetadata";

  /**
   * Converts the rows Result:
   * <ul>
   * <li>data: (Object[])
   * <ul><li>(Object[]): values </li></ul>
   * </li>
   * <li>rowMetadata: (Object[])
   * <ul><li>(List): fields </li>
   * <li> permissions</li>
   * <li> mutablePriority</li>
   * <li> favorite</li>
   * <li> version</li>
   * <li> process_status</li>
   * <li> task_status</li>
   * </ul>
   * </li>
   * </ul>
   *
   * @param tuple The tuple holding the rows
   * @param m The ReturnConversionMap
   * @return The converted rows
   * @throws Exception If an unknown field is found
   */
  private ReportResultPageRows.Row[] convertedRows(Object[] tuple, final ReturnConversionMap m) throws Exception {

    final List results = (List) tuple[1];
    // An empty list yields an empty array, never null, so callers can iterate without a null
    // check.
    if (1 > results.size()) {
      // Empty list
      return new Row[0];
    }

    Object[] data = new Object[0];
    Object[] rowmdt = new Object[0];

    // Sections may arrive in any order; a repeated section overwrites the earlier one, and any
    // other name aborts the whole conversion.
    for (int k = 0; k < results.size(); k++) {
      Object[] o = (Object[]) results.get(k);
      if (DATA.equals(o[0])) {
        data = (Object[]) o[1];
      } else if (ROW_METADATA.equals(o[0])) {
        rowmdt = (Object[]) o[1];
      } else {
        throw new Exception("Row: Invalid Field in comming from the backend");
      }
    }

    // Row count comes from the data section, and rowMetadata is indexed in step with it, so the
    // backend must send at least as many metadata entries as data rows or the loop fails with an
    // index error.
    Row[] rows = new Row[data.length];
    for (int i = 0; i < data.length; i++) {
      Row row = new Row();
      row.setRowMetadata(convertRowMetadata((List) rowmdt[i], m));
      convertRow(row, (Object[]) data[i], m);
      rows[i] = row;
    }

    return rows;
  }

  /**
   * Fills the row with the converted cell values.
   *
   * @param row The row to be filled
   * @param cells The Object[] from which the data are extracted.
   * @param m The ReturnConversionMap
   * @throws Exception If something went wrong...
   */
  private void convertRow(AbstractRow row, Object[] cells, final ReturnConversionMap m) throws Exception {
    // Dont handle ROW_METADATA and data which are already managed by the caller
    for (int i = 0; i < cells.length; i++) {
      // Each cell is a [columnName, value] pair; the value is converted to a TypedValue before
      // being stored under the column name.
      Object[] kv = (Object[]) cells[i];
      // Assume value/TypedValue is already in the flatten namespace...
      row.put(kv[0], m.convert(TypedValue.class, kv[1]));
    }
  }

  /**
   * Converts the RowMetadata
   *
   * @param rowmdts The List from which the data are extracted.
   * @param m The ReturnConversionMap
   * @return The RowMetadata to be used later.
   * @throws Exception If something went wrong...
   */
  private RowMetadata convertRowMetadata(List rowmdts, final ReturnConversionMap m) throws Exception {
    RowMetadata mdt = new RowMetadata();
    // Every entry is [name, value] except permissions, which also carries a class name at index 2
    // used to pick the conversion target.
    for (Object rowmdt : rowmdts) {
      Object[] keyValue = (Object[]) rowmdt;

      if ("permissions".equals(keyValue[0])) {
        mdt.setPermissions((Permissions) m.convert(getClassFromString((String) keyValue[2]), keyValue[1]));
      } else if ("mutablePriority".equals(keyValue[0])) {
        mdt.setMutablePriority((Boolean) m.convert(Boolean.class, keyValue[1]));
      } else if ("favorite".equals(keyValue[0])) {
        mdt.setFavorite((Boolean) m.convert(Boolean.class, keyValue[1]));
      } else if ("version".equals(keyValue[0])) {
        mdt.setVersion(((String) keyValue[1]));
      } else if ("process_status".equals(keyValue[0])) {
        // Status values are cast, not converted, so the backend must already send Integer objects
        // here.
        mdt.setProcess_status((Integer) keyValue[1]);
      } else if ("task_status".equals(keyValue[0])) {
        mdt.setTask_status((Integer) keyValue[1]);
      } else {
        throw new Exception("RowMetadata: Invalid Field in comming from the backend");
      }

    }

    return mdt;
  }

  /**
   * Converts the GroupRowKey data
   *
   * @param keyElements The Object[] of key/value pairs making up the key.
   * @param m The ReturnConversionMap
   * @return The GroupRowKey
   * @throws Exception If something went wrong...
   */
  private GroupRowKey convertGroupRowKey(Object keyElements, final ReturnConversionMap m) throws Exception {
    Object[] elements = (Object[]) keyElements;
    // Key order follows the backend order of the group elements.
    KeyValue<String, TypedValue>[] kvs = new KeyValue[elements.length];
    for (int i = 0; i < elements.length; i++) {
      Object[] kv = (Object[]) elements[i];
      // Assume value/TypedValue is already in the flatten namespace...
      kvs[i] = new KeyValue(kv[0], m.convert(TypedValue.class, kv[1]));
    }
    GroupRowKey mdt = new GroupRowKey(kvs);
    return mdt;
  }

  /**
   * Converts the PartialResult for each key.
   *
   * @param row The row to be filled up
   * @param cells The Object[] from which the data are extracted.
   * @param m The ReturnConversionMap
   * @throws Exception If something went wrong...
   */
  private void convertGroupRow(GroupRow row, Object[] cells, final ReturnConversionMap m) throws Exception {
    // Dont handle ROW_METADATA, data and groupElements which are already managed by the caller
    for (int i = 0; i < cells.length; i++) {
      // Cells are [key, value] pairs; values become PartialResult instances, such as aggregates
      // for the group.
      Object[] kv = (Object[]) cells[i];
      PartialResult partialResult = (PartialResult) m.convert(PartialResult.class, kv[1]);
      row.put((String) kv[0], partialResult);
    }
  }
  String GROUP_KEY = "groupKey";
  String GROUP_ELEMENTS = "groupElements";

  /**
   * Converts the GroupRows Result:
   * <ul>
   * <li>data: (Object[])
   * <ul><li>(Object[]): key/PartialResult pairs </li></ul>
   * </li>
   * <li>rowMetadata: (Object[])
   * <ul><li>(List): fields </li>
   * <li> permissions</li>
   * <li> mutablePriority</li>
   * <li> favorite</li>
   * <li> version</li>
   * <li> process_status</li>
   * <li> task_status</li>
   * </ul>
   * </li>
   * <li>groupElements: (Object[])
   * <ul>
   * <li>(Object[]): key/value pairs of the group key</li>
   * </ul>
   * </li>
   * </ul>
   *
   * @param tuple The tuple holding the group rows
   * @param m The ReturnConversionMap
   * @return The converted group rows
   * @throws Exception If an unknown field is found
   */
  private GroupRow[] convertedGroupRows(Object[] tuple, final ReturnConversionMap m) throws Exception {

    final List results = (List) tuple[1];
    if (1 > results.size()) {
      // Empty list
      return new GroupRow[0];
    }

    Object[] data = new Object[0];
    Object[] rowmdt = new Object[0];
    Object[] groupElements = new Object[0];

    for (int k = 0; k < results.size(); k++) {
      Object[] o = (Object[]) results.get(k);
      if (DATA.equals(o[0])) {
        data = (Object[]) o[1];
      } else if (ROW_METADATA.equals(o[0])) {
        rowmdt = (Object[]) o[1];
      } else if (GROUP_ELEMENTS.equals(o[0])) {
        groupElements = (Object[]) o[1];
      } else {
        throw new Exception("GroupRow: Invalid Field in comming from the backend");
      }
    }

    // Group count is taken from groupElements, not from data; data and rowMetadata must each have
    // at least that many entries.
    int length = groupElements.length;
    GroupRow[] groupRows = new GroupRow[length];
    for (int i = 0; i < length; i++) {
      GroupRowKey grk = convertGroupRowKey(groupElements[i], m);
      GroupRow groupRow = new GroupRow(grk);
      groupRow.setRowMetadata(convertRowMetadata((List) rowmdt[i], m));
      convertGroupRow(groupRow, (Object[]) data[i], m);
      groupRows[i] = groupRow;
    }

    return groupRows;
  }

  /**
   * Conversion from a null value.
   *
   * @param targetClass The class to which the data are converted.
   * @param m The ReturnConversionMap
   * @return Always null
   */
  @Override
  public Object convert(Class targetClass, ReturnConversionMap m) {
    return null;
  }

  /**
   * Converts the results using the CLASSES and INDICES attributes of the tuple.
   * With a single class the converted object is returned directly; otherwise an
   * Object[] is returned where each converted value is placed at its index.
   *
   * @param tuple The tuple to be converted
   * @param conversionMap The ReturnConversionMap corresponding to the reference
   * @return The converted results, or null if no CLASSES attribute is present
   */
  private Object convertObjectsfromAttributes(Object[] tuple, final ReturnConversionMap conversionMap) throws Exception {
    int nResults = 0;
    String[] refs = null;
    int[][] index = null;

    // Attribute index 2 holds [name, value] pairs; only CLASSES and INDICES are read, others are
    // ignored.
    Object[] attributes = ((Collection) tuple[2]).toArray();
    // Figure out the classes if any and indices
    for (int i = 0; i < attributes.length; i++) {
      Object[] attribute = (Object[]) attributes[i];
      if (CLASSES_ATTRIBUTE.equals(attribute[0])) {
        refs = (String[]) attribute[1];
        // With one class the first value is converted and returned at once, even if INDICES
        // appears later, so the result is a single object rather than an array.
        if (refs.length == 1) {
          return conversionMap.convert(getClassFromString(refs[0]), ((Object[]) tuple[1])[0]);
        }
      } else if (INDICES_ATTRIBUTE.equals(attribute[0])) {
        Object[] indexArray = (Object[]) attribute[1];
        index = new int[indexArray.length][];
        for (int j = 0; j < indexArray.length; j++) {
          index[j] = (int[]) indexArray[j];
          // nResults is the total slot count across all classes, e.g. index arrays {0,2} and {1}
          // give 3 slots.
          nResults += index[j].length;
        }
      }
    }

    // No CLASSES attribute means there is nothing to convert, which is reported as null rather
    // than as an error.
    if (null == refs) {
      return null;
    } else if (nResults <= 0) {
      LOG.error("No <INDICES> attribute specified for the ResultPage conversion");
      throw new Exception("No <INDICES> attribute specified for the ResultPage conversion");
    }

    Object[] results = new Object[nResults];

    if (index != null) {
      //indices and classes: run a loop over the multi references
      for (int i = 0; i < refs.length; i++) {
        // This allocation is replaced by the conversion result on the next line; the converted
        // array's length decides how many slots are filled.
        Object[] row = new Object[index[i].length];
        row = (Object[]) conversionMap.convert(getClassFromString(refs[i]), ((Object[]) tuple[1])[i]);
        //copy all elements into the big results (flatten)
        for (int j = 0; j < row.length; j++) {
          // Values of class i are scattered into their listed positions, e.g. index {0,2} places
          // the two converted values at slots 0 and 2, interleaving results of different classes.
          results[index[i][j]] = row[j];
        }
      }
    }

    return results;
  }

}
