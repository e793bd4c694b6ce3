/*
 * Immutable value holding four comment totals; CommentDaoHbImpl.getCommentStats fills it, the
 * getters read it, and toString lists all four as name=value pairs.
 */
package com.torneno.tempo.rdbms;

public class CommentStats {

    private final long totalCommentCount;
    /**
     * Also counted within totalCommentCount, so when built by getCommentStats it never exceeds
     * that total.
     */
    private final long hazardCount;
    private final long uniqueCommentAuthorCount;
    /**
     * Size of the largest group of comments sharing one author, taken from
     * getCountOfMostCommonValue on the author property.
     */
    private final long maxCommentsBySingleAuthorCount;

    public CommentStats(long totalCommentCount, long hazardCount, long uniqueCommentAuthorCount, long maxCommentsBySingleAuthorCount) {
        this.totalCommentCount = totalCommentCount;
        this.hazardCount = hazardCount;
        this.uniqueCommentAuthorCount = uniqueCommentAuthorCount;
        this.maxCommentsBySingleAuthorCount = maxCommentsBySingleAuthorCount;
    }

    public long getTotalCommentCount() {
        return totalCommentCount;
    }

    public long getHazardCount() {
        return hazardCount;
    }

    public long getUniqueCommentAuthorCount() {
        return uniqueCommentAuthorCount;
    }

    public long getMaxCommentsBySingleAuthorCount() {
        return maxCommentsBySingleAuthorCount;
    }

    @Override
    public String toString() {
        return new String("CommentStats [totalCommentCount=" 
                + totalCommentCount + 
                "; hazardCount=" 
                + hazardCount + 
                "; uniqueCommentAuthorCount=" 
                + uniqueCommentAuthorCount + 
                "; maxCommentsBySingleAuthorCount=" 
                + maxCommentsBySingleAuthorCount + 
                "]");
    }

}
