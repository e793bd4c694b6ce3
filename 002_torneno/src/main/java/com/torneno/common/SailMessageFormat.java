package com.torneno.common;

import java.text.MessageFormat;

public class SailMessageFormat extends MessageFormat {

  public SailMessageFormat(String pattern) {
    super(pattern);
  }

  /**
   * Wraps literal text in double quotes and joins it to the format elements with " &amp; ",
   * so the formatted result reads as an expression.
   */
  @Override
  public void applyPattern(String pattern) {
    // Literal runs are quoted and joined to each top-level argument with " & ", so "Hi {0}!"
    // becomes "\"Hi \" & {0} & \"!\"" before MessageFormat parses it.
    boolean insideQuote = false;
    int braceCount = 0;
    StringBuilder replacementString = new StringBuilder();

    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);

      // Escape the first character by appending a quote if it isn't a curly brace
      if (i == 0) {
        if (c == '{') {
          braceCount++;
          replacementString.append(c);
          continue;
        } else {
          replacementString.append('"');
        }
      }

      // Inside a MessageFormat single-quoted section braces are literal, so they are copied
      // unchanged until the closing quote.
      if (insideQuote) {
        replacementString.append(c);
        insideQuote = c != '\'';
      } else {
        switch (c) {
          // Falls through to default on purpose, so the opening quote is still appended.
          case '\'':
            insideQuote = true;
          default:
            replacementString.append(c);
            break;

          case '{':
            // Only a top-level brace closes the literal run; nested braces stay inside the same
            // element.
            if (braceCount == 0)
              replacementString.append("\" & ");
            braceCount++;
            replacementString.append(c);
            break;

          case '}':
            braceCount--;
            replacementString.append(c);
            // No opening quote after the last element, since nothing follows it.
            if (braceCount == 0 && i < pattern.length() - 1)
              replacementString.append(" & \"");
            break;
        }
      }

      // Escape the last character by appending a quote if it isn't a curly brace
      if (i == pattern.length() - 1 && !(c == '}' && braceCount == 0))
        replacementString.append('"');
    }

    super.applyPattern(replacementString.toString());
  }
}
