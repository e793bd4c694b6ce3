/*
 * Declares a read-only view of a user's profile: names, contact details, visibility and status
 * flags, kudos, links and follow data, plus nested Phone and Location groups.
 */
package com.torneno.common.types;

/**
 * Interface to describe object that contains user's about information
 */
public interface UserAboutInformation{
   
   String getUsername();
   
   String getFirstName();

   String getMiddleName();

   String getLastName();
   
   String getNickname();
   
   String getEmail();
   
   String getTitle();
   
   boolean isUserVisible();
   
   boolean isActive();
   
   int getKudosCount();
   
   /**
    * Returns the same type, so a supervisor chain can be walked through repeated calls.
    */
   UserAboutInformation getSupervisor();

   String getOpaqueCoverId();
   
   String getAvatarLink();
   
   String getFollowerLink();
   
   FollowInformation getFollowInformation();

   Location getLocation();
   
   Phone getPhone();
   
   interface Phone{
      String getOffice();

      String getMobile();

      String getHome();
   }
   
   interface Location{
      String getCity();

      String getState();

      String getCountry();
   }
}
