/*
 * Builds GIF files byte by byte and checks that GifDecoder returns every frame's pixels, including
 * a transparent colour and a frame whose code stream outgrows the LZW table. It then checks that
 * ByteUtil reads back a length-prefixed string, and that NetHelper gives null when a fetch fails.
 */
package cn.zalleren.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** GIF frames as GifImage decodes them, length-prefixed strings and a failed fetch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    @Test
    public void gifFramesKeepEveryPixel() {
        // 1x1 red; 2x1 red with red transparent; 2x1 red, opaque; 100x50 blue, more codes than the 4096-entry table.
        GifDecoder decoder = new GifDecoder(gif(new int[] {1, 1, -1, 1}, new int[] {2, 1, 1, 1},
                new int[] {2, 1, -1, 1}, new int[] {100, 50, -1, 3}));
        assertEquals(Color.RED, decoder.getFrame(0).getPixel(0, 0));
        // Frame 1 uses index 1 both as its colour and as its transparent index, so every one of
        // its pixels must have alpha 0.
        assertEquals(0, Color.alpha(decoder.getFrame(1).getPixel(1, 0)));
        assertEquals(Color.RED, decoder.getFrame(2).getPixel(1, 0));
        // The last pixel of the 5000-pixel frame comes after the table has stopped growing at 4096
        // entries, so the decoder must keep reading 12-bit codes without a clear.
        assertEquals(Color.BLUE, decoder.getFrame(3).getPixel(99, 49));
    }

    @Test
    public void aStringWrittenWithItsLengthReadsBack() {
        // The string is written from offset 1, so reading and skipping are checked from a start
        // other than zero.
        byte[] data = new byte[8];
        int end = ByteUtil.writeString(data, 1, "abc");
        assertEquals("abc", new String(ByteUtil.readBytes(data, 1)));
        assertEquals(end - 1, ByteUtil.skipString(data, 1, null));
    }

    @Test
    public void aFailedFetchGivesNoString() {
        // Nothing is expected to answer on port 1 of the loopback host, so the helper must return
        // null rather than throw.
        assertNull(NetHelper.fetchString("http://127.0.0.1:1/none"));
    }

    /**
     * A GIF89a with a black, red, green, blue table and one frame per {width, height, transparent
     * index or -1, colour index}; after one clear code each pixel goes as a root code, never
     * clearing the table.
     */
    private static byte[] gif(int[]... frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x81, 0, 0,
                0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255}, 0, 25);
        for (int[] f : frames) {
            // Each frame gets a graphic control extension whose flag sets transparency only when
            // f[2] is not -1. It is followed by an image descriptor at the origin with the
            // little-endian size and no local table, then minimum code size 2, which makes 4 the
            // clear code and 5 the end code.
            out.write(new byte[] {0x21, (byte) 0xF9, 4, (byte) (f[2] < 0 ? 0 : 1), 0, 0, (byte) Math.max(f[2], 0), 0,
                    0x2C, 0, 0, 0, 0, (byte) f[0], (byte) (f[0] >> 8), (byte) f[1], (byte) (f[1] >> 8), 0, 2}, 0, 19);
            ByteArrayOutputStream codes = new ByteArrayOutputStream();
            long bits = 0;
            int count = 0, size = 3, available = 6, pixels = f[0] * f[1];
            for (int i = -1; i <= pixels; i++) {
                bits |= (long) (i < 0 ? 4 : i == pixels ? 5 : f[3]) << count;
                count += size;
                // A table entry is added for every pixel code after the first, and the code width
                // grows when the slot count reaches a power of two, up to 12 bits at 4096.
                // Example: slots go from 6 to 7 after pixel 1 and to 8 after pixel 2, so codes
                // take 4 bits from pixel 3 on.
                if (i > 0 && i < pixels && available < 4096 && ++available >= 1 << size && available < 4096) size++;
                for (; count >= 8; count -= 8, bits >>>= 8) codes.write((int) bits);
            }
            codes.write((int) bits);
            byte[] data = codes.toByteArray();
            // Data goes out in sub-blocks of at most 255 bytes, each led by its length, and a zero
            // length closes the image.
            for (int i = 0; i < data.length; i += 255) {
                out.write(Math.min(255, data.length - i));
                out.write(data, i, Math.min(255, data.length - i));
            }
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }
}
