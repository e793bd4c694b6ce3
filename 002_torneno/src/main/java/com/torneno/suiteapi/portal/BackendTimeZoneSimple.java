/*
 * Carries a backend time zone's id, raw offset, daylight-saving amount and localized short, long
 * and display names as protected fields with getters and setters. BackendTimeZone extends it, and
 * GlobalizationService.setTimeZone accepts it.
 */
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.LocaleString;

public class BackendTimeZoneSimple {

    /**
     * Fields are protected rather than private, so subclasses such as BackendTimeZone can read and
     * write them directly, without going through the setters.
     */
    protected int dstSavings;

    protected String id;

    protected int rawOffset;

    /**
     * Each name field is a LocaleString, so the standard and daylight names are held separately in
     * short and long forms.
     */
    protected LocaleString shortDaylight;

    protected LocaleString shortStandard;

    protected LocaleString longDaylight;

    protected LocaleString longStandard;

    protected LocaleString displayName;
    
    public BackendTimeZoneSimple() {
        super();
    }

    public int getDstSavings() {
        return dstSavings;
    }

    public void setDstSavings(int dstSavings_) {
        this.dstSavings = dstSavings_;
    }

    public String getId() {
        return id;
    }

    public void setId(String id_) {
        this.id = id_;
    }

    public int getRawOffset() {
        return rawOffset;
    }

    public void setRawOffset(int rawOffset_) {
        this.rawOffset = rawOffset_;
    }

    public LocaleString getShortDaylight() {
      return shortDaylight;
    }
    
    public void setShortDaylight(LocaleString shortDaylight_) {
        this.shortDaylight = shortDaylight_;
    }

    public LocaleString getLongDaylight() {
        return longDaylight;
      }
      
      public void setLongDaylight(LocaleString longDaylight_) {
          this.longDaylight = longDaylight_;
      }

    public LocaleString getLongStandard() {
      return longStandard;
    }
    
    public void setLongStandard(LocaleString longStandard_) {
        this.longStandard = longStandard_;
    }

    public LocaleString getShortStandard() {
        return shortStandard;
      }
      
      public void setShortStandard(LocaleString shortStandard_) {
          this.shortStandard = shortStandard_;
      }

      public LocaleString getDisplayName() {
          return displayName;
      }

      public void setDisplayName(LocaleString displayName) {
          this.displayName = displayName;
      }

      @Override
      public String toString() {
        // Builds id, then rawOffset and dstSavings inside parentheses. An id of "X" with rawOffset
        // 3600 and dstSavings 0 gives "X (3600/0)", and a fresh instance gives "null (0/0)"
        // because string concatenation writes a null id as "null".
        return id+" ("+rawOffset+"/"+dstSavings+")";
      }
    
}
