package com.torneno.common.struts;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Generates request tokens and keeps, per session, a cache of the tokens
 * that have been invalidated.</p>
 *
 * <p>The public methods synchronize on the shared instance, and should maintain
 * that synchronization if anyone touches it or subclasses it.</p>
 */
public class MultipleTokenProcessor implements Serializable {

    /**
     * Instances are not serialized through the singleton itself; the session-held
     * InvalidTokensCache below is what gets stored with the session.
     */
    private static final long serialVersionUID = 1L;
    public static final String SESSION_TOKEN_CACHE_KEY = MultipleTokenProcessor.class.getName() + ".TOKENS";
    /**
     * Each session remembers at most this many invalidated tokens; the 101st invalidation
     * overwrites the oldest, which then counts as valid again.
     */
    private static final short INVALID_TOKENS_CACHE_SIZE = 100;

    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
    /**
     * Every public method locks this one instance, so all sessions' cache reads and writes are
     * serialized through a single monitor.
     */
    private static MultipleTokenProcessor _instance = new MultipleTokenProcessor();

    protected MultipleTokenProcessor() {
    }

    public static MultipleTokenProcessor getInstance() {
        return _instance;
    }

    /**
     * @see #isTokenValid(HttpServletRequest, boolean)
     */
    public synchronized boolean isTokenValid(HttpServletRequest request) {
        return isTokenValid(request, false);
    }

    /**
     * <p>Return <code>true</code> if the request carries a <em>$token</em>
     * value that is not in the invalid tokens cache of the user's session.</p>
     *
     * <p>If there was no token, return <code>false</code>.</p>
     *
     * <p>This method is thread-safe.</p>
     *
     * @param request  The current HTTP request
     * @param invalidate  Should we invalidate the token after checking it?
     */
    public synchronized boolean isTokenValid(HttpServletRequest request, boolean invalidate) {
        // this gets token from request parameter: "$token"
        String stoken = BaseAction.getValueFromRequest(request, "$token");
        if (stoken == null) {
            return false;
        }
        // A non-numeric $token value throws NumberFormatException instead of returning false.
        long token = Long.parseLong(stoken);

        // get to our cached invalid multiple tokens; a new, empty cache
        // is created for the session if there is none yet
        InvalidTokensCache cache = getInvalidTokensCache(request);

        try {
            // The finally block runs after this result is computed, so a token is reported valid
            // on the same call that invalidates it, and only the first such call succeeds.
            return !cache.contains(token);
        } finally {
            // invalidate the token if requested
            if (invalidate) {
                // add() ignores tokens already present, so repeated invalidation does not evict
                // older entries.
                cache.add(token);
            }
        }

    }

    /**
     * Return a new token
     *
     * This method is thread-safe.
     *
     * @param request ignored in this implementation
     */
    public synchronized String generateToken(HttpServletRequest request) {
        long token = generateToken();
        return ("" + token);
    }

    /**
     * If a session token exists in the supplied request, then make that token
     * invalid by adding it to the invalid tokens cache.
     */
    public synchronized boolean invalidateToken(HttpServletRequest request) {
        String stoken = request.getParameter("$token");
        if (stoken == null) {
            return false;
        }
        long token = Long.parseLong(stoken);
        InvalidTokensCache cache = getInvalidTokensCache(request);
        // Returns false when the token was already invalidated, true when it was newly added.
        return cache.add(token);
    }

    /**
     * Return the invalid tokens cache for the specified request.
     * If one doesn't exist, one gets created and stored in the session.
     */
    private InvalidTokensCache getInvalidTokensCache(HttpServletRequest request) {
        // getSession() creates a session if none exists, so the cache always has somewhere to
        // live.
        InvalidTokensCache cache = (InvalidTokensCache) request.getSession().getAttribute(SESSION_TOKEN_CACHE_KEY);
        if (cache == null) {
            cache = new InvalidTokensCache(INVALID_TOKENS_CACHE_SIZE);
            request.getSession().setAttribute(SESSION_TOKEN_CACHE_KEY, cache);
        }
        return cache;
    }

    /**
     * Returns a non-negative token from a cryptographically strong random source.
     */
    private synchronized long generateToken() {
        // Masking with Long.MAX_VALUE clears the sign bit, so tokens range from 0 to 2^63-1; for
        // example -5 becomes 2^63-5. Tokens produced here therefore never equal the -1 used for
        // empty cache slots.
        return TOKEN_RANDOM.nextLong() & Long.MAX_VALUE;
    }

    /**
     * Fixed-size ring buffer of tokens that have been invalidated,
     * kept per session.
     */
    protected static class InvalidTokensCache implements Serializable {

        private static final long serialVersionUID = 1L;
        private long[] _invalidTokens;
        /**
         * A short is enough because the cache is created with 100 slots.
         */
        private short _lastIndex;

        protected InvalidTokensCache(short size) {
            _invalidTokens = new long[size];
            // -1 marks an empty slot; tokens from generateToken() are never negative, so they
            // cannot match it.
            Arrays.fill(_invalidTokens, -1);
            _lastIndex = 0;
        }

        protected boolean add(long token) {
            // change nothing if the token exists already
            if (this.contains(token)) {
                return false;
            }
            // The index moves before the write, so the first token lands in slot 1 and slot 0 is
            // filled last; after size adds the oldest entry is overwritten.
            _lastIndex = (short) ((_lastIndex + 1) % _invalidTokens.length);
            _invalidTokens[_lastIndex] = token;
            return true;
        }

        protected boolean contains(long token) {
            // search up until the beginning of the array then
            // work back from the end, stopping when we reach
            // the starting point.

            short ptr = _lastIndex;
            // Every slot is visited exactly once, starting with the newest entry, so the lookup
            // cost is always the full array length.
            do {
                if (_invalidTokens[ptr] == token) {
                    return true;
                }
                ptr--;
                if (ptr < 0) {
                    ptr = (short) (_invalidTokens.length - 1);
                }
            } while (ptr != _lastIndex);
            return false;
        }

    }

}
