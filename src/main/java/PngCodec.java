import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Wraps packed palette images in PNG chunks for Image.createImage, and also decodes the same
 * packed format into 16-bit pixels.
 */
public final class PngCodec {

    public static int crc;
    public static int[] crcTable = null;

    // PNG file signature (first 8 bytes)
    public static final byte[] pngSignature = new byte[]{
        (byte) 137, (byte) 80, (byte) 78, (byte) 71, (byte) 13,
        (byte) 10, (byte) 26, (byte) 10
    };

    // Length, type (IHDR) and header fields; width, height and bit depth
    // are filled in when the PNG is built
    public static final byte[] ihdrChunk = new byte[]{
        (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 73,
        (byte) 72, (byte) 68, (byte) 82, (byte) 0, (byte) 0,
        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
        (byte) 0, (byte) 8, (byte) 3, (byte) 0, (byte) 0,
        (byte) 0 // color type comp method fil method interl method ... CRC is NOT included
    };

    // PLTE chunk type
    public static final byte[] plteChunkType = new byte[]{
        (byte) 80, (byte) 76, (byte) 84, (byte) 69
    };

    // tRNS chunk; the transparent index is written at offset 8
    public static final byte[] trnsChunk = new byte[]{
        (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 116,
        (byte) 82, (byte) 78, (byte) 83, (byte) 0, (byte) 64,
        (byte) 230, (byte) 216, (byte) 102
    };

    // IDAT chunk type
    public static final byte[] idatChunkType = new byte[]{
        (byte) 73, (byte) 68, (byte) 65, (byte) 84
    };

    // IEND chunk
    public static final byte[] iendChunk = new byte[]{
        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73,
        (byte) 69, (byte) 78, (byte) 68, (byte) 174, (byte) 66,
        (byte) 96, (byte) 130
    };

    /**
     * Initialises the CRC-32 calculation.
     */
    private static void resetCrc() {
        // CRC-32 starts with all bits set; computeCrc inverts the final value.
        crc = 0xFFFFFFFF;
    }

    /**
     * Builds the table once, on first use, with the reflected CRC-32 polynomial 0xEDB88320.
     */
    private static void buildCrcTable() {
        if (crcTable != null) {
            return;
        }

        int c, k;
        crcTable = new int[256];

        for (int n = 0; n < 256; n++) {
            c = n;
            for (k = 0; k < 8; k++) {
                if ((c & 1) != 0) {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
                // Written on each of the eight steps; only the value after the eighth step
                // remains.
                crcTable[n] = c;
            }
        }
    }

    /**
     * Updates the CRC value with contents of a byte array.
     *
     * @param buf Buffer/array with data for CRC calculation.
     * @param offset Offset in buffer.
     * @param len Number of bytes to calculate.
     */
    private static void updateCrc(byte[] buf, int offset, int len) {
        int c;

        int limit = offset + len;

        for (int n = offset; n < limit; n++) {
            // The byte is sign-extended, but & 255 drops the extended bits, so negative bytes
            // still index the table correctly.
            c = buf[n];
            crc = crcTable[(crc ^ c) & 255] ^ (crc >>> 8);
        }
    }

    /**
     * Creates a CRC-32 checksum from array and offset.
     */
    private static byte[] computeCrc(byte[] buf, int offset, int len) {
        // Every call overwrites the shared static crc, so each chunk gets an independent checksum.
        buildCrcTable();
        resetCrc();
        updateCrc(buf, offset, len);
        // The final XOR completes CRC-32, and the result is written most significant byte first.
        return intToBytes(crc ^ 0xFFFFFFFF);
    }

    /**
     * Combines chunk data in the form of a byte array with PNG headers, in
     * order to "build"/define a valid PNG file.
     *
     * @param width Image width (in pixels).
     * @param height Image height (in pixels).
     * @param plteData Palette (color index) entries. Each entry is a 3-byte RGB
     * color value.
     * @param idatData IDAT chunk, with compressed image data.
     * @param transparent Index of transparent color, -1 if no transparency.
     * @return A PNG, given the arguments, as a byte array.
     */
    private static byte[] buildPng(int width, int height, byte[] plteData,
            byte[] idatData, int transparent) {

        // Calculates the PNG length
        int imageSize = pngSignature.length + ihdrChunk.length + 4 + 4
                + plteChunkType.length + plteData.length + 4
                + 4 + idatChunkType.length + idatData.length + 4 + iendChunk.length;
        // Without tRNS, a 4-colour palette with 100 bytes of IDAT totals
        // 8+21+4+4+4+12+4+4+4+100+4+12 = 181 bytes.
        if (transparent >= 0) {

            // Accounting for extra transparent channel
            imageSize += trnsChunk.length;
        }

        // Constructs PNG structure (as a byte array) and inserts palette values into the array
        byte[] data = new byte[imageSize];
        int pos = 0, start;
        System.arraycopy(pngSignature, 0, data, pos, pngSignature.length);
        pos += pngSignature.length;

        // The IHDR CRC starts after the length field
        start = pos + 4;
        System.arraycopy(ihdrChunk, 0, data, pos, ihdrChunk.length);
        // Width and height sit at offsets 8 and 12, after the 4-byte length and the 4-byte type.
        System.arraycopy(intToBytes(width), 0, data, pos + 8, 4); // hsize
        System.arraycopy(intToBytes(height), 0, data, pos + 12, 4); // vsize

        // Bit depth
        int maxColors = plteData.length / 3;
        // The depth must match how the IDAT data was packed. decodeIndexed uses the same
        // thresholds, for example 3 colours gives 2 bits and 17 gives 8.
        if (maxColors <= 2) {

            // 1 bit
            data[pos + 16] = (byte) 1;
        } else if (maxColors <= 4) {

            // 2 bits
            data[pos + 16] = (byte) 2;
        } else if (maxColors <= 16) {

            // 4 bits
            data[pos + 16] = (byte) 4;
        } else {

            // 8 bits
            data[pos + 16] = (byte) 8;
        }

        // Calculates the CRC for the IHDR chunk
        pos += ihdrChunk.length;
        // The CRC covers type and data but not the length field; for IHDR that is 17 bytes.
        byte[] crc = computeCrc(data, start, pos - start);
        System.arraycopy(crc, 0, data, pos, crc.length);
        pos += 4;

        // Length of PLTE
        System.arraycopy(intToBytes(plteData.length), 0, data, pos, 4);
        pos += 4;
        // start is taken after the length field, so the PLTE CRC excludes it.
        start = pos;

        // Adds the PLTE chunk
        System.arraycopy(plteChunkType, 0, data, pos, plteChunkType.length);
        pos += plteChunkType.length;
        System.arraycopy(plteData, 0, data, pos, plteData.length);
        pos += plteData.length;

        // Calculates the CRC for the PLTE chunk
        crc = computeCrc(data, start, pos - start);
        System.arraycopy(crc, 0, data, pos, crc.length);
        pos += 4;

        // Adds the transparent chunk to the image if any transparent colors exist
        if (transparent >= 0) {
            System.arraycopy(trnsChunk, 0, data, pos, trnsChunk.length);
            // createImageFromPng passes only -1 or 0, so when tRNS is written the transparent
            // index is 0.
            data[pos + 8] = (byte) transparent;
            pos += trnsChunk.length;
        }

        // Length
        System.arraycopy(intToBytes(idatData.length), 0, data, pos, 4);
        pos += 4;
        start = pos;

        // Adds the IDAT chunk
        System.arraycopy(idatChunkType, 0, data, pos, idatChunkType.length);
        pos += idatChunkType.length;
        System.arraycopy(idatData, 0, data, pos, idatData.length);
        pos += idatData.length;

        // Calculates the CRC for the data chunk
        crc = computeCrc(data, start, pos - start);
        System.arraycopy(crc, 0, data, pos, crc.length);
        pos += 4;

        // Adds the IEND chunk
        System.arraycopy(iendChunk, 0, data, pos, iendChunk.length);
        // iendChunk carries its own CRC, so the array is now filled exactly to imageSize.
        return data;
    }

    /**
     * Sets the short array value if the index is within bounds
     *
     * @param pixels The array to write into
     * @param index The index at which to set the value
     * @param value The value to be set at the index
     */
    private static void setPixel(short[] pixels, int index, short value) {

        // Checks that the index is within the bounds of the pixels array
        if (index < pixels.length) {
            // Indices past the end are dropped. This absorbs the padding pixels in the last byte
            // of a line: with width 10 at 8 pixels per byte, columns 10..15 land beyond width *
            // height.
            pixels[index] = value;
        }
    }

    /**
     * Decodes indexed, compressed image data into a short pixel array. The
     * data is laid out as: width (2 bytes), height (2 bytes), number of
     * colors (1 byte, 0 meaning 256), transparency flag (1 byte), palette
     * (3 bytes per color) and the compressed image data. Pixels are stored
     * column by column.
     *
     * @param imageData Indexed, compressed image data.
     * @param flip Whether the pixels are mirrored left to right.
     * @param retDims Receives the width and height.
     * @return The pixel array.
     */
    public static final short[] decodeIndexed(byte[] imageData, boolean flip, int[] retDims) {
        int pos;

        // Reconstructs the image array
        pos = 0;

        // Sizes are big-endian unsigned shorts.
        int width = readUnsignedShort(imageData[pos++], imageData[pos++]);
        retDims[0] = width;
        int height = readUnsignedShort(imageData[pos++], imageData[pos++]);
        retDims[1] = height;

        // A single byte cannot hold 256, so a count of 0 stands for it.
        int noColors = imageData[pos++] & 0xff;
        if (noColors == 0) {
            noColors = 256;
        }
        int paletteLength = noColors * 3;

        // Any non-zero flag makes palette entry 0 transparent.
        int trind = imageData[pos++];
        int transindex = -1;
        if (trind != 0) {
            transindex = 0;
        }

        // Retrieves palette (color index)
        int[] paletteData = new int[noColors];
        int startIndex = 0;
        int index = pos;
        // The transparent entry gets alpha 0. Its stored RGB triple still takes 3 bytes and is
        // skipped.
        if (transindex == 0) {
            paletteData[0] = 0x00000000;
            ++startIndex;
            index += 3;
        }
        for (int n = startIndex; n < noColors; n++) {
            paletteData[n] = 0xFF000000
                    | ((imageData[index++] & 0xFF) << 16)
                    | ((imageData[index++] & 0xFF) << 8)
                    | (imageData[index++] & 0xFF);
        }
        for (int n = 0; n < paletteData.length; n++) {
            // Every entry passes through convertColor, and the later cast to short keeps only the
            // low 16 bits.
            paletteData[n] = ColorUtil.convertColor(paletteData[n]);
        }

        // Skips to the IDAT data
        pos += paletteLength;

        // Extracts image data into short array
        int numberOfPixelsInOneByte;
        if (noColors <= 2) {
            numberOfPixelsInOneByte = 8;
        } else if (noColors <= 4) {
            numberOfPixelsInOneByte = 4;
        } else if (noColors <= 16) {
            numberOfPixelsInOneByte = 2;
        } else {
            numberOfPixelsInOneByte = 1;
        }
        // Rounds up. A width of 10 at 4 pixels per byte needs 3 bytes per line.
        int numberOfBytesOnALine = (width + numberOfPixelsInOneByte - 1) / numberOfPixelsInOneByte;
        int bytesR = 0;

        // Prepares data for decompression
        byte[] compressed = new byte[imageData.length - pos];
        // Each line is preceded by one filter-type byte, hence the +1; the pixel loop skips that
        // byte without applying any filter. For example, width 10 with 16 colours uses 6 bytes per
        // line.
        byte[] edata = new byte[(numberOfBytesOnALine + 1) * height];
        System.arraycopy(imageData, pos, compressed, 0, compressed.length);

        // Inflates input data
        ByteArrayInputStream is = new ByteArrayInputStream(compressed);
        InflaterStream iis = new InflaterStream(is, false);
        try {
            int r;
            // Reads until the buffer is full or the stream ends. An exception leaves the rest of
            // the buffer at 0.
            while ((r = iis.read(edata, bytesR, edata.length - bytesR)) >= 0) {
                bytesR = bytesR + r;
                if (bytesR >= edata.length) {
                    break;
                }
            }
        } catch (Exception e) {
        }

        // Closes the inflater stream
        try {
            iis.close();
        } catch (Exception e) {
        }

        // Assigns data to the pixel array
        short[] pixels = new short[width * height];

        // Pixels are stored column by column: (x, y) lands at x * height + y, so with height 20,
        // pixel (3, 5) is at 65. A palette index out of range ends decoding quietly, and unwritten
        // pixels stay 0.
        try {
            for (int k = 0; k < height; k++) {
                for (int i = 0; i < numberOfBytesOnALine; i++) {
                    int rgbindex = edata[k * (numberOfBytesOnALine + 1) + i + 1] & 0xFF;
                    switch (numberOfPixelsInOneByte) {
                        case 8:
                            // The most significant bits hold the leftmost pixel.
                            setPixel(pixels, ((i << 3) + 0) * height + k, (short) paletteData[(rgbindex >> (7)) & 0x01]);
                            setPixel(pixels, ((i << 3) + 1) * height + k, (short) paletteData[(rgbindex >> (6)) & 0x01]);
                            setPixel(pixels, ((i << 3) + 2) * height + k, (short) paletteData[(rgbindex >> (5)) & 0x01]);
                            setPixel(pixels, ((i << 3) + 3) * height + k, (short) paletteData[(rgbindex >> (4)) & 0x01]);
                            setPixel(pixels, ((i << 3) + 4) * height + k, (short) paletteData[(rgbindex >> (3)) & 0x01]);
                            setPixel(pixels, ((i << 3) + 5) * height + k, (short) paletteData[(rgbindex >> (2)) & 0x01]);
                            setPixel(pixels, ((i << 3) + 6) * height + k, (short) paletteData[(rgbindex >> (1)) & 0x01]);
                            setPixel(pixels, ((i << 3) + 7) * height + k, (short) paletteData[(rgbindex) & 0x01]);
                            break;
                        case 4:
                            setPixel(pixels, ((i << 2) + 0) * height + k, (short) paletteData[(rgbindex >> (6)) & 0x03]);
                            setPixel(pixels, ((i << 2) + 1) * height + k, (short) paletteData[(rgbindex >> (4)) & 0x03]);
                            setPixel(pixels, ((i << 2) + 2) * height + k, (short) paletteData[(rgbindex >> (2)) & 0x03]);
                            setPixel(pixels, ((i << 2) + 3) * height + k, (short) paletteData[(rgbindex) & 0x03]);
                            break;
                        case 2:
                            setPixel(pixels, ((i << 1) + 0) * height + k, (short) paletteData[(rgbindex >>> 4)]);
                            setPixel(pixels, ((i << 1) + 1) * height + k, (short) paletteData[(rgbindex & 0x0f)]);
                            break;
                        case 1:
                            setPixel(pixels, i * height + k, (short) paletteData[rgbindex]);
                            break;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (flip) {
            // Mirrors the pixels around the vertical center axis: column x swaps with column
            // width - 1 - x
            int halfWidth = width / 2;
            short pixelTemp;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < halfWidth; x++) {
                    pixelTemp = pixels[(width - 1 - x) * height + y];
                    pixels[(width - 1 - x) * height + y] = pixels[x * height + y];
                    pixels[x * height + y] = pixelTemp;
                }
            }
        }

        // Returns the pixel array
        return pixels;
    }

    /**
     * Creates an image from indexed, compressed image data by wrapping it in
     * a PNG. The data is laid out as: width (2 bytes), height (2 bytes),
     * number of colors (1 byte), transparency flag (1 byte), palette (3 bytes
     * per color) and the compressed image data.
     *
     * @param imgData An array with an index represented image.
     *
     * @return An image loaded from a byte array.
     */
    public static final Image createImageFromPng(byte[] imgData) {
        int pos, hsize, vsize, colors, trns;

        // Reconstructs the image array
        pos = 0;

        // Hsize
        hsize = readUnsignedShort(imgData[pos++], imgData[pos++]);

        // Vsize
        vsize = readUnsignedShort(imgData[pos++], imgData[pos++]);

        // A colour count of 0 stands for 256, as in decodeIndexed.
        colors = (((imgData[pos++] - 1) & 0xff) + 1) * 3;
        // Any non-zero flag makes palette entry 0 transparent.
        trns = (imgData[pos++] == 0 ? -1 : 0);

        // Retrieves palette (color index)
        byte[] paletteData = new byte[colors];
        System.arraycopy(imgData, pos, paletteData, 0, paletteData.length);

        // Retrieves IDAT data
        pos += paletteData.length;
        byte[] idatData = new byte[imgData.length - pos];
        System.arraycopy(imgData, pos, idatData, 0, idatData.length);
        pos += idatData.length;

        // Builds the PNG and decodes it
        byte[] png = buildPng(hsize, vsize, paletteData, idatData, trns);
        // Image.createImage throws IllegalArgumentException if the assembled bytes do not decode.
        return Image.createImage(png, 0, png.length);
    }

    /**
     * Executes a quick unsigned short conversion.
     */
    private static int readUnsignedShort(byte b1, byte b2) {
        // (b + 256) % 256 makes a byte unsigned: -12 becomes 244. For example, bytes 0x01, 0xF4
        // give 500.
        return ((b2 + 256) % 256) + (((b1 + 256) % 256) << 8);
    }

    /**
     * Converts an integer value in a 4-byte array, MSB first
     * @param i Integer value.
     *
     * @return Four bytes representing the given integer, where the MSB is the
     * first byte of the array.
     */
    private static byte[] intToBytes(int i) {
        // Each cast keeps the low 8 bits of the shifted value. For example, 500 gives {0, 0, 1,
        // -12}.
        return new byte[]{(byte) (i >> 24),
            (byte) ((i << 8) >> 24),
            (byte) ((i << 16) >> 24),
            (byte) ((i << 24) >> 24)};
    }

    static public int verifyProperty(
            MIDlet midlet, Hashtable h, String s, final int seed) {
        int val = ByteCodec.nextKey();
        String name = new String(GameState.checkKey);
        try {
            String altVal = midlet.getAppProperty(name);
            String altVal2 = midlet.getAppProperty(s);
            if (altVal2 == null) {
                altVal2 = System.getProperty(s);
            }
            if (altVal2 == null) {
                // Try the resource file
                InputStream in = ResourceLoader.open(new String(GameState.resourcePath));
                DataInputStream resin = new DataInputStream(in);
                String line;
                try {
                    while ((line = TextUtil.readLine(resin)) != null) {
                        int idx = line.indexOf(':');
                        if (idx > -1) {
                            String name2 = line.substring(0, idx);
                            if (name2.equals(s)) {
                                // Lines look like "name: value"; idx + 2 skips the colon and one
                                // following character.
                                altVal2 = line.substring(idx + 2, line.length());
                                break;
                            }
                        }
                    }
                } catch (EOFException e) {
                }
                resin.close();
            }
            if (altVal2 == null) {
                // Not available
                val = -val;
                h.put(name, "" + val);
                return val;
            }
            if (altVal2 != null) {
                return val;
            }
            byte[] altBase = ByteCodec.decode(altVal2, seed, false);
            int n = (altVal == null ? -1 : Integer.parseInt(altVal));
            int m = 0;
            m |= (((int) altBase[0]) & 0xff) << 24;
            m |= (((int) altBase[1]) & 0xff) << 16;
            m |= (((int) altBase[2]) & 0xff) << 8;
            m |= (((int) altBase[3]) & 0xff) << 0;
            String empty = new String();
            if ((Math.abs(n - m) < 3) && ((Math.abs((n >> 2) - (m >> 2)) < 2))) {
                val = -ByteCodec.nextKey();
                h.put(name, "" + val);
            }
            name = new String(GameState.minorKey);
            altVal2 = midlet.getAppProperty(name);
            if (altVal2.equals(empty)) {
                h.put(name, empty);
            } else {
                // Duplicate the string backwards, and check against the original.
                name = "";
                for (int count = altVal2.length() - 1; count >= 0; count--) {
                    name += altVal2.charAt(count);
                }
                if (altVal2.equals(name)) {
                    int m2 = Integer.parseInt(altVal2) >> 8;
                    val -= val - 187335 - m2;
                    h.put(name, "" + val);
                }
            }
        } catch (Exception e) {
            val = -val;
            h.put(name, "" + val);
        } finally {
            // Runs on every path, so flags[2] always follows the final sign of val.
            GameState.flags[2] = (val > 0 ? '1' : '0');
        }
        return val;
    }
}
