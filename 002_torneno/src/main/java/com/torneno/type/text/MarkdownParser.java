/*
 * Converts between a Markdown-like text syntax and nested formatted-text TypedValues, using
 * datatypes that the constructor looks up once by qualified name. Parsing starts in
 * markdownToFormattedTextHelper, which scans a character range into strings, emphasis, strong and
 * link values and recurses into the inside of each emphasis or strong span.
 * markdownToFormattedText then repeats a cycle: it flattens the result back to text with
 * getFormattedRawString, parses that text again and merges any newly found formatting with
 * updateResult, until a pass yields only strings and links. Reference-link definitions are
 * collected in three maps that every helper call of one conversion shares. formattedTextToMarkdown
 * goes the other way: it writes ** and * markers, escapes literal symbols, and emits links as
 * [name][id] with their definitions appended at the end.
 */
package com.torneno.type.text;

import com.torneno.core.expr.portable.cdt.ColorTextConstants;
import com.torneno.core.expr.portable.cdt.EmphasisTextConstants;
import com.torneno.core.expr.portable.cdt.FormattedDateConstants;
import com.torneno.core.expr.portable.cdt.FormattedNumberConstants;
import com.torneno.core.expr.portable.cdt.FormattedTextConstants;
import com.torneno.core.expr.portable.cdt.HeaderTextConstants;
import com.torneno.core.expr.portable.cdt.LinkTextConstants;
import com.torneno.core.expr.portable.cdt.StrongTextConstants;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Apart from the datatypes fetched at construction, the class keeps no per-conversion state in
 * fields; maps, flags and arrays are created per call and passed between the private methods.
 */
public class MarkdownParser {

  /**
   * These are the only two formatting symbols the parser recognises. Output written by
   * formattedTextToMarkdown, and the closing search in updateResult, use STAR only.
   */
  private final static char STAR = '*';
  private final static char UNDERSCORE = '_';

  private final ExtendedDataTypeProvider service;
  /**
   * Each value kind is identified by comparing getInstanceType() with one of these ids. Field
   * positions inside a value are found through the datatype's instance properties by name, such as
   * "values", "name", "url", "title" or "value".
   */
  private final Datatype numberDatatype;
  private final Datatype linkDatatype;
  private final Datatype emphasisDatatype;
  private final Datatype strongDatatype;
  private final Datatype colorDatatype;
  private final Datatype dateDatatype;
  private final Datatype formattedTextDatatype;
  private final Datatype headerDatatype;

  /**
   * Every lookup runs once here, so all later comparisons in one instance use the same ids.
   */
  public MarkdownParser(ExtendedDataTypeProvider service) {
    this.service = service;
    this.strongDatatype = service.getTypeByQualifiedName(StrongTextConstants.QNAME);
    this.headerDatatype = service.getTypeByQualifiedName(HeaderTextConstants.QNAME);
    this.emphasisDatatype = service.getTypeByQualifiedName(EmphasisTextConstants.QNAME);
    this.linkDatatype = service.getTypeByQualifiedName(LinkTextConstants.QNAME);
    this.numberDatatype = service.getTypeByQualifiedName(FormattedNumberConstants.QNAME);
    this.colorDatatype = service.getTypeByQualifiedName(ColorTextConstants.QNAME);
    this.dateDatatype = service.getTypeByQualifiedName(FormattedDateConstants.QNAME);
    this.formattedTextDatatype = service.getTypeByQualifiedName(FormattedTextConstants.QNAME);
  }

  /**
   * The three reference-link maps are created once here and handed to every parse pass.
   * Definitions found in the first pass therefore still resolve reference links in later passes.
   * The returned value has the fields {null, values, null}.
   */
  public TypedValue markdownToFormattedText(String input) {

    // The raw text of the result is parsed again; update result merges the bold and italic
    // values found in test into result. The loop runs until all of the tags have been recognised
    // and turned into emphasis typedvalues and strong, etc.

    char[] characters = input.toCharArray();
    Map<String, String> idToUrl = new HashMap<String, String>();
    Map<String, String> idToUrlTitle = new HashMap<String, String>();
    Map<String, String> nameToLinkId = new HashMap<String, String>();
    // The first pass works on the original input, so escapes and link definitions are interpreted
    // here.
    TypedValue[] result = markdownToFormattedTextHelper(characters, 0, characters.length, idToUrl, idToUrlTitle, nameToLinkId);
    TypedValue[] test = result;

    // Each pass flattens the current result, which drops markers already turned into values. It
    // then parses the text again, so symbols the previous pass left as plain text can now open
    // spans.
    while (true) {
      boolean allText = true;
      String resultString = getFormattedRawString(result);
      char[] raw = resultString.toCharArray();
      test = markdownToFormattedTextHelper(raw, 0, raw.length, idToUrl, idToUrlTitle, nameToLinkId);
      // The pass counts as finished only if every value of the reparse is a plain string or a
      // link. A single emphasis, strong, header or other typed value forces another merge.
      for (int i = 0; i < test.length; i++) {
        TypedValue tv = test[i];
        long instanceType = tv.getInstanceType();
        if (AppianTypeLong.STRING.equals(instanceType) || this.linkDatatype.getId().equals(instanceType)) {
          continue;
        } else {
          allText = false;
          break;
        }
      }
      if (allText) {
        break;
      } else {
        // After the merge, result still holds its formatting values, so the next iteration
        // flattens it again before comparing.
        result = updateResult(result, test);
      }
    }
    // The parsed values go in the middle slot, the same {null, values, null} layout used for the
    // strong, emphasis and header values built in this class.
    Object[] fields = new Object[] {null, result, null};
    TypedValue finalResult = new TypedValue(formattedTextDatatype.getId(), fields);
    return finalResult;
  }

  /**
   * Rebuilds result with the formatting found in test laid over it. Both arrays are mutated as it
   * works. Matched string prefixes are cut off test entries, so recursive calls that receive the
   * same test array continue where the caller stopped. Entries of result that are absorbed into a
   * new span are set to null.
   */
  private TypedValue[] updateResult(TypedValue[] result, TypedValue[] test) {

    // Bold, header and italic values are updated recursively and links are kept as they are.
    // Text values are split up along the text and the bold or italic values found in test.

    List<TypedValue> resultValues = new ArrayList<TypedValue>();
    for (int i = 0; i < result.length; i++) {
      TypedValue tv = result[i];
      // Entries set to null by an earlier iteration were already absorbed into a strong or
      // emphasis span and are skipped.
      if (tv != null) {
        long instanceType = tv.getInstanceType();
        if (this.strongDatatype.getId().equals(instanceType)) {
          NamedTypedValue[] values = strongDatatype.getInstanceProperties();
          int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
          Object[] boldFields = (Object[]) tv.getValue();
          // The span is rebuilt with the same layout, and its inner values are merged against the
          // same shared test array.
          resultValues.add(new TypedValue(strongDatatype.getId(), new Object[] {null, updateResult((TypedValue[]) boldFields[valuesIndex], test), null}));
        }
        else if (this.headerDatatype.getId().equals(instanceType)) {
          NamedTypedValue[] values = headerDatatype.getInstanceProperties();
          int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
          Object[] headerFields = (Object[]) tv.getValue();
          resultValues.add(new TypedValue(headerDatatype.getId(), new Object[] {null, updateResult((TypedValue[]) headerFields[valuesIndex], test), null}));
        }
        else if (this.emphasisDatatype.getId().equals(instanceType)) {
          NamedTypedValue[] values = emphasisDatatype.getInstanceProperties();
          int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
          Object[] italicFields = (Object[]) tv.getValue();
          resultValues.add(new TypedValue(emphasisDatatype.getId(), new Object[] {null, updateResult((TypedValue[]) italicFields[valuesIndex], test), null}));
        }
        else if (this.linkDatatype.getId().equals(instanceType)) {
          resultValues.add(tv);
        } else {
          // Any type not matched above is treated as text through toString and split against test.
          String resultValue = tv.getValue().toString();
          // test entries are visited in order. String entries that match are consumed, so each
          // piece of text is assigned to one test entry.
          for (int j = 0; j < test.length; j++) {
            TypedValue tvTest = test[j];
            long instanceTypeTest = tvTest.getInstanceType();
            if (AppianTypeLong.STRING.equals(instanceTypeTest)) {
              String testValue = tvTest.getValue().toString();
              // An empty entry has already been used up by an earlier match.
              if (!testValue.equals("")) {
                // If the test string is at least as long and starts with the whole result string,
                // e.g. result "ab" and test "abcd", then "ab" is emitted, test[j] becomes "cd" and
                // the search for this result value stops.
                if (testValue.length() >= resultValue.length()) {
                  if (testValue.startsWith(resultValue)) {
                    String temp = testValue.substring(resultValue.length());
                    resultValues.add(new TypedValue(AppianTypeLong.STRING, resultValue));
                    test[j] = new TypedValue(AppianTypeLong.STRING, temp);
                    break;
                  } 
                } else {
                  // If the test string is a shorter prefix, e.g. result "abcd" and test "ab", then
                  // "ab" is emitted, resultValue becomes "cd", test[j] becomes "" and the
                  // following test entries are tried with the remainder.
                  if (resultValue.startsWith(testValue)) {
                    String start = resultValue.substring(0, testValue.length());
                    String temp = resultValue.substring(testValue.length());
                    resultValues.add(new TypedValue(AppianTypeLong.STRING, start));
                    resultValue = temp;
                    test[j] = new TypedValue(AppianTypeLong.STRING, "");
                  } 
                } 
              }
            } else {
              // A strong value in test means the remaining text opens a bold span. Two leading
              // characters are dropped when the text starts with either symbol, but the closing
              // search below always looks for STAR.
              if (this.strongDatatype.getId().equals(instanceTypeTest)) {
                Object[] boldFields = (Object[]) tvTest.getValue();
                char mdSymbol = STAR;
                if (resultValue.startsWith(Character.toString(STAR)) || resultValue.startsWith(Character.toString(UNDERSCORE))) {
                  resultValue = resultValue.substring(2);
                }
                List<TypedValue> temp = new ArrayList<TypedValue>();
                int z;
                int testResultValue;
                z = i+1;
                // A closing run found inside this same text ends the span here; otherwise the span
                // continues into the following entries of result.
                testResultValue = findClosingMarkdown(mdSymbol, 0, resultValue.length(), resultValue.toCharArray());
                if (testResultValue == -1) {
                  temp.add(new TypedValue(AppianTypeLong.STRING, resultValue));
                } else {
                  temp.add(new TypedValue(AppianTypeLong.STRING, resultValue.substring(0,testResultValue)));
                  resultValue = resultValue.substring(testResultValue + 2);
                  // Setting z past the end keeps the loop below from absorbing any following
                  // entries.
                  z = result.length;
                }

                // Following entries are pulled into the span one by one. A string with a closing
                // run is split at that run, and every entry taken whole is nulled in result so the
                // outer loop skips it.
                for (; z < result.length; z++) {
                  TypedValue tester = result[z];
                  if (tester.getInstanceType().equals(AppianTypeLong.STRING)) {
                    char[] testerChars = tester.getValue().toString().toCharArray();
                    int w = findClosingMarkdown(mdSymbol, 0, testerChars.length, testerChars);
                    if (w != -1) {
                      temp.add(new TypedValue(AppianTypeLong.STRING, tester.getValue().toString().substring(0,w)));
                      // The text after the two closing symbols stays in result and is processed
                      // when the outer loop reaches this index.
                      result[z] = new TypedValue(AppianTypeLong.STRING, tester.getValue().toString().substring(w+2));
                      break;
                    } else {
                      temp.add(tester);
                      result[z] = null;
                    }
                  } else {
                    temp.add(tester);
                    result[z] = null;
                  }
                }
                // Convert the list into an array
                TypedValue[] tempArray = new TypedValue[temp.size()];
                for(int k = 0; k < tempArray.length; k++) {
                  tempArray[k] = temp.get(k);
                }
                NamedTypedValue[] values = strongDatatype.getInstanceProperties();
                int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
                // The collected span contents are merged against the strong value's own inner
                // values, so formatting nested inside the bold span is applied recursively.
                resultValues.add(new TypedValue(strongDatatype.getId(), new Object[] {null, updateResult(tempArray, (TypedValue[]) boldFields[valuesIndex]), null}));
              } else if (this.emphasisDatatype.getId().equals(instanceTypeTest)) {
                // Same procedure as the strong case, with one symbol dropped at the start and one
                // symbol skipped after the closing match.
                Object[] italicFields = (Object[]) tvTest.getValue();
                char mdSymbol = STAR;
                if (resultValue.startsWith(Character.toString(STAR)) || resultValue.startsWith(Character.toString(UNDERSCORE))) {
                  resultValue = resultValue.substring(1);
                }
                List<TypedValue> temp = new ArrayList<TypedValue>();
                int z;
                int testResultValue;
                z = i+1;
                testResultValue = findClosingMarkdown(mdSymbol, 0, resultValue.length(), resultValue.toCharArray());
                if (testResultValue == -1) {
                  temp.add(new TypedValue(AppianTypeLong.STRING, resultValue));
                } else {
                  temp.add(new TypedValue(AppianTypeLong.STRING, resultValue.substring(0,testResultValue)));
                  resultValue = resultValue.substring(testResultValue + 1);
                  z = result.length;
                }

                for (; z < result.length; z++) {
                  TypedValue tester = result[z];
                  if (tester.getInstanceType().equals(AppianTypeLong.STRING)) {
                    char[] testerChars = tester.getValue().toString().toCharArray();
                    int w = findClosingMarkdown(mdSymbol, 0, testerChars.length, testerChars);
                    if (w != -1) {
                      temp.add(new TypedValue(AppianTypeLong.STRING, tester.getValue().toString().substring(0,w)));
                      result[z] = new TypedValue(AppianTypeLong.STRING, tester.getValue().toString().substring(w+1));
                      break;
                    } else {
                      temp.add(tester);
                      result[z] = null;
                    }
                  } else {
                    temp.add(tester);
                    result[z] = null;
                  }
                }
                // Convert the list into an array
                TypedValue[] tempArray = new TypedValue[temp.size()];
                for(int k = 0; k < tempArray.length; k++) {
                  tempArray[k] = temp.get(k);
                }
                NamedTypedValue[] values = emphasisDatatype.getInstanceProperties();
                int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
                resultValues.add(new TypedValue(emphasisDatatype.getId(), new Object[] {null, updateResult(tempArray, (TypedValue[]) italicFields[valuesIndex]), null}));
              } else if (this.linkDatatype.getId().equals(instanceTypeTest)) {
                // links in test are skipped
              }
            }
          }
        }
      }
    }
    // With no entries the method returns an empty array rather than null.
    if (resultValues.size() > 0) {
      // Convert the list into an array
      TypedValue[] tempArray = new TypedValue[resultValues.size()];
      for(int k = 0; k < tempArray.length; k++) {
        tempArray[k] = resultValues.get(k);
      }
      return tempArray;
    } else {
      return new TypedValue[0];
    }
  }

  /**
   * Only the contents of strong, header and emphasis values are written, without their markers.
   * For example, strong("a") followed by "b" gives "ab". Links are written inline as [name](url
   * "title"), strings are written verbatim, and any other type, such as a number, date or color,
   * contributes nothing.
   */
  private String getFormattedRawString(TypedValue[] args) {

    // Takes the TypedValues and returns the raw string input so recursing will allow all 
    // bold and italic tags to be converted into text.

    StringBuilder result = new StringBuilder();
    for (TypedValue tv : args) {
      long instanceType = tv.getInstanceType();
      if (this.strongDatatype.getId().equals(instanceType)) {
        NamedTypedValue[] values = strongDatatype.getInstanceProperties();
        int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
        Object[] boldFields = (Object[]) tv.getValue();
        result.append(getFormattedRawString((TypedValue[]) boldFields[valuesIndex]));
      }
      else if (this.headerDatatype.getId().equals(instanceType)) {
        NamedTypedValue[] values = headerDatatype.getInstanceProperties();
        int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
        Object[] headerFields = (Object[]) tv.getValue();
        result.append(getFormattedRawString((TypedValue[]) headerFields[valuesIndex]));
      }
      else if (this.emphasisDatatype.getId().equals(instanceType)) {
        NamedTypedValue[] values = emphasisDatatype.getInstanceProperties();
        int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
        Object[] italicFields = (Object[]) tv.getValue();
        result.append(getFormattedRawString((TypedValue[]) italicFields[valuesIndex]));
      }
      else if (this.linkDatatype.getId().equals(instanceType)) {
        // Link fields are read by property name, so the output does not depend on the field order
        // of the link datatype.
        NamedTypedValue[] values = linkDatatype.getInstanceProperties();
        int nameIndex = NamedTypedValue.findNtvIndexByName(values, "name");
        int urlIndex = NamedTypedValue.findNtvIndexByName(values, "url");
        int titleIndex = NamedTypedValue.findNtvIndexByName(values, "title");
        Object[] linkFields = (Object[]) tv.getValue();
        String linkName = (String) linkFields[nameIndex];
        String linkUrl = (String) linkFields[urlIndex];
        String linkTitle = (String) linkFields[titleIndex];
        result.append("[").append(linkName).append("]").append("(").append(linkUrl).append(" \"").append(linkTitle).append("\")");
      }
      else if (AppianTypeLong.STRING.equals(instanceType)) {
        result.append(tv.getValue().toString());
      }
    }
    return result.toString();
  }

  /**
   * Parses characters[leftIndex, rightIndex) into a flat array of values and calls itself with
   * narrower bounds for the inside of each emphasis or strong span. Plain text gathers in
   * runningText and is flushed as one string value before each emphasis, strong or link value is
   * added, and again at the end. Reference links are resolved after the whole range has been
   * scanned, using the three maps shared by the caller.
   */
  private TypedValue[] markdownToFormattedTextHelper(char[] characters, int leftIndex, int rightIndex, 
      Map<String, String> idToUrl, Map<String, String> idToUrlTitle, Map<String, String> nameToLinkId) {
    // Only the keys are read; they decide which characters a backslash escapes.
    Map<Character, List<Integer>> markdownSymbols = new LinkedHashMap<Character,List<Integer>>();
    markdownSymbols.put(STAR, new ArrayList<Integer>());
    markdownSymbols.put(UNDERSCORE, new ArrayList<Integer>());
    StringBuilder runningText = new StringBuilder();
    List<TypedValue> result = new ArrayList<TypedValue>();
    for (int i = leftIndex; i < rightIndex; i++) {
      char cur = characters[i];
      // A backslash before * or _ yields the bare symbol and skips it, so "\*a" becomes "*a".
      // Before any other character the backslash is kept, so "\x" stays "\x".
      if (cur == '\\') {
        // If the symbol is escaped, treat the symbol as if it is any other word
        if (i+1 < rightIndex) {
          char next = characters[i+1];
          if (markdownSymbols.containsKey(next)) {
            i++;
            runningText = runningText.append(next);
          } else {
            runningText = runningText.append(cur);
          }
        } else {
          runningText = runningText.append(cur);
        }
      } else if (cur == STAR || cur == UNDERSCORE) {
        // If we encounter one of the symbols
        char prev = 65535;
        char next = 65535;
        if ((i-1) >= leftIndex) {
          prev = characters[i-1];
        }
        if (i+1 < rightIndex) {
          next = characters[i+1];
        }
        if (prev == ' ' && next == ' ') {
          // one space before and after this special character so we just append
          runningText = runningText.append(cur);
        } else {
          // check to see how many of the same character we see in a row
          int numInARow = 0;
          // After this loop i points at the last symbol of the run, or at rightIndex when the run
          // reaches the end of the range.
          for (; i < rightIndex; i++) {
            char temp = characters[i];
            if (temp != cur) {
              // have reached a character that isn't the same symbol
              i--;
              break;
            } else {
              numInARow++;
            }
          }
          // the symbols end the text or are followed by a space, so they can't open formatting
          if ((i == rightIndex) || (i+1 < rightIndex && characters[i+1] == ' ')) {
            for (; numInARow > 0; numInARow--) {
              runningText.append(cur);
            }
          } else {
            // check to see if item is italic or bold then check for a closing special character
            int numInARowEnd = 0;
            // The search starts just after the opening run, so the opening run itself can never be
            // its own closer.
            int j = findClosingMarkdown(cur, i+1, rightIndex, characters);

            // we search for the next
            // *, _ or ** or __ to signify bold or italic text
            int continueIndex = i;
            if (j != -1) {
              // 1) If there are any characters in runningText append to result list
              if (runningText.length() > 0) {
                result.add(new TypedValue(AppianTypeLong.STRING, runningText.toString()));
                runningText.delete(0, runningText.length());
              }
              // 2) Otherwise check number of characters in a row at j

              for (; j < rightIndex; j++) {
                char temp = characters[j];
                if (temp != cur) {
                  break;
                } else {
                  numInARowEnd++;
                }
              }
              // From here on, i is the first character after the opening run, continueIndex is the
              // last character of the closing run, and j is the first character of the closing
              // run.
              i = i+1;
              continueIndex = j-1;
              j = j - numInARowEnd;
              // Example "**a*": the opening run has 2 symbols, so i is 1, and the closing run at 3
              // has 1. Then i becomes 2, continueIndex 3 and j 3. The extra opening symbol moves i
              // back to 1, giving emphasis over "*a". Extra closing symbols move continueIndex
              // back so that they are scanned again.
              if (numInARowEnd == 1 || numInARow == 1) {
                // has one of them, so it is emphasised text
                numInARowEnd--;
                numInARow--;
                for (; numInARowEnd > 0; numInARowEnd--) {
                  continueIndex--;
                }
                for (; numInARow > 0; numInARow--) {
                  i--;
                }
                result.add(new TypedValue(emphasisDatatype.getId(), new Object[] {null, markdownToFormattedTextHelper(characters, i, j, idToUrl, idToUrlTitle, nameToLinkId), null}));
              } else if (numInARowEnd == 2 || numInARow == 2) {
                // has two, so it is bold text
                numInARowEnd = numInARowEnd - 2;
                numInARow = numInARow - 2;
                for (; numInARow > 0; numInARow--) {
                  i--;
                }
                for (; numInARowEnd > 0; numInARowEnd--) {
                  continueIndex--;
                }
                result.add(new TypedValue(strongDatatype.getId(), new Object[] {null, markdownToFormattedTextHelper(characters, i, j, idToUrl, idToUrlTitle, nameToLinkId), null}));
              } else {
                // more than two on both sides, the extra symbols stay inside the bold text
                numInARowEnd = numInARowEnd - 3;
                numInARow = numInARow - 2;
                for (; numInARowEnd > 0; numInARowEnd--) {
                  continueIndex--;
                }
                for (; numInARow > 0; numInARow--) {
                  i--;
                }
                result.add(new TypedValue(strongDatatype.getId(), new Object[] {null, markdownToFormattedTextHelper(characters, i, j+1, idToUrl, idToUrlTitle, nameToLinkId), null}));
              }
            } else {
              //couldn't find closing symbol will need to append all of the symbols to the runningText
              for (; numInARow > 0; numInARow--) {
                runningText.append(cur);
              }
            }
            // The for loop's increment moves past continueIndex, so the closing symbols that were
            // used are not seen again.
            i = continueIndex;
          }
        }
      } else if (cur == '[') {
        // curICount remembers the position of '['. Every branch that decides the bracket is plain
        // text appends '[' and resets i there, so the name is scanned again as ordinary text.
        StringBuilder linkName = new StringBuilder();
        StringBuilder linkId = new StringBuilder();
        boolean notALink = false;
        boolean newLinePrev = false;
        int curICount = i;
        // A definition is recognised only when '[' directly follows a newline that lies after
        // leftIndex. A '[' at the very start of the range therefore never starts a definition.
        if (curICount-1 > leftIndex) {
          if (characters[curICount-1] == '\n') {
            newLinePrev = true;
          }
        }
        
        i++;
        // The name ends at ']', and i stays on that bracket. If no ']' appears before the end, i
        // ends at characters.length and the check below treats the '[' as plain text.
        for (; i < characters.length; i++) {
          char temp = characters[i];
          if (temp == ']') {
            // finished with name
            break;
          } else if (temp == '[') {
            notALink = true;
            break;
          } else if (temp == '\n') {
            notALink = true;
            break;
          } else {
            linkName.append(temp);
          }
        }
        if (notALink) {
          // The name contains a new line or another [, so the [ is plain text.
          runningText.append('[');
          i = curICount;
        } else {
          // The character after ']' decides the form: ':' starts a definition, '[' a reference
          // link, '(' an inline link, and anything else leaves the bracket as plain text.
          if ((i + 1) < characters.length) {
            i++;
            char temp = characters[i];
            if (temp == ':') {
              // link definition [id]: url "title" at the start of a line
              if (newLinePrev) {
                linkId = linkName;
                StringBuilder link = new StringBuilder();
                StringBuilder title = new StringBuilder();
                boolean inTitle = false;
                boolean linkSet = false;
                i++;
                while (i < characters.length) {
                  char tmp = characters[i];
                  if (tmp == ' ') {
                    if (!linkSet && link.length() != 0) {
                      linkSet = true;
                    }
                    i++;
                    continue;
                  } else if (tmp == '"'){
                    if (link.length() == 0) {
                      notALink = true;
                      break;
                    } else {
                      // The backslash itself was already appended to the title as an ordinary
                      // character, so the title keeps both characters.
                      if (inTitle && characters[i-1] == '\\') {
                        // escaped "
                        title.append(tmp);
                      } else if (inTitle) {
                        inTitle = false;
                      } else if (!inTitle && title.length() == 0) {
                        inTitle = true;
                      }
                    }
                  } else if (tmp == '\n') {
                    // the definition ends at the end of the line
                    break;
                  } else {
                    if (inTitle) {
                      title.append(tmp);
                    } else if (!linkSet) {
                      link.append(tmp);
                    } else {
                      notALink = true;
                      break;
                    }
                  }
                  i++;
                }
                if (notALink) {
                  // Cleared so that the check below does not append a second '['.
                  notALink = false;
                  runningText.append('[');
                  i = curICount;
                } else {
                  // A title is stored only when it is non-empty, so lookups for an id without a
                  // title return null.
                  idToUrl.put(linkId.toString(), link.toString());
                  if (title.length() != 0) {
                    idToUrlTitle.put(linkId.toString(), title.toString());
                  }
                }
              } else {
                notALink = true;
              }
              if (notALink) {
                runningText.append('[');
                i = curICount;
              }
            } else if (temp == '[') {
              // The id runs to the next ']' and is rejected by a '[' or a newline, just like the
              // name.
              i++;
              for (; i < characters.length; i++) {
                char tmp = characters[i];
                if (tmp == ']') {
                  // finished with id
                  break;
                } else if (tmp == '[') {
                  notALink = true;
                  break;
                } else if (tmp == '\n') {
                  notALink = true;
                  break;
                } else {
                  linkId.append(tmp);
                }
              }
              if (notALink) {
                // The id contains a new line or another [, so the [ is plain text.
                runningText.append('[');
                i = curICount;
              } else {
                // An empty id, as in "[Foo][]", falls back to the name, so Foo is looked up as the
                // id.
                if (linkId.length() == 0) {
                  linkId = linkName;
                }
                nameToLinkId.put(linkName.toString(), linkId.toString());
                if (runningText.length() > 0) {
                  result.add(new TypedValue(AppianTypeLong.STRING, runningText.toString()));
                  runningText.delete(0, runningText.length());
                }
                // An empty URL marks this as a reference link that still needs resolving; the real
                // URL and title are filled in after the scan.
                result.add(new TypedValue(linkDatatype.getId(), new Object[] {linkName.toString(), "", ""}));
              }
            } else if (temp == '(') {
              // Uses the same URL and title rules as a definition, but stops at ')' instead of at
              // a newline.
              StringBuilder link = new StringBuilder();
              StringBuilder title = new StringBuilder();
              boolean inTitle = false;
              boolean linkSet = false;
              i++;
              while (i < characters.length) {
                char tmp = characters[i];
                if (tmp == ' ') {
                  if (!linkSet && link.length() != 0) {
                    linkSet = true;
                  }
                  i++;
                  continue;
                } else if (tmp == '"'){
                  if (link.length() == 0) {
                    notALink = true;
                    break;
                  } else {
                    if (inTitle && characters[i-1] == '\\') {
                      // escaped "
                      title.append(tmp);
                    } else if (inTitle) {
                      inTitle = false;
                    } else if (!inTitle && title.length() == 0) {
                      inTitle = true;
                    }
                  }
                } else if (tmp == ')') {
                  break;
                } else {
                  if (inTitle) {
                    title.append(tmp);
                  } else if (!linkSet) {
                    link.append(tmp);
                  } else {
                    notALink = true;
                    break;
                  }
                }
                i++;
              }
              if (notALink) {
                runningText.append('[');
                i = curICount;
              } else {
                if (runningText.length() > 0) {
                  result.add(new TypedValue(AppianTypeLong.STRING, runningText.toString()));
                  runningText.delete(0, runningText.length());
                }
                // The fields are built positionally in the order name, URL, title.
                result.add(new TypedValue(linkDatatype.getId(), new Object[] {linkName.toString(), link.toString(), title.toString()}));
              }
            } else {
              // nothing special to this character so it is appended to the runningText
              runningText.append('[');
              i = curICount;
            }
          } else {
            // the text ends after the name, so the [ is plain text
            runningText.append('[');
            i = curICount;
          }
        }
      } else {
        // nothing special to this character so it is appended to the runningText
        runningText.append(cur);
      }
    }
    // Trailing text after the last formatting value is flushed here.
    if (runningText.length() > 0) {
      result.add(new TypedValue(AppianTypeLong.STRING, runningText.toString()));
    }
    // change result to an array of TypedValues, resolving reference style links
    TypedValue[] finalResult = new TypedValue[result.size()];
    // Resolution runs only after the whole range is scanned, so a definition that appears later in
    // the same range, or in an earlier pass of the same conversion, still applies.
    for (int i = 0; i < result.size(); i++) {
      TypedValue test = result.get(i);
      if (test.getInstanceType().equals(this.linkDatatype.getId())) {
        NamedTypedValue[] values = linkDatatype.getInstanceProperties();
        int nameIndex = NamedTypedValue.findNtvIndexByName(values, "name");
        int urlIndex = NamedTypedValue.findNtvIndexByName(values, "url");
        Object[] linkFields = (Object[]) test.getValue();
        String name = linkFields[nameIndex].toString();
        String testUrl = linkFields[urlIndex].toString();
        // Only links with an empty URL, which are the reference-link placeholders, are looked up;
        // inline links are kept unchanged.
        if (testUrl.equals("")) {
          String id = nameToLinkId.get(name);
          String url = idToUrl.get(id);
          String title = idToUrlTitle.get(id);
          if (url == null) {
            // An unresolved reference is turned back into literal text. "[Foo][bar]" stays as
            // written, and when the id equals the name the id is left blank, giving "[Foo][]".
            if (name.equals(id)) {
              id = "";
            }
            StringBuilder tempBuilder = new StringBuilder();
            tempBuilder.append("[").append(name).append("][").append(id).append("]");
            finalResult[i] = new TypedValue(AppianTypeLong.STRING, tempBuilder.toString());
          } else {
            finalResult[i] = new TypedValue(linkDatatype.getId(), new Object[] {name, url, title});
          }
        } else {
          finalResult[i] = test;
        }
      } else {
        finalResult[i] = result.get(i);
      }
    }
    return finalResult;
  }

  /**
   * Returns the index of the first symbol of the first run of mdSymbol in [leftIndex, rightIndex)
   * that can close a span, or -1 if there is none. For example, searching "a *b* c" from index 3
   * finds the run at 4, because the character before it, 'b', is not a space.
   */
  private int findClosingMarkdown(char mdSymbol, int leftIndex, int rightIndex, char[] characters) {
    // finds the closing symbol
    for (int i = leftIndex; i < rightIndex; i++) {
      char cur = characters[i];
      if (cur == mdSymbol) {
        char prev = 65535;
        char next = 65535;
        if ((i-1) >= leftIndex) {
          prev = characters[i-1];
        }
        if (i+1 < rightIndex) {
          next = characters[i+1];
        }
        // A symbol with a space on each side, or one preceded by a backslash, can neither open nor
        // close a span.
        if ((prev == ' ' && next == ' ') || (prev == '\\')) {
          // one space before and after the symbol or being escaped
          continue;
        } else {
          int numInARow = 0;
          // skips all of the same symbols in a row
          for (; i < rightIndex; i++) {
            char temp = characters[i];
            if (temp != cur) {
              break;
            } else {
              numInARow++;
            }
          }
          // A run at the start of the range or after a space is in opening position, so the search
          // continues past it.
          if (prev == 65535 || prev == ' ') {
            continue;
          } else {
            // closing markdown symbol string
            return i - numInARow;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Renders the formatted text's "values" field as markdown and then appends the collected link
   * definitions. For example, two links with the same URL and title both become [name][1],
   * followed by a single line "[1]: url "title"".
   */
  public String formattedTextToMarkdown(TypedValue formattedText) {
    Map<String, String> urlAndTitleToId = new LinkedHashMap<String, String>();
    // The helper receives this count by value and derives each new id from the map size, so the
    // local variable does not track the ids actually assigned.
    int idCount = 1;

    NamedTypedValue[] valuesNTV = this.formattedTextDatatype.getInstanceProperties();
    int valuesIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "values");
    Object[] fields = (Object[]) formattedText.getValue();
    TypedValue[] values = (TypedValue[]) fields[valuesIndex];

    // At the top level no span surrounds the values, so every strong or emphasis value gets both
    // of its markers unless its text starts with a space.
    boolean isNextBold = false;
    boolean isPrevBold = false;
    boolean isNextItalic = false;
    boolean isPrevItalic = false;

    StringBuilder result = new StringBuilder(formattedTextToMarkdownHelper(values, idCount, urlAndTitleToId, isNextBold, isNextItalic, isPrevBold, isPrevItalic));

    // Entries come out in insertion order, so ids appear as 1, 2, 3 in the order of their first
    // use.
    if (!urlAndTitleToId.isEmpty()) {
      result.append("\n");
      Set<Map.Entry<String, String>> entries = urlAndTitleToId.entrySet();
      for (Map.Entry<String, String> entry : entries) {
        String entryId = entry.getValue();
        String entryUrlAndTitle = entry.getKey();
        result.append('[').append(entryId).append("]: ").append(entryUrlAndTitle).append('\n');
      }
    }

    return result.toString();
  }

  /**
   * Appends markdown for each value in order. The four flags come from the caller: isPrevBold and
   * isPrevItalic suppress the opening marker of a strong or emphasis value at this level, and
   * isNextBold and isNextItalic suppress its closing marker. Values of any type not tested below,
   * header included, add nothing.
   */
  private String formattedTextToMarkdownHelper(TypedValue[] values, int idCount,
      Map<String, String> urlAndTitleToId, boolean isNextBold,
      boolean isNextItalic, boolean isPrevBold, boolean isPrevItalic) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      TypedValue text = values[i];
      TypedValue textNext = null;
      // -1 marks that no next sibling exists, and in that case neither flag passed down is set.
      Long nextInstanceType = -1L;
      if (i+1 < values.length) {
        textNext = values[i+1];
        nextInstanceType = textNext.getInstanceType();
      }
      Object value = text.getValue();
      Long id = text.getInstanceType();
      if (id.equals(this.strongDatatype.getId())) {
        // adds * next to the strong object so it represents bold text

        boolean passNextBold = false;
        boolean passNextItalic = false;
        // The lookahead result is not used at this level. It is passed into the child's call,
        // where it decides whether the child's nested spans close their markers.
        if (nextInstanceType != -1) {
          if (nextInstanceType.equals(this.strongDatatype.getId())) {
            passNextBold = true;
          } else if (nextInstanceType.equals(this.emphasisDatatype.getId())) {
            passNextItalic = true;
          }
        }
        NamedTypedValue[] valuesNTV = this.strongDatatype.getInstanceProperties();
        int valuesIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "values");
        Object[] boldFields = (Object[]) value;
        // Inside a bold span isPrevBold is true, so a strong value nested directly in it gets no
        // opening marker of its own.
        String temp = formattedTextToMarkdownHelper((TypedValue[]) boldFields[valuesIndex], idCount, urlAndTitleToId, passNextBold, passNextItalic, true, false);
        
        // if the text being passed into the bold tag doesn't start with a space then it's safe to add some
        if (!isPrevBold && !temp.startsWith(" ")) {
          // the previous was not bold so we start with bold
          result.append(STAR).append(STAR);
        } 
        
        result.append(temp);
        if (!isNextBold) {
          // the next isn't bold so we make sure to end it.
          result.append(STAR).append(STAR);
        } 
        
      } else if (id.equals(this.emphasisDatatype.getId())) {

        boolean passNextBold = false;
        boolean passNextItalic = false;
        if (nextInstanceType != -1) {
          if (nextInstanceType.equals(this.strongDatatype.getId())) {
            passNextBold = true;
          } else if (nextInstanceType.equals(this.emphasisDatatype.getId())) {
            passNextItalic = true;
          }
        }
        // adds * next to the emphasis object so it represents italic text
        NamedTypedValue[] valuesNTV = this.emphasisDatatype.getInstanceProperties();
        int valuesIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "values");
        Object[] italicFields = (Object[]) value;
        String temp = formattedTextToMarkdownHelper((TypedValue[]) italicFields[valuesIndex], idCount, urlAndTitleToId, passNextBold, passNextItalic, false, true);
        
        // if the text being passed into the italic tag doesn't start with a space then it's safe to add some
        if (!isPrevItalic && !temp.startsWith(" ")) {
          // the previous was not italic so we start with italic
          result.append(STAR);
        }
        result.append(temp);
        
        if (!isNextItalic) {
          // the next isn't italic so we make sure to end it.
          result.append(STAR);
        } 
      } else if (id.equals(this.linkDatatype.getId())) {
        // adds [name][id], reusing the id if the same url and title combo has been used previously in the output
        NamedTypedValue[] valuesNTV = this.linkDatatype.getInstanceProperties();
        int nameIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "name");
        int urlIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "url");
        int titleIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "title");
        Object[] linkFields = (Object[]) value;
        String name = linkFields[nameIndex].toString();
        String url = linkFields[urlIndex].toString();
        String title = linkFields[titleIndex] == null ? null : linkFields[titleIndex].toString();
        // The key joins the URL and title, so links with the same URL but different titles get
        // separate ids. A null title gives just the URL, while a present title gives url "title".
        String urlTitle = title == null ? url : url + " \"" + title + "\"";
        if (urlAndTitleToId.containsKey(urlTitle)) {
          // reference style 
          String urlId = urlAndTitleToId.get(urlTitle);
          result.append('[').append(name).append("][").append(urlId).append(']');
        } else {
          // next available reference style id [name][id]
          idCount = urlAndTitleToId.size() + 1;
          urlAndTitleToId.put(urlTitle, Integer.toString(idCount));
          result.append('[').append(name).append("][").append(idCount).append(']');
          idCount++;
        }

      } else if (id.equals(this.numberDatatype.getId())) {
        NamedTypedValue[] valuesNTV = this.numberDatatype.getInstanceProperties();
        int valueIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "value");
        Object[] numberFields = (Object[]) value;
        // Java's double-to-string form is used, so 3 is written as 3.0.
        result.append(((Double) numberFields[valueIndex]).doubleValue());
      } else if (id.equals(this.colorDatatype.getId())) {
        NamedTypedValue[] valuesNTV = this.colorDatatype.getInstanceProperties();
        int valueIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "values");
        Object[] colorFields = (Object[]) value;
        // A color value adds no markup; its inner values are rendered with the same flags as if
        // they stood at this level.
        result.append(formattedTextToMarkdownHelper((TypedValue[]) colorFields[valueIndex], idCount, urlAndTitleToId, isNextBold, isNextItalic, isPrevBold, isPrevItalic));
      } else if (id.equals(this.dateDatatype.getId())) {
        NamedTypedValue[] valuesNTV = this.dateDatatype.getInstanceProperties();
        int valueIndex = NamedTypedValue.findNtvIndexByName(valuesNTV, "value");
        Object[] dateFields = (Object[]) value;
        // A date value is written using its toString form.
        result.append(dateFields[valueIndex].toString());
      } else if (id.equals(AppianTypeLong.STRING)) {
        String temp = value.toString();
        char[] characters = temp.toCharArray();

        for (int j = 0; j < characters.length; j++) {
          // appends a \ in front of the md symbols so they appear as plain text;
          // symbols at the start of the text are handled together as one run

          char cur = characters[j];
          // 65535 marks a neighbour outside the string, so a symbol in the first position falls
          // into the run branch below.
          char prev = 65535;
          char next = 65535;
          if ((j-1) >= 0) {
            prev = characters[j-1];
          }
          if ((j+1) < characters.length) {
            next = characters[j+1];
          }
          if (cur == STAR || cur == UNDERSCORE) {
            // Example: as the first value in the array, "**x" becomes "\*\*x". In any later value
            // the leading "**" is written unescaped. A symbol in the middle, as in "a*b", becomes
            // "a\*b".
            if (prev == 65535) {
              // At the start of the text so we go along all of the same symbols in a row.
              for (; j < characters.length; j++) {
                char test = characters[j];
                if (test != cur) {
                  j--;
                  break;
                } else {
                  if (i == 0) {
                    // only the first value escapes the symbols at its start
                    result.append('\\');
                  }
                  result.append(test);
                }
              }
              // After the break moves j back by one, the for loop's increment lands on the first
              // non-symbol character, and the neighbour checks are skipped for the run.
              continue;
            } else if (prev == ' ' && next == ' '){
              // surrounded by spaces
              result.append(cur);
            } else {
              // escape the symbol
              result.append('\\');
              result.append(cur);
            }
          } else {
            // just adds the character
            result.append(cur);
          }
        }
      }
    }
    // The caller, or the enclosing call, wraps this text in markers or appends the definitions.
    return result.toString();
  }

}
