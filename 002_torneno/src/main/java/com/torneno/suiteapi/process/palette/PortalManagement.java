package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @deprecated
 * This annotation is deprecated. Use the PaletteInfo annotation directly
 * instead of this PortalManagement annotation.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory=PaletteCategoryConstants.APPIAN_SMART_SERVICES, palette="Portal Management")
@Deprecated
public @interface PortalManagement {}
