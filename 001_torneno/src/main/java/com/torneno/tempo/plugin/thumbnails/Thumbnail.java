/*
 * Holds a rendered thumbnail image together with its output MIME type, image output format, file
 * extension, source document, file name and last-modified value. Every field is set once in the
 * constructor, and getDocumentSize is the only method that computes anything.
 */
package com.torneno.tempo.plugin.thumbnails;

import com.torneno.suiteapi.knowledge.Document;

import java.awt.image.BufferedImage;

public class Thumbnail
{
    /**
     * Returned by getDocumentSize when no size is available.
     */
    private static final int UNKNOWN_THUMBNAIL_SIZE = -1;

    private final BufferedImage thumbnail;
    private final String mimeType;
    private final String imageIoOutputFormat;
    private final String fileExtension;
    private final Document document;
    private final String filename;
    private final long lastModified;

    public Thumbnail(BufferedImage thumbnail, String mimeType, String outputFormat,
            String fileExtension, Document document, String filename, long lastModified)
    {
        this.thumbnail = thumbnail;
        this.mimeType = mimeType;
        this.imageIoOutputFormat = outputFormat;
        this.fileExtension = fileExtension;
        this.document = document;
        this.filename = filename;
        this.lastModified = lastModified;
    }

    public BufferedImage getThumbnail()
    {
        return thumbnail;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getImageIoOutputFormat()
    {
        return imageIoOutputFormat;
    }

    public String getOutputExtension()
    {
        return fileExtension;
    }

    public Document getDocument()
    {
        return document;
    }

    public String getFilename()
    {
        return filename;
    }

    public long lastModified()
    {
        return lastModified;
    }

    /**
     * @return File size if known else -1
     */
    public int getDocumentSize()
    {
        // Starts at -1 and is replaced only when both the document and its size are non-null; for
        // example, a document reporting 2048 yields 2048, while a null document yields -1.
        int size = UNKNOWN_THUMBNAIL_SIZE;

        if (document != null)
        {
            final Integer potentialSize = document.getSize();
            if (potentialSize != null)
            {
                // The null check above keeps this unboxing from throwing.
                size = potentialSize;
            }
        }

        return size;
    }
}
