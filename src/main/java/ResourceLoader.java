/*
 * Resolves paths through this class's getResourceAsStream, so a path with a leading slash is
 * looked up from the jar's root.
 */
import java.io.InputStream;

/**
 * Opens resources packed in the MIDlet's jar.
 */
public final class ResourceLoader {

    /**
     * Returns the stream of the resource at path, or null when there is none.
     */
    public static InputStream open(String path) {
        return ResourceLoader.class.getResourceAsStream(path);
    }
}
