/*
 * Declares two read-only accessors: a following flag and a follower count.
 */
package com.torneno.common.types;

public interface FollowInformation{
   
   boolean isFollowing();
   
   int getFollowerCount();
}
