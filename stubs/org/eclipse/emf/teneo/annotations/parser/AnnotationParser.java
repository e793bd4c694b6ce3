/*
 * Stands in for EMF Teneo's AnnotationParser (Teneo is not served by any Maven registry): parses
 * the JPA annotations written as text in EAnnotations, such as
 * {@code @Table(name="T") @Column(name="C", length=10) @UniqueConstraint(columnNames={"A","B"})}.
 */
package org.eclipse.emf.teneo.annotations.parser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;

/**
 * Parses annotation text into nodes. An annotation is {@code @Name} with an optional list of
 * properties in parentheses; a property is {@code name=value}, or a lone value, which is the
 * property "value". A value is a quoted string, a number, a boolean, a constant name such as
 * {@code GenerationType.IDENTITY}, an annotation, or a braced list of values. Annotations may be
 * separated by white space or commas.
 */
public class AnnotationParser {
  private String text;
  private int pos;

  /**
   * @param eClass the element that the annotations annotate; the text is parsed the same for all
   * @return one {@link ComplexNode} for each annotation, in the order written
   * @throws AnnotationParserException if the text is no list of annotations
   */
  public List<NamedParserNode> parse(EClass eClass, String source) {
    this.text = source;
    this.pos = 0;
    List<NamedParserNode> nodes = new ArrayList<>();
    skipSeparators();
    while (pos < text.length()) {
      nodes.add(parseAnnotation());
      skipSeparators();
    }
    return nodes;
  }

  private ComplexNode parseAnnotation() {
    expect('@');
    ComplexNode node = new ComplexNode();
    node.setName(parseName());
    skipWhitespace();
    if (peek() == '(') {
      pos++;
      skipWhitespace();
      if (peek() != ')') {
        parseProperties(node);
      }
      expect(')');
    }
    return node;
  }

  private void parseProperties(ComplexNode node) {
    while (true) {
      skipWhitespace();
      int start = pos;
      String name = null;
      if (Character.isJavaIdentifierStart(peek())) {
        String candidate = parseName();
        skipWhitespace();
        if (peek() == '=') {
          pos++;
          name = candidate;
        } else {
          pos = start;
        }
      }
      node.getChildren().add(parsePropertyValue(name == null ? "value" : name));
      skipWhitespace();
      if (peek() == ',') {
        pos++;
        continue;
      }
      return;
    }
  }

  private NamedParserNode parsePropertyValue(String name) {
    skipWhitespace();
    char c = peek();
    if (c == '@') {
      ReferenceValueNode node = new ReferenceValueNode();
      node.setName(name);
      node.setValue(parseAnnotation());
      return node;
    }
    if (c == '{') {
      ArrayValueNode node = new ArrayValueNode();
      node.setName(name);
      node.getChildren().add(parseArray());
      return node;
    }
    PrimitiveValueNode node = new PrimitiveValueNode();
    node.setName(name);
    node.setValue(parseSingleValue());
    return node;
  }

  private ArrayValueNode parseArray() {
    expect('{');
    ArrayValueNode container = new ArrayValueNode();
    skipWhitespace();
    while (peek() != '}') {
      if (peek() == '@') {
        container.getChildren().add(parseAnnotation());
      } else {
        container.getChildren().add(parseSingleValue());
      }
      skipWhitespace();
      if (peek() == ',') {
        pos++;
        skipWhitespace();
      } else if (peek() != '}') {
        throw error("',' or '}'");
      }
    }
    pos++;
    return container;
  }

  private String parseSingleValue() {
    skipWhitespace();
    char c = peek();
    if (c == '"') {
      pos++;
      StringBuilder sb = new StringBuilder();
      while (pos < text.length() && text.charAt(pos) != '"') {
        char ch = text.charAt(pos++);
        if (ch == '\\' && pos < text.length()) {
          ch = text.charAt(pos++);
        }
        sb.append(ch);
      }
      expect('"');
      return sb.toString();
    }
    int start = pos;
    while (pos < text.length()) {
      char ch = text.charAt(pos);
      if (Character.isJavaIdentifierPart(ch) || ch == '.' || ch == '-' || ch == '+') {
        pos++;
      } else {
        break;
      }
    }
    if (start == pos) {
      throw error("a value");
    }
    return text.substring(start, pos);
  }

  private String parseName() {
    int start = pos;
    if (pos < text.length() && Character.isJavaIdentifierStart(text.charAt(pos))) {
      pos++;
      while (pos < text.length() && (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '.')) {
        pos++;
      }
    }
    if (start == pos) {
      throw error("a name");
    }
    String name = text.substring(start, pos);
    // A qualified annotation name is known by its simple name
    return name.substring(name.lastIndexOf('.') + 1);
  }

  private void skipWhitespace() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
  }

  private void skipSeparators() {
    while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == ',')) {
      pos++;
    }
  }

  private char peek() {
    return pos < text.length() ? text.charAt(pos) : '\0';
  }

  private void expect(char c) {
    skipWhitespace();
    if (peek() != c) {
      throw error("'" + c + "'");
    }
    pos++;
  }

  private AnnotationParserException error(String expected) {
    return new AnnotationParserException("Expected " + expected + " at position " + pos + " of the annotations: " + text);
  }
}
