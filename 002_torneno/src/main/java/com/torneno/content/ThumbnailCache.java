package com.torneno.content;

/**
 * The cache of document thumbnails, shared by the whole application as one bean
 * (SimpleConfigurationSpringConfig). Nothing in the code reads from it yet, so it declares no
 * lookups.
 */
public interface ThumbnailCache {
}
