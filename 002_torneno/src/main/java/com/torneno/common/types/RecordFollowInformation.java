/*
 * Declares one accessor for a following flag, without the follower count that FollowInformation
 * adds.
 */
package com.torneno.common.types;

public interface RecordFollowInformation{
   
   boolean isFollowing();
}
