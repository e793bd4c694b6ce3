package com.torneno.rules.actions;

import com.torneno.record.persistence.RecordTypeView;

/**
 * How much of the objects that a typed value refers to is read when the value is made from what a
 * user entered.
 */
public enum TypedVariableView {
  /** The objects' identity. */
  DEFAULT(RecordTypeView.Summary);

  private final RecordTypeView recordTypeView;

  /**
   * Each view fixes how much of a record type is read; DEFAULT reads only the summary.
   */
  TypedVariableView(RecordTypeView recordTypeView) {
    this.recordTypeView = recordTypeView;
  }

  /**
   * @return how much of a record type definition is read
   */
  public RecordTypeView toRecordTypeView() {
    return recordTypeView;
  }
}
