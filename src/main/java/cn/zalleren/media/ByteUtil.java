/*
 * Static helpers that read and write little-endian integers and length-prefixed byte strings in a
 * byte array at a given offset, plus small utilities for storage path, app version, character
 * classes, flag bits and an experience-to-level conversion. Each write method returns the offset
 * just past what it wrote, so calls can be chained by passing each result as the next offset. The
 * read methods take an offset and return only the value, so callers must advance by the field size
 * themselves.
 */
package cn.zalleren.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

public class ByteUtil {
	public static byte readByte(byte[] data, int start) {
		// Returns only the byte; the caller's offset does not move, so the caller must step past
		// the byte itself.
		return data[start++];
	}

	public static int writeByte(byte[] data, int start, byte value) {
		data[start++] = value;
		return start;
	}

	/**
	 * @param data
	 * @param start
	 * @param value
	 * @return 更新过的指针
	 */
	public static int writeInt(byte[] data, int start, int value) {

		// Little-endian: the lowest byte goes to start and the highest to start+3, so 0x01020304
		// is stored as 04 03 02 01, the layout readInt reads back.
		data[start + 3] = (byte) (value >> 24);
		data[start + 2] = (byte) (value >> 16);
		data[start + 1] = (byte) (value >> 8);
		data[start + 0] = (byte) value;
		return start + 4;
	}

	/**
	 * Returns the size the length-prefixed string takes up (prefix byte plus payload), not a new
	 * offset, so callers add it to i; fmta2 and the decoded text have no effect on the result.
	 */
	public static int skipString(byte[] body, int i, String fmta2) {
		byte[] data = readBytes(body, i);
		String value = new String(data);
		return data.length + 1;
	}

	/**
	 * Low byte first, matching readShort.
	 */
	public static int writeShort(byte[] data, int i, short value) {
		data[i + 0] = (byte) value;
		data[i + 1] = (byte) (value >> 8);
		return i + 2;
	}

	/**
	 * 写入数组
	 * 
	 * @param data
	 * @param start
	 * @param value
	 * @return 更新过的指针
	 */
	public static int writeBytes(byte[] data, int start, byte[] value) {
		return writeBytes(data, start, value, 0, value.length);
	}

	/**
	 * 写入部分数组
	 * 
	 * @param data
	 * @param start
	 *            指向目的数组位置
	 * @param value
	 *            源数组
	 * @param start2
	 * @param length
	 * @return 更新过的指针
	 */
	public static int writeBytes(byte[] data, int start, byte[] value,
			int start2, int length) {
		// arraycopy throws if either range runs past its array; no bounds are checked here.
		System.arraycopy(value, start2, data, start, length);
		return start + length;
	}

	public static long writeLong(byte[] data, int start, long value) {
		data[start + 7] = (byte) (value >> 56);
		data[start + 6] = (byte) (value >> 48);
		data[start + 5] = (byte) (value >> 40);
		data[start + 4] = (byte) (value >> 32);
		data[start + 3] = (byte) (value >> 24);
		data[start + 2] = (byte) (value >> 16);
		data[start + 1] = (byte) (value >> 8);
		data[start + 0] = (byte) value;
		// The result is start plus 8, widened to long, so callers must cast it back to int to use
		// it as an offset.
		return start + +8;
	}

	public static String getExternalStoragePath() {
		// A single space is returned if the storage directory lookup throws.
		String sDir = " ";
		try {
			sDir = Environment.getExternalStorageDirectory() + "/";
		} catch (Exception e) {

		}
		return sDir;
	}

	public static String getAppVersion(Context context) {
		String versionName = "";
		String name = "";

		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
			// Version name 1.2 with code 5 gives "1.2(Build5)"; on any failure the empty string is
			// returned.
			name = versionName + "(Build" + pi.versionCode + ")";
		} catch (Exception e) {

		}

		return name;
	}

	public static boolean isChineseChar(char c) {
		// True only for a character in the CJK ideograph range U+4E00 to U+9FA5.
		return String.valueOf(c).matches("[\u4e00-\u9fa5]");
	}

	public static boolean hasBit12(int flags) {
		// 0x1000 is bit 12 counting from 0; the masked value is never negative, so > 0 means the
		// bit is set.
		return (flags & 0x1000) > 0;
	}

	public static boolean fileExists(String filePath) {
		try {

			// A null path makes the File constructor throw, which is caught and reported as false.
			File file = new File(filePath);
			if (file.exists()) {
				return true;
			}

		} catch (Exception e) {

		}
		return false;
	}

	public static long[] toLevelProgress(long exp) {
		long[] lp = new long[] { exp, 1 };
		// If exp outlasts all 99 level costs, the loop ends without a break, leaving lp[1] at 1
		// and lp[0] at the leftover.
		for (int i = 1; i < 100; i++) {
			// Level i costs 2(i-1)^2+10, which gives 10, 12, 18, 28 and so on. For exp 25: 25>10
			// leaves 15, 15>12 leaves 3, then 3>18 fails, so the result is {3, 3}, the remainder
			// and then the level. A remainder equal to the cost stops there, so exp 10 gives {10,
			// 1}.
			double e = (i - 1) * (i - 1) * 2 + 10;
			if (lp[0] > e)
				lp[0] = (long) (lp[0] - e);
			else {
				lp[1] = i;
				break;
			}
		}
		return lp;
	}

	public static int writeString(byte[] data, int i, String value) {

		// Null and empty both encode as one zero length byte, which readBytes turns back into an
		// empty array.
		if (value == null || value.length() == 0) {
			return writeByte(data, i, (byte) 0);
		}

		// Encoded with the platform default charset; anything past 255 bytes is cut so the length
		// fits the single unsigned prefix byte.
		byte[] namebuf = value.getBytes();

		int size = namebuf.length > 255 ? 255 : namebuf.length;

		// 写入名称
		writeByte(data, i, (byte) size);
		System.arraycopy(namebuf, 0, data, i + 1, size);

		// "abc" written at i=10 puts 3 at 10 and the bytes at 11 to 13, and the method returns 14.
		return size + i + 1;
	}

	public static short readShort(byte[] data, int start) {
		// Each byte is masked to 0 to 255 before they are combined, so a negative low byte cannot
		// sign-extend over the high byte.
		return (short) ((data[start++] & 0xff) | ((data[start++] & 0xff) << 8));
	}

	public static boolean isWordChar(char c) {
		return String.valueOf(c).matches("[0-9a-zA-Z_]");
	}

	public static boolean hasBit13(int flags) {
		return (flags & 0x2000) > 0;
	}

	public static int readInt(byte[] data, int start) {
		// Rebuilds the little-endian layout written by writeInt, low byte first.
		int msb = (data[start++] & 0xff);
		int value = msb;
		msb = (data[start++] & 0xff) << 8;
		value = value | msb;
		msb = (data[start++] & 0xff) << 16;
		value = value | msb;
		msb = (data[start++] & 0xff) << 24;
		value = value | msb;
		return value;
	}

	public static boolean hasBit14(int flags) {
		return (flags & 0x4000) > 0;
	}

	public static long readLong(byte[] data, int start) {
		// Each byte is widened to long before the shift, because an int shifted by 32 or more
		// would wrap its shift distance.
		long v = (long) (data[start++] & 0x0ff);
		long v1 = (((long) (data[start++] & 0x0ff)) << 8) | v;
		long v2 = ((long) (data[start++] & 0x0ff) << 16) | v1;
		long v3 = ((long) (data[start++] & 0x0ff) << 24) | v2;
		long v4 = ((long) (data[start++] & 0x0ff) << 32) | v3;
		long v5 = ((long) (data[start++] & 0x0ff) << 40) | v4;
		long v6 = ((long) (data[start++] & 0x0ff) << 48) | v5;
		long v7 = ((long) (data[start++] & 0x0ff) << 56) | v6;
		return v7;
	}

	public static boolean hasBit15(int flags) {
		return (flags & 0x8000) > 0;
	}

	public static byte[] readBytes(byte[] data, int start) {
		byte[] value;
		// 长度字节
		int size = readByte(data, start) & 0xff;

		// 分配空间
		value = new byte[size];

		// 取数据
		System.arraycopy(data, start + 1, value, 0, size);

		return value;
	}

}
