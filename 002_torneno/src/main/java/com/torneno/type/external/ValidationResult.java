/*
 * Collects validation items in three groups (data source, mapping annotations and schema) and
 * answers whether none were found, whether a code occurs, and what the localized messages are.
 * Each group is a list owned by this object and exposed directly by its getter.
 */
package com.torneno.type.external;

import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class ValidationResult {
  private final List<ValidationItem> dataSourceValidationItems = new ArrayList<>();
  private final List<ValidationItem> mappingAnnotationsValidationItems = new ArrayList<>();
  private final List<ValidationItem> schemaValidationItems = new ArrayList<>();

  public ValidationResult() {
  }

  public ValidationResult(List<ValidationItem> dataSourceValidationItems,
                          List<ValidationItem> mappingAnnotationsValidationItems,
                          List<ValidationItem> schemaValidationItems) {
    // Items are copied into this object's own lists; a null argument leaves that group empty.
    if (dataSourceValidationItems != null) {
      this.dataSourceValidationItems.addAll(dataSourceValidationItems);
    }
    if (mappingAnnotationsValidationItems != null) {
      this.mappingAnnotationsValidationItems.addAll(mappingAnnotationsValidationItems);
    }
    if (schemaValidationItems != null) {
      this.schemaValidationItems.addAll(schemaValidationItems);
    }
  }

  public boolean isValid() {
    return dataSourceValidationItems.isEmpty() &&
    mappingAnnotationsValidationItems.isEmpty() &&
    schemaValidationItems.isEmpty();
  }

  /**
   * Returns the internal list itself, so items added by a caller change isValid and the messages.
   */
  public List<ValidationItem> getDataSourceValidationItems() {
    return dataSourceValidationItems;
  }

  public List<ValidationItem> getMappingAnnotationsValidationItems() {
    return mappingAnnotationsValidationItems;
  }

  public List<ValidationItem> getSchemaValidationItems() {
    return schemaValidationItems;
  }

  public String[] getLocalizedMessages(Locale locale, boolean includeValidationCode) {
    // Always has three entries in the fixed order data source, mapping annotations, schema; an
    // empty group gives an empty string.
    return new String[] {
        getLocalizedMessages(getDataSourceValidationItems(), locale, includeValidationCode),
        getLocalizedMessages(getMappingAnnotationsValidationItems(), locale, includeValidationCode),
        getLocalizedMessages(getSchemaValidationItems(), locale, includeValidationCode)
    };
  }

  public boolean containsValidationCode(final ValidationCode validationCode) {
    // Checks the groups in order and stops at the first that contains the code.
    return containsValidationCode(dataSourceValidationItems, validationCode) ||
           containsValidationCode(mappingAnnotationsValidationItems, validationCode) ||
           containsValidationCode(schemaValidationItems, validationCode);
  }

  private boolean containsValidationCode(final List<ValidationItem> validations, final ValidationCode validationCode) {
    final Set<ValidationCode> codes =  validations.stream().map(item -> item.getValidationCode())
        .filter(code -> code.equals(validationCode))
        .collect(Collectors.toSet());

    // Matching codes are collapsed into a set, so one or more matching items give size 1 and none
    // gives 0.
    return codes.size() == 1;
  }

  private String getLocalizedMessages(List<ValidationItem> validationItems, Locale locale, boolean includeValidationCode) {
    StringBuilder localizedMessages = new StringBuilder();

    for (ValidationItem vi : validationItems) {
      if(includeValidationCode) {
        // Each message is followed by a space, so messages a and b give "a b " with a trailing
        // space.
        localizedMessages.append(vi.getMessageWithValidationCode(locale) + " ");
      } else {
        localizedMessages.append(vi.getMessage(locale) + " ");
      }
    }

    return localizedMessages.toString();
  }
}
