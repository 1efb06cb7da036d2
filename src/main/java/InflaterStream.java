/*
 * Wraps an InputStream so that reads return inflated bytes; with nowrap true, the data must be raw
 * deflate without the zlib header and checksum.
 */
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * An input stream that inflates zlib data, or raw deflate data when nowrap is true.
 */
public final class InflaterStream extends InflaterInputStream {

    /**
     * Inflates the data read from in.
     */
    public InflaterStream(InputStream in, boolean nowrap) {
        super(in, new Inflater(nowrap));
    }
}
