package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * Body of HttpManager's download call: a content type and no content. Built with
 * {@link Builder}; TYPE_DOWNLOAD is the form type the download endpoint is posted with.
 */
public class RequestBody extends okhttp3.RequestBody {

    public static final MediaType TYPE_DOWNLOAD = MediaType.parse("multipart/form-data");

    private final MediaType type;

    private RequestBody(MediaType type) {
        this.type = type;
    }

    @Override
    public MediaType contentType() {
        return type;
    }

    @Override
    public long contentLength() throws IOException {
        return 0;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // no content
    }

    public static class Builder {
        private MediaType type = TYPE_DOWNLOAD;

        public Builder setType(MediaType type) {
            if (type == null) {
                throw new NullPointerException("type == null");
            }
            this.type = type;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(type);
        }
    }
}
