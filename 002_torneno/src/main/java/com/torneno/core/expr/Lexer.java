/*
 * Reads expression text left to right in one pass and turns it into a Lex of TokenText items.
 * lexWithoutEvo and safeLexWithoutEvo both run lex and differ only in what happens to an
 * ExpressionRuntimeException: the first rethrows it, the second ends the scan and keeps the tokens
 * read so far. Each token is built from the current character and, for dots, from the last token
 * already read. followsName checks that last token, and readName, unquote and error are shared by
 * the branches.
 */
package com.torneno.core.expr;

import java.util.ArrayList;
import java.util.List;

import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.portable.Type;

/**
 * Splits the text of an expression into tokens. Identifiers, with an optional domain as in
 * {@code fn!sum} and in single quotes when they hold other characters, become {@link Id}s; string
 * and number literals become values; operators and punctuation stay text. The dot between the
 * names of a field path (as in {@code ri!person.address.city}) only separates the names and is no
 * token of its own.
 */
public final class Lexer {
  /**
   * These are tried before the single characters, so "<=" becomes one token and not "<" followed
   * by "=".
   */
  private static final String[] TWO_CHAR_OPERATORS = {"<=", ">=", "<>", "->"};
  private static final String ONE_CHAR_OPERATORS = "+-*/^&=<>(){}[],:;!.%";

  private Lexer() {
  }

  /**
   * Lexes the expression; a null expression gives no tokens.
   *
   * @throws ExpressionRuntimeException if the text holds an unterminated string, name or comment,
   *     or a character that no token may hold
   */
  public static Lex lexWithoutEvo(String expression) {
    return lex(expression, false);
  }

  /**
   * Lexes the expression like {@link #lexWithoutEvo(String)} but does not fail: lexing stops at
   * the first error and the tokens read so far are kept.
   */
  public static Lex safeLexWithoutEvo(String expression) {
    return lex(expression, true);
  }

  private static Lex lex(String expression, boolean safe) {
    List<TokenText> tokens = new ArrayList<>();
    if (expression == null) {
      return new Lex(null, new TokenCollection(tokens));
    }
    int n = expression.length();
    int i = 0;
    while (i < n) {
      char c = expression.charAt(i);
      try {
        if (Character.isWhitespace(c)) {
          i++;
        } else if (c == '/' && i + 1 < n && expression.charAt(i + 1) == '*') {
          int end = expression.indexOf("*/", i + 2);
          if (end < 0) {
            throw error(expression, i, "unterminated comment");
          }
          i = end + 2;
        } else if (c == '"') {
          StringBuilder sb = new StringBuilder();
          int j = i + 1;
          while (true) {
            if (j >= n) {
              throw error(expression, i, "unterminated string");
            }
            char d = expression.charAt(j);
            if (d == '"') {
              // A doubled quote inside a string stands for one quote: the text "a""b" gives the
              // value a"b, and the scan goes on past both quotes.
              if (j + 1 < n && expression.charAt(j + 1) == '"') {
                sb.append('"');
                j += 2;
                continue;
              }
              break;
            }
            sb.append(d);
            j++;
          }
          // Here j is at the closing quote, so the token text keeps both quotes while the value
          // holds only the content.
          tokens.add(new TokenText(expression.substring(i, j + 1), Type.STRING.valueOf(sb.toString())));
          i = j + 1;
        } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(expression.charAt(i + 1))
            && !followsName(tokens))) {
          // A leading dot starts a number such as .5 only when no name, ")" or "]" comes before
          // it. Because of this, x.5 is read as x, "." and 5, not as x followed by 0.5.
          int j = i;
          while (j < n && Character.isDigit(expression.charAt(j))) {
            j++;
          }
          boolean decimal = false;
          // A fraction is read only when a digit follows the dot, so in "1." the dot is left for
          // the next token.
          if (j < n && expression.charAt(j) == '.' && j + 1 < n && Character.isDigit(expression.charAt(j + 1))) {
            decimal = true;
            j++;
            while (j < n && Character.isDigit(expression.charAt(j))) {
              j++;
            }
          }
          // The exponent is taken only when digits follow the optional sign. "2e5" gives the
          // double 200000.0, while in "2e" the e is left to be read as a name.
          if (j < n && (expression.charAt(j) == 'e' || expression.charAt(j) == 'E')) {
            int k = j + 1;
            if (k < n && (expression.charAt(k) == '+' || expression.charAt(k) == '-')) {
              k++;
            }
            if (k < n && Character.isDigit(expression.charAt(k))) {
              decimal = true;
              j = k;
              while (j < n && Character.isDigit(expression.charAt(j))) {
                j++;
              }
            }
          }
          String text = expression.substring(i, j);
          Object literal;
          if (!decimal) {
            // Values up to Integer.MAX_VALUE become integers, so "42" gives the integer 42. Larger
            // values become doubles, so "3000000000" gives 3.0E9.
            long l = Long.parseLong(text);
            literal = l <= Integer.MAX_VALUE ? Type.INTEGER.valueOf((int) l) : Type.DOUBLE.valueOf((double) l);
          } else {
            literal = Type.DOUBLE.valueOf(Double.valueOf(text));
          }
          tokens.add(new TokenText(text, literal));
          i = j;
        } else if (isNameStart(c) || c == '\'') {
          int j = readName(expression, i);
          // A domain prefix: name!name
          if (j < n && expression.charAt(j) == '!' && j + 1 < n
              && (isNameStart(expression.charAt(j + 1)) || expression.charAt(j + 1) == '\'')
              && Domain.fromPrefix(unquote(expression.substring(i, j))) != null) {
            // This branch is taken only when the prefix unquotes to a known Domain. For example,
            // fn!sum becomes one Id with domain FN and name sum, and the token text keeps the
            // written form, quotes included.
            int k = readName(expression, j + 1);
            String domain = unquote(expression.substring(i, j));
            String name = unquote(expression.substring(j + 1, k));
            tokens.add(new TokenText(expression.substring(i, k), new Id(Domain.fromPrefix(domain), name)));
            i = k;
          } else {
            // Text with no known prefix keeps the "!" as a separate token, so foo!bar lexes as Id
            // foo, "!" and Id bar.
            tokens.add(new TokenText(expression.substring(i, j), new Id((Domain) null, unquote(expression.substring(i, j)))));
            i = j;
          }
        } else if (c == '.' && followsName(tokens) && i + 1 < n
            && (isNameStart(expression.charAt(i + 1)) || expression.charAt(i + 1) == '\'')) {
          // The separator of a field path
          i++;
        } else {
          String op = null;
          for (String two : TWO_CHAR_OPERATORS) {
            if (expression.startsWith(two, i)) {
              op = two;
              break;
            }
          }
          if (op == null) {
            // A character that is in neither operator list, such as #, ends lexing with an error.
            if (ONE_CHAR_OPERATORS.indexOf(c) < 0) {
              throw error(expression, i, "unexpected character '" + c + "'");
            }
            op = String.valueOf(c);
          }
          tokens.add(new TokenText(op, op));
          i += op.length();
        }
      } catch (ExpressionRuntimeException e) {
        // In safe mode the failing token and all text after it are dropped.
        if (safe) {
          break;
        }
        throw e;
      }
    }
    return new Lex(expression, new TokenCollection(tokens));
  }

  /**
   * A ")" or "]" counts like a name, so in ri!list[1].field the dot after "]" is read as a path
   * separator.
   */
  private static boolean followsName(List<TokenText> tokens) {
    if (tokens.isEmpty()) {
      return false;
    }
    Object last = tokens.get(tokens.size() - 1).getToken();
    return last instanceof Id || ")".equals(last) || "]".equals(last);
  }

  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  /**
   * Returns the index just past the name. For a quoted name that index includes the closing quote,
   * and since there is no escape, a quoted name cannot hold a quote.
   */
  private static int readName(String expression, int start) {
    int n = expression.length();
    if (expression.charAt(start) == '\'') {
      int end = expression.indexOf('\'', start + 1);
      if (end < 0) {
        throw error(expression, start, "unterminated name");
      }
      return end + 1;
    }
    int j = start;
    while (j < n && (Character.isLetterOrDigit(expression.charAt(j)) || expression.charAt(j) == '_')) {
      j++;
    }
    return j;
  }

  /**
   * The text is shortened at both ends only when it starts with a quote, because readName ends a
   * quoted name at its closing quote.
   */
  private static String unquote(String name) {
    return name.length() >= 2 && name.charAt(0) == '\'' ? name.substring(1, name.length() - 1) : name;
  }

  private static ExpressionRuntimeException error(String expression, int position, String problem) {
    // The position is shown counting from 1, so an error at index 0 is reported at position 1.
    return new ExpressionRuntimeException("Cannot read the expression at position " + (position + 1) + ": " + problem
        + " (" + expression + ")");
  }
}
