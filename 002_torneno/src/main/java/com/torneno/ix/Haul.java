package com.torneno.ix;

/**
 * The import and export of the objects of one type, known on a server by ids of type I and across
 * servers by uuids of type U.
 *
 * @param <I> the id type
 * @param <U> the uuid type
 */
public abstract class Haul<I, U> {
}
