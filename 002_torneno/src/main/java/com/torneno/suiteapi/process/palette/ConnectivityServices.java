package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @deprecated
 * This annotation is deprecated. Use the PaletteInfo annotation directly
 * instead of this ConnectivityServices annotation.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory=PaletteCategoryConstants.INTEGRATION_SERVICES,palette="Connectivity Services")
@Deprecated
public @interface ConnectivityServices
{
}
