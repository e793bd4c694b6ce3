package com.torneno.core.expr.discovery;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.IdChain;
import com.torneno.core.expr.Lexer;
import com.torneno.core.expr.TokenCollection;
import com.torneno.core.expr.portable.common.Session;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds what expressions refer to without evaluating them: the references to the defined
 * identifiers, each as it is written, with the field path written after it ({@code address.city}).
 * A name that is called as a function is no reference.
 */
public final class Discovery {

  /**
   * Only static methods; no instance is ever made.
   */
  private Discovery() {
  }

  /**
   * @param session the session the expressions are read in
   * @param domain the domain of the defined identifiers, which an expression may also leave out
   * @param definedIds the identifiers whose references are found
   * @param expressions the expressions
   * @throws com.torneno.core.expr.exceptions.ExpressionRuntimeException if an expression can't be
   *         read
   */
  public static TopLevelDiscoveryBindings discover(Session session, Domain domain, Id[] definedIds, String[] expressions) {
    // A LinkedHashSet keeps the chains in the order first found and drops a chain equal to one
    // already held.
    Set<IdChain> chains = new LinkedHashSet<>();
    for (String expression : expressions) {
      TokenCollection tokens = Lexer.lexWithoutEvo(expression).getTokens();
      int i = 0;
      while (i < tokens.size()) {
        // A token that is not a defined identifier is passed over one at a time.
        if (!isDefined(tokens.get(i).getToken(), domain, definedIds)) {
          i++;
          continue;
        }
        List<Id> chain = new ArrayList<>();
        chain.add((Id) tokens.get(i).getToken());
        int j = i + 1;
        // The chain takes the Id tokens right after the start that have no domain; an Id with a
        // domain ends it.
        while (j < tokens.size() && tokens.get(j).getToken() instanceof Id && !((Id) tokens.get(j).getToken()).hasDomain()) {
          chain.add((Id) tokens.get(j).getToken());
          j++;
        }
        // A chain followed by "(" is a function call and is dropped; a chain at the end of the
        // tokens is kept.
        if (j >= tokens.size() || !"(".equals(tokens.get(j).getToken())) {
          chains.add(new IdChain(chain.toArray(new Id[0])));
        }
        // Resume after the whole chain, so its field names are never taken as references of their
        // own.
        i = j;
      }
    }
    return new TopLevelDiscoveryBindings(chains);
  }

  /**
   * True only for an Id whose domain is absent or is the given one, and whose name matches a
   * defined name, ignoring case.
   */
  private static boolean isDefined(Object token, Domain domain, Id[] definedIds) {
    if (!(token instanceof Id)) {
      return false;
    }
    Id id = (Id) token;
    // Domains are compared by identity, not equals.
    if (id.hasDomain() && id.getDomain() != domain) {
      return false;
    }
    for (Id defined : definedIds) {
      // A defined identifier with a null name never matches.
      if (defined.getName() != null && defined.getName().equalsIgnoreCase(id.getName())) {
        return true;
      }
    }
    return false;
  }
}
