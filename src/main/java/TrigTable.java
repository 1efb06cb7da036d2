import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

// A utility class providing quick trigonometric calculations
// Also provides utility functions for manipulating integers
public final class TrigTable {

    // Table of sin values in the first quadrant.
    // Indices [0, 721) are angles in eighths of a degree.
    public static int[] sinTable;
    // Fixed constants stored as an integer array
    public final static int[] fixedConstants = {0xffffee3e, 0x0000b258, 0x000003a4, 0x00000004, 0x0000004c,
        0x00000000,
        0x00000155, 0x000006f1, 0x0006d5a3};

    /**
     * Fills the shared static table, so every lookup depends on an instance having been created
     * first. 721 entries cover 0 to 90 degrees inclusive (90 * 8 = 720). If reading fails part
     * way, the entries not yet read stay 0.
     */
    public TrigTable() {
        sinTable = new int[721];

        // Reads in the sin table from resource.
        // The values are stored in unsigned shorts
        DataInputStream dis = null;
        try {
            int i;
            dis = new DataInputStream(ResourceLoader.open("/sin.tbl"));
            for (i = 0; i < 721; i++) {
                // The mask stops stored values of 32768 and above from turning negative, so
                // entries range over 0..65535.
                sinTable[i] = dis.readShort() & 0xffff;
            }
        } catch (Exception ex) {
            return;
        } finally {
            // Closes the resource stream on both paths
            try {
                dis.close();
            } catch (Exception ex) {
            }
        }
    }

    // Wrapper functions for the trig lookup functions which take
    // angles in whole degrees.
    public static int sinAngle(int angle) {

        // Uses right arithmetic shift instead of division
        return sinLookup(angle << 3) >> 5;
    }

    /**
     * Degrees times 8 gives eighths of a degree, and >> 5 divides by 32. Negative results round
     * down, not toward zero. For example, cosAngle(60) looks up sinTable[240], which is sin 30
     * degrees.
     */
    public static int cosAngle(int angle) {

        // Uses right arithmetic shift instead of division
        return cosLookup(angle << 3) >> 5;
    }

    // Returns the table sine value for a given angle.
    // Symmetry is used so that the table only needs to hold a
    // quadrant.
    // @param angle angle to lookup in 8ths of a degree
    // @return the sine value for the angle
    static public final int sinLookup(int angle) {
        int index;

        // Ensures the angle is positive
        while (angle < 0) {
            // Adds whole turns of 2880 eighths until the angle is non-negative. Each extra
            // negative turn costs one more pass.
            angle += 2880;
        }

        // Determines which quadrant to get the angle
        if ((index = angle % 2880) <= 720) {
            // Folds the angle into the first quadrant. For example, index 1000 (125 degrees) reads
            // sinTable[440] (55 degrees).
            return sinTable[index];
        } else if (index <= 1440) {
            return sinTable[1440 - index];
        } else if (index <= 2160) {
            return -sinTable[index - 1440];
        }
        return -sinTable[2880 - index];
    }

    // Returns the cosine value for a given angle.
    // This is accomplished using cos(x) = sin(x + PI/2)
    // @param angle angle to lookup in 8ths of a degree
    // @return the cosine value for the angle
    static public final int cosLookup(int angle) {
        return sinLookup(angle + 720);
    }

    // Returns the tangent value scaled by 2^15.
    // This is accomplished using tan(x) = sin(x)/cos(x)
    // @param angle angle to lookup in 8ths of a degree
    // @return the tangent value for the angle
    static public final int tanLookup(int angle) {
        // Table values are at most 65535, so the shift stays below 2^31 and cannot overflow.
        return (sinLookup(angle) << 15) / sinLookup(angle + 720);
    }

    // Returns the angle in eighths of a degree whose tangent is closest
    // to the given value (scaled by 2^15)
    // @param component value of the tangent
    // @return the angle where tan(angle) = component
    static public final int findAngle(int component) {
        // Searches only 0..719, below 90 degrees. The sign of the result follows the sign of
        // component.
        int mult = 1, angle, startAngle = 0, endAngle = 719;
        int tan = 0;

        // Makes angle positive
        if (component < 0) {

            // Remembers the sign to apply it to the result
            mult = -1;
            component = -component;
        }

        // Determines the correct tangent angle using a binary search
        do {

            // Takes the arithmetic shift avoiding the division
            angle = (startAngle + endAngle) >> 1;
            // The binary search relies on tanLookup increasing over 0..719.
            tan = tanLookup(angle);

            // If tan < component search the angles in the upper half
            if (tan < component) {
                startAngle = angle;
            } else if (tan > component) {
                endAngle = angle;
            } else {

                // When the best angle is found, it is applied the
                // multiplier and returned
                return angle * mult;
            }
        } while (endAngle - startAngle > 1);

        // Returns the angle with the closer tan value
        // after a binary search
        if (component - tanLookup(startAngle) < tanLookup(endAngle) - component) {
            // startAngle is chosen only when strictly closer. On a tie, endAngle wins.
            return startAngle * mult;
        } else {
            return endAngle * mult;
        }
    }

    /**
     * Returns an angle in eighths of a degree in [0, 2880). When both dx and dy are 0, the result
     * is 2160.
     */
    static public final int atan2Angle(int dx, int dy) {
        int angle, tempAngle;

        // Catches the case where dx==0
        if (dx == 0) {
            if (dy > 0) {
                return 720;
            } else {
                return 2160;
            }
        }
        // dy << 15 overflows once |dy| reaches 65536. For example, dx = -1 and dy = 1 gives
        // -32768, about -360, and case 1 then yields 1080 (135 degrees).
        tempAngle = findAngle((dy << 15) / dx);

        // Extracts the quadrant and adjusts the angle if necessary
        switch ((dx > 0 ? 0 : 1) | (dy > 0 ? 0 : 2)) {

            // first quadrant dx>0 && dy>0
            case 0:
                angle = tempAngle;
                break;

            // second quadrant dx<0 && dy>0
            case 1:
                angle = 1440 + tempAngle;
                break;

            // third quadrant dx<0 && dy<=0
            case 3:
                angle = 1440 + tempAngle;
                break;

            // fourth quadrant dx>0 && dy<=0
            case 2:
                angle = 2880 + tempAngle;
                break;
            default:
                angle = tempAngle;
        }

        // Maps 2880 back to 0. A fourth-quadrant tempAngle of -360 becomes 2520.
        return angle % 2880;
    }

    // Mathematically correct version of mod, for example
    // positiveModulo(-1,8) = 7, and -1%8 = -1.
    // @return the mod in range 0 <= result < modulus.
    static final public int positiveModulo(int a, int modulus) {
        // modulus must not be 0. The stated range holds only for a positive modulus.
        int result = a % modulus;
        if (result >= 0) {
            return result;
        } else {
            return modulus + result;
        }
    }

    // Fast integer square root
    // @return the nearest integer square root of the input.
    static final public int integerSqrt(int x) {
        int root = x;
        int guess = 0;
        int sum = 0;
        // Returning early keeps the starting guess non-zero, so the division below never divides
        // by zero.
        if (x <= 0) {
            return 0;
        }

        // Picks a starting guess depending on x
        if ((x & ~0xffff) != 0) {
            if ((x & ~0xffffff) != 0) {
                guess = 0x3fff;
            } else {
                guess = 0x3ff;
            }
        } else if ((x & 0xff00) != 0) {
            guess = 0x3f;
        } else {
            if (x > 4) {
                guess = 0x07;
            } else {
                guess = x;
            }
        }

        // Finds nearest square root value
        while (true) {
            sum = x / guess + guess;
            guess = (sum >> 1) + (sum & 1);
            if (root <= guess) {
                break;
            }
            root = guess;
        }

        // Applies correction for numbers arranged as
        // x = y*(y-1) where x, y integers
        if (((x / root) == (root - 1)) && (x % root) == 0) {
            // For x = 20 the iteration settles at 5. Since 20 / 5 = 4 with no remainder, 4 is
            // returned, which is nearer to 4.47.
            root--;
        }
        return root;
    }

    // Returns the signum function of the argument
    static public int signum(int n) {
        return n == 0 ? 0 : n < 0 ? -1 : 1;
    }

    static public int checkAppProperties(MIDlet midlet, Hashtable h, String s, int seed) {
        int val = ByteCodec.nextKey();
        String key = null;
        try {
            String version = new String(GameState.versionKey);
            String myVer = midlet.getAppProperty(version);

            // Decodes the given key with the seed
            key = TextUtil.trimKey(s);
            byte[] bytes = ByteCodec.decode(key, seed, false);
            s = new String(bytes);
            if (!myVer.equals(s)) {
                String altVer = midlet.getAppProperty(new String(GameState.altVersionKey));
                if (altVer.equals(s)) {
                    h.put(version, "" + -val);
                }
            } else {
                h.put(version, "" + val);
                myVer = midlet.getAppProperty(new String(GameState.majorKey));
                if (myVer.equals("1.1")) {
                    h.put(version, "1.1");
                } else {
                    h.put(version, "1.0");
                }
                myVer = midlet.getAppProperty(new String(GameState.minorKey));
                if (myVer.equals("1.0")) {
                    h.put(version, "1.0");
                } else {
                    h.put(version, "2.0");
                }
            }
        } catch (Exception e) {
            if (key == null) {
                val = -val;
                h.put(new String(GameState.versionKey), "" + val);
            }
        } finally {
            // Runs on every path, including exceptions, so flags[0] always follows the final sign
            // of val.
            GameState.flags[0] = (val > 0 ? '1' : '0');
        }
        return val;
    }
}
