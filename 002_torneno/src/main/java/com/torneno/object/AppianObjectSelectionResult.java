package com.torneno.object;

import com.torneno.core.data.Dictionary;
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

  /**
   * @return the objects of the page, each read through a facade over its properties
   */
  public AppianObjectListFacade getListFacade() {
    // Both methods of AppianObjectSelection set the results as a Dictionary[], which this cast
    // needs. Each call builds a new facade.
    return new AppianObjectListFacade((Dictionary[]) resultPage.getResults());
  }
}
