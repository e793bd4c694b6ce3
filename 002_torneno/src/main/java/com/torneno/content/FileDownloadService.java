package com.torneno.content;

/**
 * Serves documents for download (FileDownloadServiceSpringConfig). Nothing in the code asks it for
 * a download yet, so it declares no operations.
 */
public interface FileDownloadService {
}
