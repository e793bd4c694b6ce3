package com.torneno.common.net;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *  Represents a URI of this structure: scheme":"//"[user[":"password]"@"]host[":"port][pathname][";"parameters][search]["#"hash]. 
 *  String arguments are expected to be passed in percent encoded, except where noted in comments. Access methods will
 *  return values in the same way, unless otherwise noted.
 *  
 */
public class URI implements Serializable  {

  /** 
   * The part of a URI that identifies the method of telecommunication access to the destination.
   * e.g. http, https, ftp, etc.
   */
  private String scheme;
  
  /**
   * The non-filesystem identifier for a given resource.
   */
  private String authority;
  
  /**
  * Specifies the path of a specific resource. The token(s) following a semicolon denote(s) Path Parameters.
  */
  private String _path;
  /**
   * Keys and values are held decoded. LinkedHashMap keeps insertion order, so output order follows
   * input order.
   */
  private Map<String, String[]> _pathParameters = new LinkedHashMap<String,String[]>();
  
  /**
   * The query string stores all the parameters in URI after the question mark.
   */
  private Map<String, String[]> _queryParameters = new LinkedHashMap<String,String[]>();

  /**
   * A reference point within a web page. It will add a hash sign (#) to the URL, followed by the fragment identifier passed as the fragment.
   */
  private String _fragment;


  public URI() {
  }

  /**
   * @param uri_ the URI string to parse.
   */
  public URI(String uri_) throws URISyntaxException {
    // java.net.URI rejects malformed input with URISyntaxException. The raw getters keep percent
    // encoding, which setPath and setQuery then decode per parameter.
    java.net.URI uri = new java.net.URI(uri_);
    setScheme( uri.getScheme() );
    setAuthority( uri.getRawAuthority() );
    setPath( uri.getRawPath() );
    setQuery( uri.getRawQuery() );
    setFragment( uri.getRawFragment() );
  }

  public String getScheme() {
    return scheme;
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }
  
  public String getAuthority() {
    return authority;
  }

  public void setAuthority(String authority) {
    this.authority = authority;
  }
  
  /**
   * @param path_ Please percent encode this argument before passing!
   */
  public void setPath(String path_) {
    if (path_ == null) {
      _path = null;
      // A null path also discards all path parameters.
      setPathParameters(null);
    } 
    else {
      // A non-null path replaces every existing path parameter.
      _pathParameters.clear();
      int firstSemiColon = path_.indexOf(';');
      if (firstSemiColon > -1) {
        _path = path_.substring(0, firstSemiColon);
        String paramsSection = path_.substring(firstSemiColon + 1); //will be "index=0;index=1"
        Map<String,ArrayList<String>> paramsList = splitKeyValuePairs(paramsSection, ";");
        for (Map.Entry<String,ArrayList<String>> param : paramsList.entrySet()) {
          // Never empty: splitKeyValuePairs stores at least one value per key.
          String[] values = param.getValue().toArray(new String[] {});
          // Only the first occurrence of a repeated key is kept. Its value is split on commas
          // before decoding, so an encoded %2C stays inside a value. Example: "p;x=1,2;x=3" gives
          // x = ["1", "2"].
          values = values[0].split(","); // split by a comma if any exist.
          int i=0;
          for (String value : values) {
            values[i++] = decode(value);
          }
          
          this.addPathParameter(decode(param.getKey()), values);
        }
      }
      else {
        // There is no params set, path is everything
        _path = path_;
      }
    } 
  }
  
  /** 
   * @param includeParameters_ If true, the String returned will include all parameters.
   *                           The parameters are found at the end of the path, after a semicolon, 
   *                           and separated from each other by semicolons.
   *  Important: This method always returns percent encoded strings.
   */
  public String getPath(boolean includeParameters_) {
    CharSequence charSequence = getPathCharSequence(includeParameters_);
    return (charSequence != null)? charSequence.toString(): null;
  }
  
  private CharSequence getPathCharSequence(boolean includeParameters_) {
    // With no parameters, or when they are excluded, the stored path is returned as is, and it may
    // be null.
    if (!includeParameters_ || _pathParameters.size() == 0) {
      return _path;
    } 
    else {
      StringBuilder path;
      if (_path != null) {
        path = new StringBuilder(_path);
      } 
      else {
        path = new StringBuilder();
      }
      for (Map.Entry<String,String[]> parameter : _pathParameters.entrySet()) {
        path.append(';');
        String key = parameter.getKey();
        String[] values = parameter.getValue();
        // A key with an empty value array writes a bare ";" and no key.
        if (values.length > 0) {
          // URLEncoder applies form encoding, so a space becomes "+" rather than "%20".
          key = encode(key);
          path.append(key).append("=");
          // Handle the case where multiple values exist
          for (String value : values) {
            value = encode(value);
            // Values are joined by commas: x = ["1", "2"] gives ";x=1,2".
            path.append(value).append(",");
          }
          // To delete last character, which is extra comma after loop
          path.deleteCharAt(path.length() - 1);
        }
      }
      return path.toString();
    }
  }
  
  /**
   *  Important: This method always returns percent encoded strings.
   */
  public String getPath() {
    return getPath(true);
  }
  
  /**
   * Path parameters consist of those parameters which accompany the path segment. 
   * They are sequences of name-value pairs.
   * @param params_ Please pass decoded keys and values; they are encoded on output.
   */
  public void setPathParameters(Map<String, String[]> params_) {
    // A fresh map is assigned, so null or an empty map clears all path parameters.
    this._pathParameters = new LinkedHashMap<String,String[]>();

    if (params_ != null) {
      Map<String, String[]> tmp = new LinkedHashMap<String, String[]>(params_);
      for (Map.Entry<String, String[]> param : tmp.entrySet()) {
        addPathParameter(param.getKey(), param.getValue());
      }
    }
  }
  
  /**
   * Applies a path parameter to this URI
   * @param key_ Please pass this argument decoded.
   * @param values_ Please pass this argument decoded.
   */
  public void addPathParameter(String key_, String[] values_) {
    // A null key or null array is ignored and null elements are dropped. An empty array can still
    // be stored, and getPathParameterValue reports it as null. A repeated key replaces the earlier
    // entry.
    if (key_ != null && values_ != null) {
      ArrayList<String> validValues = new ArrayList<String>();
      for (String value : values_) {
        if (value != null) {
          validValues.add(value);
        }
      }
      _pathParameters.put(key_, validValues.toArray(new String[0]));
    }
  }
  
  /**
   * Applies a path parameter to this URI
   * @param key_ Please pass this argument decoded.
   * @param value_ Please pass this argument decoded.
   */
  public void addPathParameter(String key_, String value_) {
    if (key_ != null && value_ != null) {
      _pathParameters.put(key_, new String[] { value_ } );
    }
  }

    
  /**
   * Returns the map of path parameters in this URI.
   * @returns A map of decoded strings. 
   */
  public Map<String, String[]> getPathParameters() {
    // Shallow copy: the value arrays are shared with this URI.
    return new LinkedHashMap<String,String[]>(_pathParameters);
  }

  
  /**
   * Returns the values for the path parameter found within this URI.
   * @param key_ Please pass this argument decoded.
   * @returns Decoded strings
   */
  public String[] getPathParameterValues(String key_) {
    // Returns the stored array itself, or null when the key is absent.
    return _pathParameters.get(key_);
  }
  
  /**
   * Returns the first value for the path parameter found within this URI.
   * @param key_ Please pass this argument decoded.
   * @return A decoded string
   */
  public String getPathParameterValue(String key_) {
    String[] values = _pathParameters.get(key_);
    if (values != null && values.length > 0) {
      return values[0];
    } 
    else {
      return null;
    }
  }
  
  /**
   * Query is the set of parameters appended after the path, between '?' and '#'. Query parameters keys and values should be percent encoded before passing.
   * @param query_ Please percent encode this argument before passing!
   */
  public void setQuery(String query_) {
    // Null clears all query parameters. A non-null query adds to the existing ones and replaces
    // keys that repeat.
    if (query_ == null) {
      this.setQueryParameters(null);
    } 
    else {
      // Repeated keys are collected in order: "a=1&a=2" gives a = ["1", "2"]. Unlike path
      // parameters, values are not split on commas.
      Map<String,ArrayList<String>> paramsList = splitKeyValuePairs(query_, "&");
      for (Map.Entry<String,ArrayList<String>> param : paramsList.entrySet()) {
        String[] values = param.getValue().toArray(new String[] {});
        int i=0;
        for (String value : values) {
          values[i++] = decode(value);
        }
        this.addQueryParameter(decode(param.getKey()), values);
      }
    }
  }

  /** 
   *  Important: This method always returns percent encoded strings.
   */
  public String getQuery() {
    StringBuilder sb = getQueryStringBuilder();
    return (sb != null)? sb.toString(): null;
  }
  
  private StringBuilder getQueryStringBuilder() {
    // Returns null when empty, so toStringBuilder writes no '?'.
    if (_queryParameters.size() == 0) {
      return null;
    }

    StringBuilder query = new StringBuilder();
    Set<Map.Entry<String,String[]>> parameterSet = _queryParameters.entrySet();
    for (Map.Entry<String,String[]> parameter : parameterSet) {
      String key = parameter.getKey();
      key = encode(key);
      String[] values = parameter.getValue();
      // Each value writes its own key=value pair, so a key with an empty array vanishes from the
      // output.
      for (String value : values) {
        value = encode(value);
        query.append(key)
          .append('=')
          .append(value);
        query.append('&');
      }
    }
    // Length stays 0 when every key has an empty array.
    if (query.length() > 0) {
      // This is to delete last character, which is extra ampersand after for loop
      query.deleteCharAt(query.length() - 1);
    } 
    return query;
  }
  
  
  /**
   * Query is the set of parameters appended after the path, between '?' and '#'.
   * @param params_ Please pass decoded keys and values; they are encoded on output.
   */
  public void setQueryParameters(Map<String, String[]> params_) {
    this._queryParameters = new LinkedHashMap<String,String[]>();

    if (params_ != null) {
      Map<String, String[]> tmp = new LinkedHashMap<String,String[]>(params_);
      for (Map.Entry<String, String[]> param : tmp.entrySet()) {
        addQueryParameter(param.getKey(), param.getValue());
      }
    }
  }
  
  
  /**
   * Applies a query parameter to this URI. 
   * @param key_ Please pass this argument decoded.
   * @param values_ Please pass this argument decoded.
   */
  public void addQueryParameter(String key_, String[] values_) {
    if (key_ != null && values_ != null) {
      ArrayList<String> validValues = new ArrayList<String>();
      for (String value : values_) {
        if (value != null) {
          validValues.add(value);
        }
      }
      _queryParameters.put(key_, validValues.toArray(new String[0]));
    }
  }
  
  
  /**
   * Applies a query parameter to this URI. 
   * @param key_ Please pass this argument decoded.
   * @param value_ Please pass this argument decoded.
   */
  public void addQueryParameter(String key_, String value_) {
    if (key_ != null && value_ != null) {
      _queryParameters.put(key_, new String[] { value_ } );
    }
  }
  
    
  /**
   * Returns the map of query parameters in this URI.
   * @returns A map of decoded strings. 
   */
  public Map<String, String[]> getQueryParameters() {
    return new LinkedHashMap<String,String[]>(_queryParameters);
  }
  
  
  /**
   * Returns the query values for a given key for query parameters in this URI.
   * @param key_ Please pass this argument decoded.
   * @returns Decoded strings
   */
  public String[] getQueryParameterValues(String key_) {
    return _queryParameters.get(key_);
  }
  

  /**
   * Returns the first query value for a given key for query parameters in this URI.
   * @param key_ Please pass this argument decoded.
   * @returns A decoded string
   */
  public String getQueryParameterValue(String key_) {
    String[] values = _queryParameters.get(key_);
    if (values != null && values.length > 0) {
      return values[0];
    } 
    else {
      return null;
    }
  }

  
  /**
   * The fragment identifier, the part after '#'.
   * @returns A percent encoded fragment.
   */
  public String getFragment() {
    return _fragment;
  }
  
  
  /**
   * The fragment identifier, the part after '#'.
   * @param fragment_ Please percent-encode this value before passing.
   */
  public void setFragment(String fragment_) {
    this._fragment = fragment_;
  }
  
  
  public static String encode(String value_) {
    try {
      // Form encoding, so encode("a b") gives "a+b".
      return URLEncoder.encode(value_, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException("The UTF-8 encoding is not supported. We tried to encode the String [" + value_ + "].", e); 
    }
  }
  
  
  public static String decode(String value_) {
    try {
      // Turns "+" into a space, so a literal "+" in a raw query comes back as a space. Malformed
      // escapes such as "%zz" throw IllegalArgumentException.
      return URLDecoder.decode(value_, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException("The UTF-8 encoding is not supported. We tried to decode the String [" + value_ + "].", e); 
    }
  }
  
  private Map<String, ArrayList<String>> splitKeyValuePairs(String keysAndValues_, String separator_) {
    Map<String, ArrayList<String>> keysAndValues = new LinkedHashMap<String,ArrayList<String>>();

    // StringTokenizer never returns empty tokens, so "a=1&&b=2" yields two pairs.
    StringTokenizer strTok = new StringTokenizer(keysAndValues_, separator_);
    while (strTok.hasMoreTokens()) {
      String keyAndValue = strTok.nextToken();
      if (keyAndValue.length() == 0) {
        continue; //bad formatting; ignore.
      }
      // The value may contain '=': "a=b=c" gives key "a" and value "b=c". The key may be empty, as
      // in "=v".
      int eqIdx = keyAndValue.indexOf('='); //split at the first equals sign
      if (eqIdx < 0) {
        continue; //bad formatting; ignore.
      }
      String key = keyAndValue.substring(0, eqIdx);
      String value = (eqIdx == keyAndValue.length() - 1)
        ? ""
        : keyAndValue.substring(eqIdx + 1); //handle cases where caller left the key in but with no value;  e.g. /search/?test=

      ArrayList<String> values = keysAndValues.get(key);
      if (values != null) {
        values.add(value);
      } 
      else {
        values = new ArrayList<String>();
        values.add(value);
        keysAndValues.put(key, values);
      }
    }
    return keysAndValues;
  }

  public boolean isAbsolute() {
    // Absolute only when a scheme is set; the authority is not checked.
    return getScheme() != null;
  }

  /** 
   *  Important: This method always returns percent encoded strings.
   */
  public StringBuilder toStringBuilder() {
    // Parts are appended as stored. The path must begin with "/" when an authority is set, since
    // none is inserted: authority "h" with path "p" gives "//hp".
    StringBuilder b = new StringBuilder();
    
    String scheme = getScheme();
    if (scheme != null) {
      b.append(scheme)
        .append(':');
    }
  
    String authority = getAuthority();
    if (authority != null) {
      b.append("//")
    	  .append(authority);
    }
    
    String path = getPath(true);
    if (path != null) {
      b.append(path);
    }
    
    // Parameters are re-encoded here, so a parse-then-print round trip can change spelling: "%20"
    // in a query prints as "+".
    StringBuilder query = getQueryStringBuilder();
    if (query != null && query.length() > 0) {
      b.append('?').append(query);
    }
    
    String fragment = getFragment();
    if (fragment != null) {
      // The fragment is written exactly as stored and is not encoded here.
      b.append('#').append(fragment);
    }
    
    return b;
  }
  
  /**
   *  Important: This method always returns percent encoded strings.
   */
  @Override
  public String toString() {
    StringBuilder b = toStringBuilder();
    return b.toString();
  }

}
