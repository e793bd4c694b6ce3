/*
 * Adds token building to ViewTab and defines the keys view, type and item from which record tokens
 * are assembled; getFilterFromToken returns null for an unknown key.
 */
package com.torneno.tempo.common.shared.filters;

import com.google.common.collect.ImmutableMap;

public interface BaseRecordsViewTab extends ViewTab {

  String getToken(ImmutableMap<ViewTab.Parameter, String> params);

  public enum UrlKey {
    VIEW("view"), TYPE("type"), ITEM("item");

    String token;

    UrlKey(String token) {
      this.token = token;
    }

    public String getToken() {
      return token;
    }

    public static UrlKey getFilterFromToken(String token) {
      for (UrlKey f : UrlKey.values()) {
        if (f.getToken().equals(token)) {
          return f;
        }
      }
      return null;
    }
  }
}
