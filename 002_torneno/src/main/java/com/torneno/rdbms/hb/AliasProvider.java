package com.torneno.rdbms.hb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The aliases of the associations that the criteria of one query join, by the path of
 * properties that leads to each: a path is given its alias once and keeps it.
 */
public class AliasProvider {
  private final Map<List<String>, String> aliases = new HashMap<>();

  /**
   * @return the alias of the path, or null if it has none yet
   */
  public String getAlias(List<String> path) {
    // The list is a map key, so a path equal element by element finds the same alias.
    return aliases.get(path);
  }

  /**
   * Gives the path a new alias, which no other path of this provider has.
   *
   * @return the alias
   */
  public String generateAlias(List<String> path) {
    // The alias is "a" and the number of paths so far: the third path gets "a2_". It stays unique
    // only while each path is given one alias, so check getAlias first.
    String alias = "a" + aliases.size() + "_";
    // Copied, so later changes to the caller's list can't alter the key.
    aliases.put(new ArrayList<>(path), alias);
    return alias;
  }
}
