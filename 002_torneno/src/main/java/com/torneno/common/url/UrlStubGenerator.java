package com.torneno.common.url;

public class UrlStubGenerator {
  private static final int MAX_URL_STUB_LENGTH = 30;
  private static final String INVALID_CHARACTERS = "[^A-Za-z0-9]+";

  /**
   * If a null or empty string is passed in that string is returned back.
   */
  public String generateHyphenatedUrlStub(String base){
    // A blank string of spaces is not caught here; it turns into a single "-" that is then trimmed
    // to "".
    if(base == null || base.isEmpty()){
      return base;
    }
    // Each run of non-alphanumerics becomes one hyphen, e.g. "Foo, Bar!" becomes "foo-bar-" and
    // then "foo-bar".
    String urlStub = base.toLowerCase().replaceAll(INVALID_CHARACTERS, "-");

    //Handle cases like "-foo-"
    //By looking at the start and end chars of the string individually
    if(urlStub.charAt(urlStub.length() -1) == '-'){
      urlStub = urlStub.substring(0, urlStub.length() -1);
    }
    // The empty check is needed because a string of only symbols is now empty after the trailing
    // hyphen is removed.
    if(!urlStub.isEmpty() && urlStub.charAt(0) == '-'){
      urlStub = urlStub.substring(1);
    }

    if(urlStub.length() > MAX_URL_STUB_LENGTH){
      // Cut after trimming, so a hyphen at position 30 can remain at the end.
      urlStub = urlStub.substring(0, MAX_URL_STUB_LENGTH);
    }
    return urlStub;
  }
}
