/*
 * Captures System.out around StringRotator.main and compares the printed text. The original stream
 * is restored in finally, so output works normally afterwards even if main throws.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * StringRotator's main prints its two rotations of "abcdefg".
 */
public class StringRotatorTest {
    @Test
    public void mainPrintsBothRotations() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StringRotator.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Rotating "abcdefg" left by 2 moves "ab" to the end, giving "cdefgab"; rotating right by
        // 2 moves "fg" to the front, giving "fgabcde".
        assertEquals("左移2位字符串结果：cdefgab\n右移2位字符串结果：fgabcde\n", printed.toString());
    }
}
