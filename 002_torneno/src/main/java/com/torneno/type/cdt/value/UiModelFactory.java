package com.torneno.type.cdt.value;

import com.torneno.type.IsValue;

/**
 * Interface for defining specific factories for converting IsValues to UI models.
 */
public interface UiModelFactory {

  /**
   * Returns the input converted to whatever model type the caller expects; the cast is unchecked,
   * so a wrong T fails only where the result is used.
   */
  public <T> T create(IsValue isValue);
}
