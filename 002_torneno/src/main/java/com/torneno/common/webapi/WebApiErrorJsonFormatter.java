/*
 * Turns a builder's error into a JSON object string keyed by WebApiErrorProperties names, and
 * reports the matching JSON content type.
 */
package com.torneno.common.webapi;

import org.json.JSONObject;

public class WebApiErrorJsonFormatter implements WebApiErrorFormatter
{
  @Override
  public String getContentType()
  {
    return "application/json";
  }

  @Override
  public String format(WebApiErrorBuilder.WebApiError error)
  {
    JSONObject json = new JSONObject();
    // putOpt skips null values, so fields left unset, such as resource, are omitted from the
    // output.
    json.putOpt(WebApiErrorProperties.ERROR.getProperty(), error.getErrorCode());
    json.putOpt(WebApiErrorProperties.MESSAGE.getProperty(), error.getMessage());
    json.putOpt(WebApiErrorProperties.TITLE.getProperty(), error.getTitle());
    json.putOpt(WebApiErrorProperties.RESOURCE.getProperty(), error.getResource());
    return json.toString();
  }
}
