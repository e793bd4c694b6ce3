/*
 * Holds the name of a called function, its parameter trees and, for keyword calls, their keywords.
 * A null tree array becomes an empty one. The getters return copies of the arrays, so changing a
 * returned array leaves the held one as it was.
 */
package com.torneno.core.expr.tree;

import java.io.Serializable;
import java.util.Arrays;

import com.torneno.core.expr.Tree;

/**
 * The parameters of a function call: the parameter trees and, for keyword calls, their keywords.
 */
public final class Args implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final Tree[] trees;
  private final String[] keywords;

  private Args(String name, Tree[] trees, String[] keywords) {
    this.name = name;
    this.trees = trees == null ? new Tree[0] : trees;
    // Keywords stay null for positional calls, and getKeywords then returns null rather than an
    // empty array.
    this.keywords = keywords;
  }

  public static Args newInstance(String name, Tree... trees) {
    return new Args(name, trees, null);
  }

  public static Args newInstance(String name, Tree[] trees, String[] keywords) {
    return new Args(name, trees, keywords);
  }

  public String getName() {
    return name;
  }

  public Tree[] getTrees() {
    return trees.clone();
  }

  public String[] getKeywords() {
    return keywords == null ? null : keywords.clone();
  }

  public int size() {
    return trees.length;
  }

  /**
   * The same call with other parameter trees.
   */
  public Args withTrees(Tree[] newTrees) {
    // Keeps the name and keywords; a null newTrees gives a call with no trees.
    return new Args(name, newTrees, keywords);
  }

  @Override
  public String toString() {
    // Uses each tree's toString, for example "sum[a, b]" for a call named sum with two trees.
    return name + Arrays.toString(trees);
  }
}
