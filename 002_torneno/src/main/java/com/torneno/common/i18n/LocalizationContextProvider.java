package com.torneno.common.i18n;

import com.torneno.suiteapi.common.Provider;

/**
 * Provider of a {@link LocalizationContext}.
 */
public interface LocalizationContextProvider extends Provider<LocalizationContext> {
  
}
