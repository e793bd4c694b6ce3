/*
 * Parses a template once into literal text and expressions and uses that parse both ways. Expand
 * walks the parts, copying literals and letting each Expression write its defined variables with
 * its operator's prefix, separator and encoding. Match runs a regex built from the same parts and
 * reads each capture group back into a named, decoded value. The order in which toRegex adds
 * capture groups is the order in which match consumes them, so the two must change together.
 */
package com.appian.uri;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link UriTemplate} parsed into its literal parts and its expressions. The operators are
 * those of RFC 6570 level 3: simple, "+", "#", ".", "/", ";", "?" and "&amp;". A value that is a
 * collection or an array expands as a list, its elements joined with commas.
 */
final class UriTemplateImpl implements UriTemplate {
  /**
   * encode always copies these characters as they are; RESERVED ones are copied only for the '+'
   * and '#' operators, and any other byte becomes a %XX triplet.
   */
  private static final String UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~";
  private static final String RESERVED = ":/?#[]@!$&'()*+,;=";

  private final String template;
  /** Each part is a literal String or an Expression. */
  private final ImmutableList<Object> parts;
  /**
   * Compiled once from parts; its capture groups line up with the walk over parts in match.
   */
  private final Pattern pattern;

  UriTemplateImpl(String template) {
    this.template = Preconditions.checkNotNull(template);
    // parse must run before toRegex, which reads parts; a malformed template throws
    // UriParseException here, so no unparsed template is ever built.
    this.parts = parse(template);
    this.pattern = Pattern.compile(toRegex());
  }

  @Override
  public String expand(String name, Object value) {
    return expand(Collections.singletonMap(name, value));
  }

  @Override
  public String expand(Map<String, ?> values) {
    StringBuilder sb = new StringBuilder();
    for (Object part : parts) {
      if (part instanceof String) {
        sb.append(part);
      } else {
        ((Expression) part).expand(values, sb);
      }
    }
    return sb.toString();
  }

  @Override
  public Map<String, Object> match(String uri) {
    Matcher m = pattern.matcher(uri);
    if (!m.matches()) {
      return null;
    }
    Map<String, Object> values = new LinkedHashMap<>();
    // Names from every query expression are gathered first, so a pair found in any query group is
    // kept when any '?' or '&' expression names it.
    List<String> queryNames = new ArrayList<>();
    for (Object part : parts) {
      if (part instanceof Expression
          && (((Expression) part).op == '?' || ((Expression) part).op == '&')) {
        queryNames.addAll(((Expression) part).names);
      }
    }
    // Group 0 is the whole match and the leading prefix does not capture, so captures start at 1.
    // Each branch below advances group as toRegex added groups: one per query expression, two per
    // ';' name, one per other name.
    int group = 1;
    for (Object part : parts) {
      if (!(part instanceof Expression)) {
        continue;
      }
      Expression e = (Expression) part;
      if (e.op == '?' || e.op == '&') {
        String query = m.group(group++);
        if (query != null) {
          // For 'q=a%20b&x=1' with q named, q becomes 'a b' and x is skipped. A pair without '='
          // gives an empty string, and only the first pair with a given name is kept.
          for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (queryNames.contains(name) && !values.containsKey(name)) {
              values.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
          }
        }
      } else if (e.op == ';') {
        for (String name : e.names) {
          // The outer group tells whether ';name' appeared at all and the inner one holds its
          // value, so ';x' yields an empty string while an absent x stays out of the map.
          String present = m.group(group++);
          String value = m.group(group++);
          if (present != null) {
            values.put(name, value == null ? "" : decode(value));
          }
        }
      } else {
        for (String name : e.names) {
          String value = m.group(group++);
          if (value != null) {
            values.put(name, decode(value));
          }
        }
      }
    }
    return values;
  }

  @Override
  public String toString() {
    return template;
  }

  private static ImmutableList<Object> parse(String template) {
    ImmutableList.Builder<Object> parts = ImmutableList.builder();
    int i = 0;
    while (i < template.length()) {
      int open = template.indexOf('{', i);
      // With no further '{' the rest is literal; a '}' outside an expression also stays literal
      // text.
      if (open < 0) {
        parts.add(template.substring(i));
        break;
      }
      if (open > i) {
        parts.add(template.substring(i, open));
      }
      int close = template.indexOf('}', open);
      if (close < 0) {
        throw new UriParseException("Unclosed expression in URI template: " + template);
      }
      parts.add(new Expression(template.substring(open + 1, close), template));
      i = close + 1;
    }
    return parts.build();
  }

  /**
   * The regex that matches the expansions: the template, after the start or a '/'.
   */
  private String toRegex() {
    StringBuilder sb = new StringBuilder("(?:.*/)?");
    for (Object part : parts) {
      if (part instanceof String) {
        sb.append(Pattern.quote((String) part));
        continue;
      }
      Expression e = (Expression) part;
      switch (e.op) {
        case '?':
        case '&':
          // The whole query after the operator is one group, which match splits into pairs.
          sb.append("(?:").append(Pattern.quote(String.valueOf(e.op))).append("([^#]*))?");
          break;
        case ';':
          for (String name : e.names) {
            sb.append("(;").append(Pattern.quote(name)).append("(?:=([^;/?#]*))?)?");
          }
          break;
        case '/':
          for (String name : e.names) {
            sb.append("(?:/([^/?#]*))?");
          }
          break;
        case '.':
          for (String name : e.names) {
            sb.append("(?:\\.([^./?#;]*))?");
          }
          break;
        case '#':
          sb.append("(?:#");
          for (int i = 0; i < e.names.size(); i++) {
            // The fragment is optional as a whole, and its values are separated by commas.
            sb.append(i == 0 ? "" : ",").append("([^,]*)");
          }
          sb.append(")?");
          break;
        case '+':
          for (int i = 0; i < e.names.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("([^?#,]*)");
          }
          break;
        default:
          for (int i = 0; i < e.names.size(); i++) {
            // Simple values stop at delimiters, so '{a,b}' reads 'x,y' as a=x and b=y.
            sb.append(i == 0 ? "" : ",").append("([^/?#&;,=]*)");
          }
      }
    }
    return sb.toString();
  }

  private static String decode(String s) {
    if (s.indexOf('%') < 0) {
      return s;
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '%') {
        // A '%' needs two hex digits after it; a short or non-hex triplet throws instead of being
        // kept.
        if (i + 2 >= s.length()) {
          throw new UriParseException("Bad percent-encoding in " + s);
        }
        int hi = Character.digit(s.charAt(i + 1), 16);
        int lo = Character.digit(s.charAt(i + 2), 16);
        if (hi < 0 || lo < 0) {
          throw new UriParseException("Bad percent-encoding in " + s);
        }
        bytes.write(hi * 16 + lo);
        i += 2;
      } else {
        // Other characters become UTF-8 bytes so that the whole result is decoded as UTF-8 at the
        // end; '%C3%A9' thus becomes 'é'.
        byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
        bytes.write(b, 0, b.length);
      }
    }
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }

  private static String encode(String s, boolean allowReserved) {
    StringBuilder sb = new StringBuilder();
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    for (int i = 0; i < bytes.length; i++) {
      // Works on UTF-8 bytes: a non-ASCII byte is never unreserved, so 'é' becomes '%C3%A9' and a
      // space becomes '%20'.
      char c = (char) (bytes[i] & 0xff);
      if (UNRESERVED.indexOf(c) >= 0 || (allowReserved && RESERVED.indexOf(c) >= 0)) {
        sb.append(c);
      } else if (allowReserved && c == '%' && i + 2 < bytes.length
          && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
        sb.append(c);
      } else {
        sb.append('%').append(Character.toUpperCase(Character.forDigit((c >> 4) & 0xf, 16)))
            .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
      }
    }
    return sb.toString();
  }

  /**
   * One expression: its operator (0 for simple expansion) and its variable names.
   */
  private static final class Expression {
    private final char op;
    private final List<String> names;

    Expression(String text, String template) {
      char first = text.isEmpty() ? 0 : text.charAt(0);
      this.op = "+#./;?&".indexOf(first) >= 0 ? first : 0;
      List<String> names = new ArrayList<>();
      // The -1 limit keeps trailing empty names, so '{a,}' and '{}' fail the check below, as do
      // ':' prefix and '*' explode modifiers.
      for (String name : (op == 0 ? text : text.substring(1)).split(",", -1)) {
        if (name.isEmpty() || name.contains(":") || name.endsWith("*") || name.contains("{")) {
          throw new UriParseException("Unsupported expression {" + text + "} in URI template: " + template);
        }
        names.add(name);
      }
      this.names = ImmutableList.copyOf(names);
    }

    void expand(Map<String, ?> values, StringBuilder sb) {
      boolean named = op == ';' || op == '?' || op == '&';
      boolean allowReserved = op == '+' || op == '#';
      // Separators: ',' for simple, '+' and '#'; '&' for queries; otherwise the operator itself,
      // so '{/a,b}' gives '/x/y'.
      String sep = op == 0 || op == '+' || op == '#' ? "," : op == '?' || op == '&' ? "&" : String.valueOf(op);
      boolean first = true;
      for (String name : names) {
        Object value = values.get(name);
        if (value == null) {
          continue;
        }
        String text = toText(value, allowReserved);
        // The first defined value gets the operator as its prefix (none for simple and '+'), and
        // later ones get the separator. With q='a b' and s unset, '{?q,s}' writes '?q=a%20b'.
        sb.append(first ? (op == 0 || op == '+' ? "" : String.valueOf(op)) : sep);
        first = false;
        if (named) {
          sb.append(encode(name, false));
          // ';' writes ';name' without '=' for an empty value, while the query operators always
          // write '='.
          if (!text.isEmpty() || op != ';') {
            sb.append('=');
          }
        }
        sb.append(text);
      }
    }

    private static String toText(Object value, boolean allowReserved) {
      Collection<?> elements = null;
      // Only Object arrays count as lists; an empty collection gives empty text, which is still
      // written because the value itself is not null.
      if (value instanceof Collection) {
        elements = (Collection<?>) value;
      } else if (value instanceof Object[]) {
        elements = java.util.Arrays.asList((Object[]) value);
      }
      if (elements == null) {
        return encode(String.valueOf(value), allowReserved);
      }
      StringBuilder sb = new StringBuilder();
      for (Object element : elements) {
        if (sb.length() > 0) {
          sb.append(',');
        }
        sb.append(encode(String.valueOf(element), allowReserved));
      }
      return sb.toString();
    }
  }
}
