/*
 * Contract for a renderer that lists its file extensions, checks a file, and builds a Thumbnail.
 */
package com.torneno.tempo.plugin.thumbnails;

import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.util.Set;

public interface ThumbnailRenderer
{
    Set<String> getExtensions();

    Thumbnail render(Document d, File f, String name, Integer w, Integer h);
    
    boolean canRender(File file);
}
