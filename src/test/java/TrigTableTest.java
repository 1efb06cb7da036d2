/*
 * Checks TrigTable after its constructor has loaded the table. The tests show two scales. sinAngle
 * and cosAngle take whole degrees and return values out of 2048. tanLookup, findAngle and
 * atan2Angle work in eighths of a degree, 2880 to a turn, with a tangent of 1 written as 32768.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrigTableTest {

    @BeforeClass
    public static void loadTable() {
        new TrigTable();
    }

    @Test
    public void sineCosineAndTangentInEachQuadrant() {
        // sin 30 is 32767 in the table; >> 5 rounds negative values down
        assertEquals(1023, TrigTable.sinAngle(30));
        // 90 degrees gives 2047, the largest result.
        assertEquals(2047, TrigTable.sinAngle(90));
        assertEquals(1023, TrigTable.sinAngle(150));
        assertEquals(-1024, TrigTable.sinAngle(210));
        assertEquals(-1024, TrigTable.sinAngle(330));
        assertEquals(-1024, TrigTable.sinAngle(-30));
        // -750 degrees is -30 after two turns, so it gives the same value as sin -30.
        assertEquals(-1024, TrigTable.sinAngle(-750));
        assertEquals(1023, TrigTable.cosAngle(60));
        assertEquals(-2048, TrigTable.cosAngle(180));
        assertEquals(1023, TrigTable.cosAngle(-60));
        assertEquals(32768, TrigTable.tanLookup(360));
        assertEquals(-32768, TrigTable.tanLookup(-360));
        // 1080 eighths is 135 degrees, where the tangent is -1.
        assertEquals(-32768, TrigTable.tanLookup(1080));
    }

    @Test
    public void anglesFromTangentsAndVectors() {
        assertEquals(360, TrigTable.findAngle(32768));
        assertEquals(-360, TrigTable.findAngle(-32768));
        assertEquals(0, TrigTable.findAngle(0));
        assertEquals(360, TrigTable.atan2Angle(1, 1));
        // The first argument is x and the second y: x = -1, y = 1 lies at 135 degrees, which is
        // 1080 eighths.
        assertEquals(1080, TrigTable.atan2Angle(-1, 1));
        assertEquals(1800, TrigTable.atan2Angle(-1, -1));
        assertEquals(2520, TrigTable.atan2Angle(1, -1));
        assertEquals(0, TrigTable.atan2Angle(5, 0));
        assertEquals(1440, TrigTable.atan2Angle(-5, 0));
        assertEquals(720, TrigTable.atan2Angle(0, 5));
        assertEquals(2160, TrigTable.atan2Angle(0, -5));
        // A zero vector gives 2160, the same as straight down.
        assertEquals(2160, TrigTable.atan2Angle(0, 0));
    }

    @Test
    public void integerSquareRootAndModulo() {
        // Negative input gives 0.
        assertEquals(0, TrigTable.integerSqrt(-4));
        assertEquals(1, TrigTable.integerSqrt(1));
        assertEquals(4, TrigTable.integerSqrt(17));
        assertEquals(5, TrigTable.integerSqrt(24));
        // 30 = 6 * 5 lies nearer to 5 than to 6
        assertEquals(5, TrigTable.integerSqrt(30));
        assertEquals(1000, TrigTable.integerSqrt(1000000));
        // 46340 squared is 2147395600, the largest square that fits in an int.
        assertEquals(46340, TrigTable.integerSqrt(2147395600));
        // The result lies in 0 to 7 even for negative input: -1 gives 7 and -16 gives 0.
        assertEquals(7, TrigTable.positiveModulo(-1, 8));
        assertEquals(0, TrigTable.positiveModulo(-16, 8));
        assertEquals(3, TrigTable.positiveModulo(11, 8));
    }
}
