package com.torneno.ap2.pushnotifications;

/**
 * How many mobile app push tokens the users hold: the users with and without one, the tokens by
 * platform, and the average and largest count for one user.
 */
public class AppTokenStats {

  private final long numUsersWithAppToken;
  private final long numUsersWithoutAppToken;
  private final long numAppTokensAndroid;
  private final long numAppTokensIos;
  private final long maxTokensForSingleUser;

  public AppTokenStats(long numUsersWithAppToken, long numUsersWithoutAppToken, long numAppTokensAndroid,
      long numAppTokensIos, long maxTokensForSingleUser) {
    this.numUsersWithAppToken = numUsersWithAppToken;
    this.numUsersWithoutAppToken = numUsersWithoutAppToken;
    this.numAppTokensAndroid = numAppTokensAndroid;
    this.numAppTokensIos = numAppTokensIos;
    this.maxTokensForSingleUser = maxTokensForSingleUser;
  }

  public long getNumUsersWithAppToken() {
    return numUsersWithAppToken;
  }

  public long getNumUsersWithoutAppToken() {
    return numUsersWithoutAppToken;
  }

  /**
   * The tokens of all platforms.
   */
  public long getNumAppTokens() {
    // Only Android and iOS tokens are counted.
    return numAppTokensAndroid + numAppTokensIos;
  }

  public long getNumAppTokensAndroid() {
    return numAppTokensAndroid;
  }

  public long getNumAppTokensIos() {
    return numAppTokensIos;
  }

  /**
   * The tokens per user that holds any; 0 when nobody holds one.
   */
  public double getAvgAppTokensPerUser() {
    // This divides by the users that hold a token, not by all users. For example, 30 tokens over
    // 10 such users gives 3.0, however many users hold none. The zero check returns 0 where 0/0
    // would give NaN.
    return numUsersWithAppToken == 0 ? 0d : (double) getNumAppTokens() / numUsersWithAppToken;
  }

  public long getMaxTokensForSingleUser() {
    return maxTokensForSingleUser;
  }
}
