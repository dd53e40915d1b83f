/*
 * Reports upload progress for a wrapped entity. writeTo puts a counting stream between the entity
 * and the real output. Each chunk written adds to a running byte count, and the listener gets that
 * count as a percentage of totalLength.
 */
package com.taltevo.android.volley.vendor.tools;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports the share of totalLength written so far while the wrapped entity is sent.
 */
public class ProgressEntityWrapper extends HttpEntityWrapper {
    private final ProgressListener mListener;
    private final long mTotalLength;

    public interface ProgressListener {
        void progress(float percentage);
    }

    public ProgressEntityWrapper(HttpEntity entity, ProgressListener listener, long totalLength) {
        super(entity);
        mListener = listener;
        mTotalLength = totalLength;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new counting stream is made for each call, so a repeated send starts again from zero.
        super.writeTo(new FilterOutputStream(out) {
            private long mWritten;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                mWritten += len;
                if (mTotalLength > 0) {
                    // For example, 250 of 1000 bytes gives 25.0. No call is made when totalLength
                    // is zero or negative.
                    mListener.progress(mWritten * 100f / mTotalLength);
                }
            }

            @Override
            public void write(int b) throws IOException {
                // Sends single bytes through the counted path so they are included in the total.
                write(new byte[]{(byte) b}, 0, 1);
            }
        });
    }
}
