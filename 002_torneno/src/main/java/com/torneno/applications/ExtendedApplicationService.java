package com.torneno.applications;

import com.torneno.suiteapi.applications.ApplicationService;

/**
 * The application service as the server's own work reaches it ("extended-application-service").
 */
public interface ExtendedApplicationService extends ApplicationService {
}
