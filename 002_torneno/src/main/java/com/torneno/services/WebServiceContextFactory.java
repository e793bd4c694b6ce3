/*
 * Builds WebServiceContext objects bound to an HTTP session. Every request-based overload takes
 * the request's session and ends in the three-argument session method. That method creates the
 * context, then copies locale, time zone, calendar ID and picker patterns from session attributes
 * into it. The one-argument session overload reads the identity stored in the session and returns
 * null when none is there.
 */
package com.torneno.services;

import com.torneno.common.LocaleUtils;
import com.torneno.util.HttpTimeZoneUtils;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class WebServiceContextFactory extends ServiceContextFactory {

	private static final String LOG_NAME = WebServiceContextFactory.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	/**
	 * Session attribute key holding the identity object read by getServiceContext(HttpSession).
	 */
	private static final String SESSION_USERDATA = "upfs";
	
	public static ServiceContext getServiceContext(HttpServletRequest request) {

		// getSession() creates a session when none exists, but a new session holds no identity, so
		// this can still return null.
		HttpSession session = request.getSession();
		return getServiceContext(session);
	}
	
	public static ServiceContext getServiceContext(HttpServletRequest request, String username, String grantorUsername) {
	    HttpSession session = request.getSession();
	    
	    ASLIdentity id = new SimpleASLIdentity(username);
	    return getServiceContext(session, id, grantorUsername);
	}
	   
	public static ServiceContext getServiceContext(HttpServletRequest request, ASLIdentity id) {
        HttpSession session = request.getSession();
        return getServiceContext(session, id, null);
    }

	
	public static ServiceContext getServiceContext(HttpSession session) {
		ASLIdentity id = (ASLIdentity) session.getAttribute( SESSION_USERDATA );		
		if ( id == null ) {
			String message = "Identity is not in the session, serviceContext will be invalid. ";
			if( session != null ) {
				// getMaxInactiveInterval is in seconds and integer division truncates, so 1800
				// logs as 30 minutes and 90 as 1.
				message += "Session details: Time created=" + new Timestamp(session.getCreationTime()) +
						" Time last accessed=" + new Timestamp(session.getLastAccessedTime()) +
						" Session Idle Timeout=" + (session.getMaxInactiveInterval()/60) + 
								" minutes." ;
			}
			LOG.warn(message);
			// Callers get null rather than an exception and must check before use.
			return null;
		}

		return getServiceContext( session, id, null );
	}
	
	public static ServiceContext getServiceContext(HttpSession session, ASLIdentity id, String grantorUsername) {
	    // The WebServiceContext constructor calls id.getIdentity(), so id must not be null.
	    final ServiceContext sc = new WebServiceContext(session, id, grantorUsername);
        addLocaleToContext(sc, session);
        addTimeZoneToContext(sc, session);
        addCalendarToContext(sc, session);
        addDateTimePatternsToContext(sc, session);
        return sc;
	}

    private static void addLocaleToContext(ServiceContext sc, HttpSession session) {
        Locale locale = LocaleUtils.getCurrentLocale(session);
        
        if (locale != null) {
            sc.setLocale(locale);
        }
    }

    private static void addTimeZoneToContext(ServiceContext sc, HttpSession session) {
        TimeZone timeZone = HttpTimeZoneUtils.getCurrentTimeZone(session);
        if (timeZone != null) {
            sc.setTimeZone(timeZone);
        }
    }

    private static void addCalendarToContext(ServiceContext sc, HttpSession session) {
        String calendarID = (String) session.getAttribute("currentEnabledCalendarID");
        if(calendarID != null) {
            sc.setCalendarID(calendarID);
        }
    }
    
    /**
     * Unlike the other helpers, these values are set even when null, and since
     * WebServiceContext.setAttribute also writes the session, each is written back to the
     * attribute it came from.
     */
    private static void addDateTimePatternsToContext(ServiceContext sc, HttpSession session) {
        String datePickerPattern= (String) session.getAttribute("datePickerPattern");
        sc.setAttribute("datePickerPattern", datePickerPattern);
        String timePickerPattern = (String) session.getAttribute("timePickerPattern");
        sc.setAttribute("timePickerPattern", timePickerPattern);
    }
}
