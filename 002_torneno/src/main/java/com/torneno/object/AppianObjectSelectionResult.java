package com.torneno.object;

import com.torneno.suiteapi.common.ResultPage;

/**
 * The properties of the design objects of a selection: a page with one dictionary of the
 * properties, by parameter name, for each object.
 */
public class AppianObjectSelectionResult {
  private final ResultPage resultPage;

  AppianObjectSelectionResult(ResultPage resultPage) {
    this.resultPage = resultPage;
  }

  public ResultPage getResultPage() {
    return resultPage;
  }
}
