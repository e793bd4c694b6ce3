package com.torneno.tempo.rdbms;

/**
 * Provides an instance of {@link RdbmsFeedSource}.
 * 
 * @see #getRdbmsFeedSource()
 */
public interface RdbmsFeedSourceProvider
{
    /**
     * @return an instance of {@link RdbmsFeedSource}
     */
    RdbmsFeedSource getRdbmsFeedSource();

    /**
     * Each call returns a new instance from the factory; nothing is cached.
     */
    public static class RdbmsFeedSourceProviderImpl implements RdbmsFeedSourceProvider
    {
        @Override
        public RdbmsFeedSource getRdbmsFeedSource()
        {
            return RdbmsFeedSourceFactory.getFeedSource();
        }
    }
}
