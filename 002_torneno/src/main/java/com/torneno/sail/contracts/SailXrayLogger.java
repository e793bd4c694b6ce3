package com.torneno.sail.contracts;

/**
 * The performance logging of interface evaluations.
 */
public interface SailXrayLogger {

  /**
   * How the submission of a form filled in offline ended.
   */
  enum OfflineFormSubmissionResult {
    /**
     * The three outcomes of a submission: it went through, it failed on a mismatch, or it failed
     * validation.
     */
    SUCCEEDED,
    MISMATCH_FAILURE,
    VALIDATION_FAILURE
  }
}
