/*
 * StrutsConfig subtype that TilesPlugin fetches by class for definition file paths.
 */
package com.torneno.common.struts;

public class TilesConfig extends StrutsConfig {
}
