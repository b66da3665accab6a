package com.imooc.lib_network.retrofit.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a body and reports the bytes written so far to a listener after each write.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody mRequestBody;
    private final ProgressRequestListener mListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        mRequestBody = requestBody;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                mListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        });
        mRequestBody.writeTo(counting);
        // Pushes the buffered tail through the counting sink without closing the real one.
        counting.flush();
    }
}
