package com.torneno.suiteapi.common;

import java.net.URL;

import org.apache.log4j.Logger;

public final class Utilities
{

	private static final Logger LOG = Logger.getLogger(Utilities.class);

	private Utilities()
	{
	}

	/**
	 * Given an array of LocalId objects, returns an equivalent array of
	 * whatever objects LocalId.getId() has defined.
	 *
	 * @param  lids_  an array the LocalId objects to turn into longs.
	 *
	 * @return	a Long array containing the id value of each LocalId object.
	 */
	public static Long[] getLocalIdsAsLongs(final LocalId[] lids_)
	{
		// A null array throws; a null element throws when its id is read.
		int n = lids_.length;
		Long[] results = new Long[n];
		for (int i = 0; i < n; i++)
		{
			results[i] = lids_[i].getId();
		}

		return results;
	}

	/**
	 * Converts a boolean value to either Constants.SORT_ORDER_ASCENDING
	 * if the boolean value is true, or, Constants.SORT_ORDER_DESCENDING
	 * if the boolean value is false
	 *
	 * @param  ascending_  the boolean which determines if the sort order
	 *                     is ascending or descending.
	 *
	 * @return   the integer value of Constants.SORT_ORDER_ASCENDING or
	 *           Constants.SORT_ORDER_DESCENDING
	 */
	public static Integer getSortOrder(final boolean ascending_)
	{
		if (ascending_)
		{
			return Constants.SORT_ORDER_ASCENDING;
		}
		return Constants.SORT_ORDER_DESCENDING;
	}

  /**
   * This helper method is used to validate the existence of another Appian page.
   * This method does not add in a session id into the URL that is passed in.  If a session ID is needed then the session ID should be manually
   * added in and the overloaded method provided a session id.  If no session id exists or needs to be provided please use the method
   * that does not ask for a session ID.
   *
   * @param context_ The base URL of the individual Appian site and installation for example /suite
   * @param server_ the full context of the server and port the Appian instance is running on.
   * @param adrr_ the specific page to check exists or not
   *
   * @return true if the webpage was successful was queried (valid session id or not) or false if it could not be found or reached
   */
  public static boolean validateURLExistance(final String context_, final String server_, final String adrr_) {
    return validateURLExistance(context_, server_, adrr_, "");
  }

  public static boolean validateURLExistance(final String context_, final String server_, final String adrr_, final String sessionId_) {
    // Parts are joined without separators, so each must carry its own slashes.
    String url = server_ + context_ + adrr_;
    if (sessionId_ != null && !sessionId_.trim().equals(""))
    {

      // The session id goes before the query string; more than one "?" is rejected without a
      // request.
      String[] tokens = url.split("\\?");
          if (tokens.length > 2) {
            //this is in error
            return false;
          } else if (tokens.length == 1 ) {
            // An empty or blank session id skips this, so the one-argument overload requests the
            // plain URL.
            url = tokens[0] + ";jsessionid=" + sessionId_;
          } else {
            url = tokens[0] + ";jsessionid=" + sessionId_ + "?" + tokens[1];
          }
    }

        try {
          URL urlHomePage = new URL(url);
          // Fetching content is the test: any exception, including an unreachable host, gives
          // false.
          urlHomePage.getContent();
          return true;
        } catch (Exception e) {

          LOG.warn("Error while trying to validate the existance of the webpage " + server_ + context_ + adrr_);
        }

    return false;
  }

    public static boolean isBitFlagSet(int bitFlags, int bitMask)
    {
        // True only if every bit of the mask is set; a zero mask always gives true.
        return (bitFlags & bitMask) == bitMask;
    }

    public static int setBitFlag(int bitFlags, boolean booleanValue, final int bitMask)
    {
        if ( booleanValue )
        {
            bitFlags |= bitMask;
        }
        else
        {
            bitFlags &= ~bitMask;
        }
        return bitFlags;
    }

    /**
     * masks and maskNames are paired by index; a shorter maskNames throws. For vector 5 with masks
     * {1,2} and names {a,b} the result is "a=true,b=false".
     */
    public static String bitVectorToString(int bitVector, int[] masks, String[] maskNames)
    {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < masks.length; i++)
        {
            sb.append(maskNames[i]).append("=")
            .append(Utilities.isBitFlagSet(bitVector, masks[i]));
            if (i < masks.length-1)
            {
                sb.append(",");
            }
        }
        return sb.toString();
    }


}
