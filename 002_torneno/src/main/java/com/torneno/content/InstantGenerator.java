package com.torneno.content;

/**
 * Gives the instants that the portals' file uploads are stamped with (a bean, so that another
 * source of time can replace it). Nothing in the code asks it for an instant yet, so it declares no
 * operations.
 */
public interface InstantGenerator {
}
