/*
 * Implements AtomEntry with a given error title and body text, the fixed id "error-id", a modified
 * time of epoch zero and no authors, so a failure can be carried as an entry.
 */
package com.torneno.tempo.common;

import java.sql.Timestamp;
import java.util.Set;

public class ErrorAtomEntry implements AtomEntry {

  private final String errorText;
  private final String errorTitle;

  public ErrorAtomEntry(String errorTitle, String errorText) {
    this.errorTitle = errorTitle;
    this.errorText = errorText;
  }
  
  @Override
  public String getUniqueId() {
    return "error-id";
  }

  @Override
  public Timestamp getModifiedTime() {
    return new Timestamp(0);
  }

  @Override
  public Set<Author> getAuthors() {
    return NO_AUTHORS;
  }

  @Override
  public String getBodyText() {
    return errorText;
  }

  @Override
  public String getTitle() {
    return errorTitle;
  }
}
