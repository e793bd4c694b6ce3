package com.torneno.object.versions;

/**
 * The version histories of the design objects, given to the services of the design objects that
 * keep one.
 */
public class DesignObjectVersionService {
}
