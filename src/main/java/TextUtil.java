/*
 * Reads descriptor text one byte at a time, taking each byte as one character, and trims keys.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Text helpers for reading descriptor lines and keys.
 */
public final class TextUtil {

    /**
     * Returns the next line without its line end, or null at the end of the stream.
     */
    public static String readLine(DataInputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        int c = in.read();

        // Signals the end of the stream when nothing is left
        if (c < 0) {
            // Null only when the stream is already at its end; an empty line gives an empty string
            // instead.
            return null;
        }
        while (c >= 0 && c != '\n') {
            // Drops every carriage return, not just one before the line feed, so CRLF and LF line
            // ends give the same text.
            if (c != '\r') {
                line.append((char) c);
            }
            c = in.read();
        }
        return line.toString();
    }

    /**
     * Returns the key without surrounding white space.
     */
    public static String trimKey(String key) {
        return key.trim();
    }
}
