package com.torneno.tempo.rdbms;

import org.apache.commons.lang.StringUtils;

/**
 * Provides notification text truncation
 * having ellipses at the end if the total
 * character count is too long.
 */
public final class NotificationSenderTruncateString {

    private static final int EXTRA_CHARS_FOR_WORD_TRUNC = 10;
    private static final String ELLIPSES = "\u2026";

    private NotificationSenderTruncateString(){
    }

    /**
     * This method truncates a given string near truncateLength. We also are
     * checking for spaces to ensure that we are truncating with full words where possible.
     *
     * indexOf - looks for the next space from the current truncate length to ensure
     * that we are truncating with words and not cracking sentences grammatically
     * otherwise.
     *
     * @param str to be truncated
     * @param truncateLength message length
     * @return truncated string (or whole string if it is <= truncateLength)
     */

    public static String truncateStringWithEllipses(final String str, final int truncateLength) {
        final int len = StringUtils.length(str);
        String returnVal;
        if (len <= truncateLength) {
            returnVal = str;
        } else {
            // Looks for the first space at or after truncateLength, so a word that crosses the
            // limit is kept whole.
            int placeToTruncate = StringUtils.indexOf(str, ' ', truncateLength);
            if (placeToTruncate==-1) {
                // With no space after the limit, a tail of up to ten extra characters is returned
                // uncut. For example, limit 20 with length 30 stays whole, while length 31 is cut
                // to 20 characters plus an ellipsis.
                if (len > (truncateLength + EXTRA_CHARS_FOR_WORD_TRUNC)){
                    returnVal = StringUtils.left(str, truncateLength) + ELLIPSES;
                } else {
                    returnVal = str;
                }
            } else if (placeToTruncate > (truncateLength + EXTRA_CHARS_FOR_WORD_TRUNC)) {
                returnVal = StringUtils.left(str, truncateLength) + ELLIPSES;
            } else {
                returnVal = StringUtils.left(str, placeToTruncate) + ELLIPSES;
            }
        }
	    return returnVal;
    }

}
