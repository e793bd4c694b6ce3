package com.torneno.suiteapi.process.analytics2;

import com.torneno.process.design.validation.Error;
import com.torneno.process.design.validation.Errors;
import com.torneno.services.ServiceContext;
import com.torneno.util.BundleUtils;

import java.util.ResourceBundle;

/**
 * Collects the validation errors of a process report as messages that can be
 * displayed to the user.
 */
public class ReportValidator
{

  // Report errors
  public static final int ERROR_NO_REPORT_NAME = 1;
  public static final int ERROR_NO_COLUMN_AGGREGATION = 2;
  public static final int ERROR_NO_COLUMNS = 3;
  public static final int ERROR_NO_VIEWABLE_COLUMNS = 4;
  public static final int ERROR_NO_FILTER_VALUE = 5;
  public static final int ERROR_NO_DRILL_PATH_TYPE = 6;
  public static final int ERROR_NO_CUSTOM_TOOLBAR_PATH = 7;

  /**
   * Appends errors in a fixed order: columns, name, toolbar, grouping, filters, then drill paths.
   * Assumes the display, data, columns array and quick filter arrays are non-null past the first
   * check.
   */
  private static void validateReport(ProcessReport report_, Errors e)
  {
    ReportDisplay display = report_.getDisplay();
    ReportData data = report_.getData();

    // Are there any columns?
    if (data.getColumns() == null || data.getColumns().length == 0) {
      e.addError(new Error(ERROR_NO_COLUMNS));
    } // Are there any columns to show?
    else {
      boolean hasVisible = false;
      // Stops at the first shown column; one is enough to pass.
      for (int i = 0; i < data.getColumns().length; i++) {
        if (data.getColumns()[i].getShow()) {
          hasVisible = true;
          break;
        }
      }
      if (!hasVisible) {
        e.addError(new Error(ERROR_NO_VIEWABLE_COLUMNS));
      }
    }
    // Does the report have a display name?
    String name = display.getName();
    if ((name == null) || (name.equals(""))) {
      e.addError(new Error(ERROR_NO_REPORT_NAME));
    }

    // is the custom toolbar path for the report set?
    String customToolbarPath = display.getCustomToolbar();
    // A path made only of whitespace counts as missing, but only when the custom toolbar is
    // switched on.
    if (display.isUseCustomToolbar() && (customToolbarPath == null || customToolbarPath.trim().length() <= 0)) {
      e.addError(new Error(ERROR_NO_CUSTOM_TOOLBAR_PATH));
    }
    // Not only a check: this rewrites aggregation and format tokens on the columns, so validating
    // a report changes it.
    validateGrouping(data.getColumns(), e);

    // And validate any filters
    validateFilters(data, data.getBaseFilters(), e);
    // Every item of every quick filter is validated the same way as the base filters.
    for (int i = 0; i < data.getQuickFilters().length; i++) {
      for (int j = 0; j < data.getQuickFilters()[i].getItems().length; j++) {
        validateFilters(data, data.getQuickFilters()[i].getItems()[j].getFilters(), e);
      }
    }

    for (int i = 0; i < data.getColumns().length; i++) {
      DrillPath c = data.getColumns()[i].getDrillPath();
      // A drill path without a link type is only an error when it is enabled.
      if (c != null && c.getEnabled() && c.getLinkType() == null) {
        e.addError(new Error(ERROR_NO_DRILL_PATH_TYPE, new String[] { data.getColumns()[i].getName() }));
      }
    }

  }

  /**
   * Only simple column filters are checked; other filter kinds pass untouched.
   */
  private static void validateFilters(ReportData data, Filter[] filters, Errors e)
  {
    for (int i = 0; i < filters.length; i++) {
      if (filters[i] instanceof SimpleColumnFilter) {
        SimpleColumnFilter f = (SimpleColumnFilter) filters[i];

        // A simple column filter needs a value to compare against
        if (f.getConstant() == null || f.getConstant().getValue() == null) {
          // The message names the column, so the filter's local id must resolve to a column of the
          // report.
          e.addError(new Error(ERROR_NO_FILTER_VALUE, new String[] { data.getColumnByLocalId(f.getColumnLocalId()).getName() }));
        }
      }
    }
  }

  /**
   * When some columns are grouped and some are not, every ungrouped column needs an aggregation.
   * When all or none are grouped, all aggregations are cleared. An empty column array takes
   * neither branch.
   */
  private static void validateGrouping(Column[] columns, Errors e)
  {
    boolean oneTrue = false;
    boolean oneFalse = false;
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getGroup()) {
        oneTrue = true;
      } else {
        oneFalse = true;
      }
    }
    for (int i = 0; i < columns.length; i++) {
      Column c = columns[i];
      if ((oneTrue && oneFalse)) { // give every ungrouped column an aggregation
        if (c.getColumnAggregationFunction() == null && !c.getGroup()) {
          // Saves the format token once, before it is replaced by "number", so it can be restored
          // later.
          if (c.getLastFormatToken() == null) {
            c.setLastFormatToken(c.getFormatToken());
          }
          c.setColumnAggregationFunction(new Integer(24));
          c.setFormatToken("number");
        }
        //Track the last aggregation
        if (!c.getGroup()) {
          c.setLastAggregateToken(c.getFormatToken());
        }
        //Track the last formatting
        else {
          c.setLastFormatToken(c.getFormatToken());
        }
      } else {//reset all aggregations
        // Reached when all columns are grouped or all are ungrouped, so no aggregation applies.
        c.setColumnAggregationFunction(null);
        //Track the last formatting
        c.setLastFormatToken(c.getFormatToken());

      }
    }
  }

  /**
   * Entry point for validating reports
   * 
   * @param report_ the report to validate
   * @param sc_ the service context whose locale is used for the messages
   * @return An array of error message strings, ready to be displayed
   */
  public static String[] validate(ProcessReport report_, ServiceContext sc_)
  {
    Errors e = new Errors();
    validateReport(report_, e);
    // Returns an empty array rather than null when there are no errors.
    if (e.isEmpty()) {
      return new String[0];
    } else {
      // Get the array of errors
      Error[] errorArray = e.getErrors();

      String[] messages = new String[errorArray.length];

      // The bundle name comes from this class's name and the caller's locale.
      ResourceBundle bundle = BundleUtils.getBundle("text.java." + ReportValidator.class.getName(), sc_.getLocale());
      // convert the error codes to localized messages
      for (int i = 0; i < errorArray.length; i++) {
        // Message keys take the form "errors.code.<n>", e.g. "errors.code.3" for ERROR_NO_COLUMNS,
        // filled with the error's tokens.
        String text = BundleUtils.getText(bundle, "errors.code." + errorArray[i].getErrorCode(), errorArray[i].getTokens());
        messages[i] = text;
      }
      return messages;
    }
  }
}
