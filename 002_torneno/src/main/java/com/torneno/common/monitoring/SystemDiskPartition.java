package com.torneno.common.monitoring;

import java.io.File;

/**
 * A monitored directory with the sizes of the directory and of the disk partition holding it, in
 * bytes; -1 where the directory was not there when they were collected.
 */
public class SystemDiskPartition {
    private final File file;
    private final String name;
    /**
     * The three sizes stay 0 until their setters run, and are -1 when the directory was absent at
     * collection.
     */
    private long partitionTotalSize;
    private long partitionUsedSize;
    /**
     * The size of the directory itself, not of the partition.
     */
    private long folderSize;

    /**
     * The sizes are filled in afterwards by whatever collects them.
     */
    public SystemDiskPartition(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public long getPartitionTotalSize() {
        return partitionTotalSize;
    }

    public void setPartitionTotalSize(long partitionTotalSize) {
        this.partitionTotalSize = partitionTotalSize;
    }

    public long getPartitionUsedSize() {
        return partitionUsedSize;
    }

    public void setPartitionUsedSize(long partitionUsedSize) {
        this.partitionUsedSize = partitionUsedSize;
    }

    public long getFolderSize() {
        return folderSize;
    }

    public void setFolderSize(long folderSize) {
        this.folderSize = folderSize;
    }
}
