/*
 * Expression function that ignores its arguments and reads a bundled JSON array of icon objects
 * from the classpath. It adds to each object an id derived from its name through
 * FontAwesomeIconResource, then returns the whole array re-serialized as one STRING value. Any
 * failure while loading, parsing, enriching or writing is rethrown as FunctionException.
 */
package com.torneno.core.expr.fn.fontawesome;

import com.torneno.common.fontawesome.FontAwesomeIconResource;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.FunctionException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.List;
import java.util.Map;

public class GetFontAwesomeIconRelatedWords extends Function {
  public static final Id FN_ID = new Id(Domain.SYS, "getfontawesomeiconrelatedwords");
  private static final String RELATED_WORDS_JSON_PATH = "com/torneno/core/expr/fn/fontawesome/fontAwesomeIconRelatedWords.json";
  private static final String ID = "id";
  private static final String NAME = "name";

  @SuppressWarnings("unchecked")
  @Override
  public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
    try {
      // The resource is located, read and parsed again on every evaluation; nothing is cached
      // between calls.
      URL jsonUrl = GetFontAwesomeIconRelatedWords.class.getClassLoader().getResource(RELATED_WORDS_JSON_PATH);
      ObjectMapper mapper = new ObjectMapper();
      // With the raw List.class target, Jackson builds maps for the JSON objects, which is why the
      // unchecked cast is suppressed. Each element must be an object with a string name, or the
      // cast in the next step fails and is wrapped.
      List<Map<String, Object>> jsonData = mapper.readValue(jsonUrl, List.class);
      // Add to each entry the icon id derived from its icon name.
      jsonData.forEach(icon -> icon.put(ID, FontAwesomeIconResource.getIconIdFromIconName((String) icon.get(NAME))));
      return Type.STRING.valueOf(mapper.writeValueAsString(jsonData));
    } catch (Exception ex) {
      throw new FunctionException("Problem reading fontAwesomeIconRelatedWords.json", ex);
    }
  }
}
