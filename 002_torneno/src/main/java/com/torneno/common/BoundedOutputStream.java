package com.torneno.common;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.ThresholdingOutputStream;

/**
 * <p>Limits outgoing bytes to a specified byte count. Throws a {@link TooManyBytesException} when this threshold
 * is exceeded.</p>
 */
public class BoundedOutputStream extends ThresholdingOutputStream {
    private final OutputStream wrapped;

    public BoundedOutputStream(final OutputStream wrapped, final int limitNumBytes) {
        // Bytes up to the limit are written through. When a write would take the total past the
        // limit, the exception is thrown before that write reaches the wrapped stream.
        super(limitNumBytes);
        this.wrapped = wrapped;
    }

    @Override
    protected OutputStream getStream() throws IOException {
        return wrapped;
    }

    @Override
    protected void thresholdReached() throws IOException {
        throw new TooManyBytesException(getThreshold());
    }
}
