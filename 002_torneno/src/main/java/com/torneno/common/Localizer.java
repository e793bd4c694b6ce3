/*
 * Declares setting a locale and localizing a message, or a named property of one bean or of an
 * array of beans.
 */
package com.torneno.common;

import java.util.Locale;

public interface Localizer {

  void setLocale(Locale l_);

  String localizeIfNecessary(String message_);

  void localizeBeanArrayProperty(Object[] beans_, String propertyName_);

  void localizeBeanProperty(Object bean_, String propertyName_);

}
