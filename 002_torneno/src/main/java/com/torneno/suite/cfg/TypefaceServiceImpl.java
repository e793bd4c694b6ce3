package com.torneno.suite.cfg;

import com.torneno.common.monitoring.TypefaceStats;

import java.util.List;

/**
 * The typefaces of the site, kept with its branding: the custom typefaces that administrators added
 * (CUSTOM_TYPEFACES, a list of names) and the typeface in use (TYPEFACE).
 */
public class TypefaceServiceImpl implements TypefaceService {

  private final CustomBrandingConfiguration brandingConfiguration;

  public TypefaceServiceImpl(CustomBrandingConfiguration brandingConfiguration) {
    this.brandingConfiguration = brandingConfiguration;
  }

  @Override
  public TypefaceStats getTypefaceStats() {
    List<Object> customTypefaces = brandingConfiguration.getList("CUSTOM_TYPEFACES");
    String typeface = brandingConfiguration.getString("TYPEFACE", null);
    // Counts all custom typefaces. The second value is true only when the current typeface is in
    // that list, compared with equals, so case must match exactly.
    return new TypefaceStats(customTypefaces.size(), typeface != null && customTypefaces.contains(typeface));
  }
}
