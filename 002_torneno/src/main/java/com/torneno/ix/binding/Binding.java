package com.torneno.ix.binding;

/**
 * Binds the keys by which a package names objects to the keys of the objects on this server.
 *
 * @param <K> the key in the package
 * @param <V> the key on this server
 */
public interface Binding<K, V> {

  /**
   * @return the key on this server of the object named by the given key, or null if there is
   *         none
   */
  V get(K key);
}
