package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveService;

/**
 * EmailNotificationService
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public interface EmailNotificationService extends ContextSensitiveService {

}
