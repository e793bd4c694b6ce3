/*
 * Each map entry becomes one ReplaceString filter whose search text is the key wrapped in begin
 * and end markers, ${ and } by default, so key HOST matches ${HOST}. String input is encoded as
 * UTF-8, streamed through the filters and decoded back; stream input is read as UTF-8 and returned
 * as bytes. The filters are rebuilt from the current map on every call, and getReplaceStringFilter
 * lets a subclass supply each filter instance.
 */
package com.torneno.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.IOUtils;
import org.apache.tools.ant.filters.StringInputStream;
import org.apache.tools.ant.filters.TokenFilter;
import org.apache.tools.ant.filters.TokenFilter.Filter;
import org.apache.tools.ant.filters.TokenFilter.ReplaceString;

/**
 * Traverses an InputStream, replacing tokens (e.g. ${TOKEN_NAME}) with token values.
 * TokenResolver relies on TokenFilter/ReplaceString from ant.jar, which is stream-based.
 */
public class TokenResolver {

  protected static final String DEFAULT_BEGIN_TOKEN = "${";
  protected static final String DEFAULT_END_TOKEN = "}";

  protected static final String ENCODING = "UTF-8";
  /**
   * Kept by reference, not copied, so later changes to the caller's map show up in the next
   * resolve.
   */
  protected final Map<String, String> tokenValuesMap;

  public TokenResolver(final String placeHolder, final String value) {
    this(Collections.singletonMap(placeHolder, value));
  }

  public TokenResolver(final Map<String, String> tokenValuesMap) {
    if(tokenValuesMap == null) {
      throw new NullPointerException("Null argument received: tokenValuesMap");
    }
    this.tokenValuesMap = tokenValuesMap;
  }

  public String resolve(final String string) {
    return resolve(string, DEFAULT_BEGIN_TOKEN, DEFAULT_END_TOKEN);
  }

  public byte[] resolve(final InputStream is) {
    try {
      return resolve(is, DEFAULT_BEGIN_TOKEN, DEFAULT_END_TOKEN);
    } catch (IOException e) {
      throw new RuntimeException(e); //Should never happen
    }
  }

  public String resolve(final String string, final String beginToken, final String endToken) {

    final InputStream is = new StringInputStream(string, ENCODING);
    try {
      return new String(resolve(is, beginToken, endToken), ENCODING);
    } catch (IOException e) {
      throw new RuntimeException("Unexpected Error", e); // This should never happen
    }
  }

  public byte[] resolve(final InputStream is, final String beginToken, final String endToken) throws IOException {

    final TokenFilter tf = new TokenFilter(new InputStreamReader(is, ENCODING));
    for(final Filter filter: getFilters(beginToken, endToken)) {
      tf.add(filter);
    }

    // Reads the whole filtered stream into memory before returning.
    return IOUtils.toByteArray(tf, ENCODING);
  }

  protected List<Filter> getFilters(final String beginToken, final String endToken) {

    final List<Filter> filterList = new ArrayList<>();
    for(final Entry<String, String> tokenValue : tokenValuesMap.entrySet()) {
      final String key = beginToken + tokenValue.getKey() + endToken;
      final String value = tokenValue.getValue();
      // Only a value's own key is rejected, e.g. key A with value "x${A}" throws; a null value
      // fails here with a NullPointerException.
      if(value.contains(key)) { // a value must not contain its own token key
        throw new IllegalArgumentException("Token value cannot contain its associated token key: " + key);
      }
      final ReplaceString rs = getReplaceStringFilter();
      rs.setFrom(key);
      rs.setTo(value);
      filterList.add(rs);
    }

    return filterList;
  }

  /**
   * A fresh filter is needed per entry, since each one holds its own from/to pair.
   */
  protected ReplaceString getReplaceStringFilter() {
    return new ReplaceString();
  }
}
