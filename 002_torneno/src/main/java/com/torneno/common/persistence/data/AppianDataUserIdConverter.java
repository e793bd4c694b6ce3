/*
 * Maps a local user id into the data client's id space by adding a fixed offset.
 */
package com.torneno.common.persistence.data;

import com.google.common.annotations.VisibleForTesting;

public final class AppianDataUserIdConverter {
  @VisibleForTesting
  public static final long USER_ID_DELTA = 3_000_000_000L;

  private AppianDataUserIdConverter() {
  }

  static long shiftUserId(final int kUserId) {
    // The int is widened to long, so even Integer.MAX_VALUE plus the offset cannot overflow.
    return kUserId + USER_ID_DELTA;
  }

}
