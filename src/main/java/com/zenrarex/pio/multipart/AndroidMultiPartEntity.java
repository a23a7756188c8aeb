/*
 * Reports upload progress for a multipart request body. writeTo wraps the destination stream in a
 * CountingOutputStream, so every byte the parent entity writes passes through it. After each
 * write, the counter calls the listener with the running total of bytes written so far, not the
 * size of that one write. Each constructor only forwards its arguments to the matching parent
 * constructor and stores the listener.
 */
package com.zenrarex.pio.multipart;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode,
                                  final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, String boundary,
                                  Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    /**
     * Receives the cumulative byte count after each write, on whichever thread calls writeTo.
     */
    public static interface ProgressListener {
        void transferred(long num);
    }

    /**
     * Counts bytes on the way to the wrapped stream; the listener must be non-null because it is
     * called on every write.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Passes the whole array slice to the wrapped stream in one call instead of
         * FilterOutputStream's byte-by-byte default, then adds len to the total.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
