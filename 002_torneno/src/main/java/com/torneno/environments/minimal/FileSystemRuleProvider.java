package com.torneno.environments.minimal;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.environment.CacheRuleProvider;
import com.torneno.core.expr.rule.Rule;

import java.nio.file.Path;

/**
 * The source of the rules kept as files in a directory, used when the code runs outside the app server;
 * the expression engine that reads them is not part of this installation, so it finds none.
 */
public class FileSystemRuleProvider implements CacheRuleProvider {
  private final Path directory;

  public FileSystemRuleProvider(Path directory) {
    this.directory = directory;
  }

  @Override
  public Rule getRuleById(Id id) {
    // This is always null: whatever the id, no rule is read from the directory.
    return null;
  }
}
