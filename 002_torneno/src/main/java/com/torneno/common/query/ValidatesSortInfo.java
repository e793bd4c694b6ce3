package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.SortInfo;

import java.util.List;

/**
 * Implemented by query handlers that must reject sort requests on fields that should not be
 * exposed, before the query runs.
 */
public interface ValidatesSortInfo {
  /**
   * Validates list of sort info object to be used in subsequent querying operation. An implementor of
   * {@code ValidatesSortInfo} is responsible for encapsulating all fields that should be subject
   * to validation in order to protect legacy or forbidden supplier implementations from being exposed to the user.
   * @param sortInfos list of sort info objects to validate before use
   *
   * @throws InvalidParserArgumentException can be thrown to prevent invalid use of sort info object
   */
  void validateSortInfo(List<SortInfo> sortInfos);
}
