/*
 * Request matcher that accepts a request when any of a fixed list of Ant-style path patterns
 * matches. Patterns are tried in the given order and checking stops at the first hit.
 */
package com.torneno.common.spring;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Matches a request if any of several Ant-style paths matches it.
 */
public class MultiPathRequestMatcher implements RequestMatcher {
  private final ImmutableList<AntPathRequestMatcher> antPathRequestMatcherList;

  /**
   * Rejects a null or empty iterable with IllegalArgumentException. Each path becomes its own
   * matcher, duplicates included, and the list cannot change afterwards.
   */
  public MultiPathRequestMatcher(Iterable<String> pathList) {
    Preconditions.checkArgument(pathList != null && !Iterables.isEmpty(pathList),
        "List of valid matching paths cannot be null or empty.");
    ImmutableList.Builder<AntPathRequestMatcher> builder = ImmutableList.builder();
    for (String path : pathList) {
      builder.add(new AntPathRequestMatcher(path));
    }
    this.antPathRequestMatcherList = builder.build();
  }

  @Override
  public boolean matches(HttpServletRequest request) {
    for (AntPathRequestMatcher antPathRequestMatcher : antPathRequestMatcherList) {
      if (antPathRequestMatcher.matches(request)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    // Appends the list's own rendering: the individual pattern matchers in brackets, separated by
    // commas.
    return "MultiPathRequestMatcher" + antPathRequestMatcherList;
  }
}
