package com.torneno.suiteapi.process;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.calendar.InvalidCalendarException;
import com.torneno.suiteapi.process.calendar.SystemCalendar;
import com.torneno.suiteapi.process.calendar.WorkingCalendar;

/**
 * Each constant named after a method with $UPDATES tells whether that method changes stored
 * calendar data (true) or only reads it (false). A new method should get a matching constant.
 */
public interface CalendarService extends ContextSensitiveService {
    /**
     * Gets the default calendar.
     *
     * @return Returns the default calendar.
     */
    static final boolean getDefaultCalendar$UPDATES = false;
    /**
     * Reads only, so it is marked false and declares no privilege check.
     */
    SystemCalendar getDefaultCalendar();

    /**
     * Updates the default calendar.
     *
     * @throws PrivilegeException if the user lacks the required privilege.
     */
    static final boolean updateDefaultCalendar$UPDATES = true;
    void updateDefaultCalendar(SystemCalendar systemCalendar) throws PrivilegeException;
    
    /**
     * Gets a working calendar.
     *
     * @param id
     * @return Returns the calendar.
     * @throws InvalidCalendarException
     */
    static final boolean getCalendar$UPDATES = false;
    WorkingCalendar getCalendar(Long id) throws InvalidCalendarException;

    /**
     * Creates a working calendar.
     *
     * @return the id of the calendar created
     * @throws PrivilegeException			throws if the user lacks the required privilege
     */
    static final boolean createCalendar$UPDATES = true;
    Long createCalendar(WorkingCalendar calendar) throws PrivilegeException;

    /**
     * Updates a working calendar
     * @throws InvalidCalendarException   throws if the calendar is invalid
     * @throws PrivilegeException         throws if the user lacks the required privilege
     */
    static final boolean updateCalendar$UPDATES = true;
    void updateCalendar(WorkingCalendar workingCalendar) throws InvalidCalendarException, PrivilegeException;

    /**
     * Deletes a working calendar.
     * @throws InvalidCalendarException   throws if the calendar is invalid
     * @throws PrivilegeException         throws if the user lacks the required privilege
     */
    static final boolean deleteCalendar$UPDATES = true;
    /**
     * Unknown or invalid ids raise InvalidCalendarException, not a silent no-op.
     */
    void deleteCalendar(Long id) throws InvalidCalendarException, PrivilegeException;

    /**
     * Gets a page of working calendars.
     *
     * @param startIndex
     * @param pageSize
     * @param sortField
     * @param sortOrder
     */
    static final boolean getCalendarsPaging$UPDATES = false;
    /**
     * startIndex and pageSize select the page; the meaning of the sortField and sortOrder codes is
     * not given here.
     */
    ResultPage getCalendarsPaging(int startIndex, int pageSize, Integer sortField, Integer sortOrder);

}
