package com.torneno.tempo.rdbms;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.common.InvalidFeedDataException;
import com.google.common.base.Charsets;

import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

/**
 * Validations of data coming from the client
 */
public class Validations
{
    /**
     * Limits are in characters, except MAX_BODYTEXT_LEN, which is checked in UTF-8 bytes.
     */
    public static final int MAX_USERNAME_LEN = 255;
    public static final int MAX_BODYTEXT_LEN = 4000;
    public static final int MAX_SOURCE_LEN = 50;
    public static final int MAX_ASSOCIATED_DATA_LEN = 4000;
    public static final int MAX_ACTION_LABEL_LEN = 50;
    public static final int MAX_ACTION_SUMMARY_LEN = 140;
    public static final int MAX_ACTION_INSTRUCTIONS_LEN = 140;

    /**
     * Check that author is present and short enough. 
     *
     * @throws InvalidFeedDataException if validation fails
     */
    public static void validateAuthor(FeedEntryCategory category, String author)
    {
        // Null, empty and whitespace-only authors all count as missing.
        if (!StringUtils.isBlank(author))
        {
            validateTextLength(author, MAX_USERNAME_LEN, ErrorCode.TEMPO_ENGINE_AUTHOR_TOO_LONG);
        }
        else
        {
            throw new InvalidFeedDataException(ErrorCode.TEMPO_ENGINE_AUTHOR_MISSING, category);
        }
    }

    /**
     * Check that text is present (if needed) and short enough. 
     *
     * @throws InvalidFeedDataException if validation fails
     */  
    public static void validateBodyText(FeedEntryCategory category, String text)
    {
        // A null body is accepted only for categories that do not require body text; an empty
        // string passes to the length check.
        if (text != null)
        {
            validateTextLengthBytes(text, MAX_BODYTEXT_LEN, ErrorCode.TEMPO_ENGINE_BODYTEXT_TOO_LONG);
        }
        else if (category.requiresBodyText())
        {
            throw new InvalidFeedDataException(ErrorCode.TEMPO_ENGINE_BODYTEXT_MISSING, category);
        }
    }

    /**
     * Check if entry has non-null source is short enough. 
     *
     * @throws InvalidFeedDataException if validation fails
     */    
    public static void validateSource(FeedEntryCategory category, String source)
    {
        // Null source is allowed; only the length is constrained.
        if (source != null)
        {
            validateTextLength(source, MAX_SOURCE_LEN, ErrorCode.TEMPO_ENGINE_SOURCE_TOO_LONG);
        }        
    }
    
    /**
     * Check if action label, if present,  is short enough. 
     *
     * @throws InvalidFeedDataException if validation fails
     */      
    public static void validateActionLabel(FeedEntryCategory category, String text)
    {
        if (text != null)
        {
            validateTextLength(text, MAX_ACTION_LABEL_LEN, ErrorCode.TEMPO_ENGINE_ACTION_LABEL_TOO_LONG);
        }
    }

    /**
     * Check if action summary, if present,  is short enough. 
     *
     * @throws InvalidFeedDataException if validation fails
     */    
    public static void validateActionSummary(FeedEntryCategory category, String text)
    {
        if (text != null)
        {
            validateTextLength(text, MAX_ACTION_SUMMARY_LEN, ErrorCode.TEMPO_ENGINE_ACTION_SUMMARY_TOO_LONG);
        }
    }
      
    /**
     * Check if action instructions, if present,  is short enough. 
     *
     * @throws InvalidFeedDataException if validation fails
     */        
    public static void validateActionInstructions(FeedEntryCategory category, String text)
    {
        if (text != null)
        {
            validateTextLength(text, MAX_ACTION_INSTRUCTIONS_LEN, ErrorCode.TEMPO_ENGINE_ACTION_INSTRUCTIONS_TOO_LONG);
        }
    }   
    
    /**
     * Length is in UTF-16 chars, so a supplementary character counts as two.
     */
    private static void validateTextLength(String text, int maxLength, ErrorCode errorCode)
    {
        if (text.length() > maxLength)
        {
            // The echoed text is cut to at most 50 chars with an ellipsis, e.g. a 200-char action
            // summary is reported as its first 47 chars plus "...".
            text = StringUtils.abbreviate(text, Math.min(50, maxLength));
            throw new InvalidFeedDataException(errorCode, text, maxLength);
        } 
    }

    /**
     * Validate that text, when encoded as UTF-8, is no more than maxLength bytes.
     * 
     * @param text The text to be validated.
     * @param maxLength The maximum length the text can be when converted to UTF-8 bytes.
     * @param errorCode The error code to include in any exception that may be thrown if the text is invalid.
     * @throws InvalidFeedDataException if the text fails validation.
     */
    private static void validateTextLengthBytes(String text, int maxLength, ErrorCode errorCode)
    {
        // Multi-byte characters count fully: 2000 characters of a 3-byte script encode to 6000
        // bytes and fail the 4000 limit.
        if (text.getBytes(Charsets.UTF_8).length > maxLength)
        {
            text = StringUtils.abbreviate(text, Math.min(50, maxLength));
            throw new InvalidFeedDataException(errorCode, text, maxLength);
        }
    }

    /**
     * Validate that the date passed from the client is within valid range.
     *
     * @throws InvalidFeedDataException if validation fails
     */
    public static void validateTimestamp(Timestamp time)
    {
        // Year is taken in the JVM default calendar and time zone; a null time throws before
        // validation.
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int year = c.get(Calendar.YEAR);
        // Only four-digit years are accepted, e.g. year 999 or 10000 is rejected.
        if (year < 1000  || year > 9999)
        {
            throw new InvalidFeedDataException(ErrorCode.TEMPO_ENGINE_BAD_TIMESTAMP, time);
        }  
    }
    
    public static void validateSocialTaskRecipient(String recipient)
    {
        // Only null is rejected; an empty recipient string passes.
        if (null == recipient)
        {
            throw new InvalidFeedDataException(ErrorCode.TEMPO_ENGINE_SOCIAL_TASK_REQUIRES_ASSIGNEE);
        }
    }
}
