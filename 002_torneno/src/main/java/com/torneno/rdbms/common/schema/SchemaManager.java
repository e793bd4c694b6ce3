package com.torneno.rdbms.common.schema;

import java.util.Collections;
import java.util.List;

/**
 * Changes the tables of a data store to fit its mapped entities.
 */
public interface SchemaManager {

  /**
   * The changes that can be made to the tables: make them (dropping those that exist first), or
   * bring them up to date with the mappings.
   */
  enum ModificationType {
    CREATE,
    UPDATE
  }

  /**
   * Drops the tables of the mapped entities.
   *
   * @throws SchemaModificationException if a statement failed
   */
  void dropSchema() throws SchemaModificationException;

  /**
   * Drops the tables of the mapped entities, going on past statements that fail.
   *
   * @return the failures
   */
  SchemaModificationErrors dropSchemaQuiet();

  /**
   * Drops and makes again the tables of the mapped entities, going on past statements that fail.
   *
   * @return the failures
   */
  SchemaModificationErrors dropCreateSchemaQuiet();

  /**
   * Makes the change to the tables, going on past statements that fail.
   *
   * @return the failures
   */
  SchemaModificationErrors modifySchemaQuiet(ModificationType modificationType);

  /**
   * The statements of a change to the tables that failed.
   */
  class SchemaModificationErrors {
    private final List<Exception> exceptions;

    public SchemaModificationErrors(List<Exception> exceptions) {
      // Null becomes an empty list, so hasErrors never meets null. A non-null list is wrapped
      // rather than copied, so later changes to it show through.
      this.exceptions = exceptions == null ? Collections.<Exception>emptyList() : Collections.unmodifiableList(exceptions);
    }

    public List<Exception> getExceptions() {
      return exceptions;
    }

    /**
     * True as soon as a single statement failed.
     */
    public boolean hasErrors() {
      return !exceptions.isEmpty();
    }

    @Override
    public String toString() {
      return exceptions.toString();
    }
  }

  /**
   * A change to the tables failed.
   */
  class SchemaModificationException extends Exception {
    private static final long serialVersionUID = 1L;

    private final SchemaModificationErrors errors;

    public SchemaModificationException(SchemaModificationErrors errors) {
      // The message lists every failure through the errors' toString.
      super("The schema could not be changed: " + errors);
      this.errors = errors;
    }

    public SchemaModificationErrors getErrors() {
      return errors;
    }
  }
}
