/*
 * Chooses the URL a request should be redirected to for a user.
 */
package com.torneno.tempo.urlrewrite;

import com.torneno.services.ServiceContext;

public interface CustomLandingPagesFacade {
    public String getDefaultUrl(String requestUri, ServiceContext sc);
}
