package com.torneno.common.clientstate;

import javax.ws.rs.core.UriInfo;

/**
 * The URI information of the request that a client state was built for: the path segments and
 * query parameters of the JAX-RS request.
 */
public interface ExtendedUriInfo extends UriInfo {
}
