/*
 * Converts between bytes and standard Base64 text with '=' padding. encode maps each 3-byte group
 * to four ALPHABET characters and puts a space after every 15 groups. decode hands the text to
 * decodeInto, which reads four characters at a time and skips whitespace and control characters
 * between groups, so encode's spaces decode away. digitValue reverses the ALPHABET lookup. A null
 * input gives an empty string or an empty array, not an exception.
 */
package cn.zalleren.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 { 
    private static final char[] ALPHABET =   
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"  
           .toCharArray(); 

    /**
     * Maps one Base64 character to its 6-bit value by range arithmetic, e.g. 'c' gives 2 + 26 =
     * 28; '=' counts as 0 so padding adds no bits, and any other character throws.
     */
    private static int digitValue(char ch) {   
        int value;   

        if(ch >= 'A' && ch <= 'Z')   
            value = ch - 'A';   

        else if(ch >= 'a' && ch <= 'z')   
            value = (ch - 'a') + 26;   

        else if(ch >= '0' && ch <= '9')   
            value = (ch - '0') + 26 + 26;   

        else {   
            switch(ch) {   
            case '+':   
                value = 62;   
                break;   

            case '/':   
                value = 63;   
                break;   

            case '=':   
                value = 0;   
                break;   

            default:   
                throw new RuntimeException("unexpected code: " + ch);   
            }   
        }   

        return value;   
    }   

    public static String encode(byte[] data) {   
        if (data==null) {   
            return "";   
        }   

        int len = data.length;   
        // The capacity is only a starting size; the buffer grows if the output is longer.
        StringBuffer buf = new StringBuffer((len * 3) / 2);   

        int i = 0;   
        int b1, b2, b3, b4;   
        int lineCount = 0;   

        // Loops while at least three bytes remain; one or two trailing bytes go to the padding
        // branches below.
        while(i <= len - 3) {  
            // Packs three unsigned bytes into 24 bits; masking with 0xFF stops negative bytes from
            // sign-extending.
            int d = ((data[i] & 0x000000FF) << 16) | ((data[i + 1] & 0x000000FF) << 8)   
            | (data[i + 2] & 0x000000FF);   

            b1 = (d >> 18) & 0x3F;   
            b2 = (d >> 12) & 0x3F;   
            b3 = (d >> 6) & 0x3F;   
            b4 = d & 0x3F;   

            buf.append(ALPHABET[b1]);   
            buf.append(ALPHABET[b2]);   
            buf.append(ALPHABET[b3]);   
            buf.append(ALPHABET[b4]);   

            i += 3;   
            // The space follows the 15th group and every 15th group after it, i.e. every 60
            // characters; decodeInto skips it.
            if(lineCount++ >= 14) {   
                lineCount = 0;   
                buf.append(" ");   
            }   
        }   

        // Two leftover bytes fill three characters plus one '='. Example: 0x4D 0x61 gives d =
        // 0x4D6100, digits 19, 22 and 4, encoded as "TWE=".
        if(i == len - 2) {   
            int d = ((data[i] & 0x000000FF) << 16)   
            | ((data[i + 1] & 0x000000FF) << 8);   

            b1 = (d >> 18) & 0x3F;   
            b2 = (d >> 12) & 0x3F;   
            b3 = (d >> 6) & 0x3F;   

            buf.append(ALPHABET[b1]);   
            buf.append(ALPHABET[b2]);   
            buf.append(ALPHABET[b3]);   
            buf.append("=");   
        }
        else if (i == len -1) {   
            int d = ((data[i] & 0x000000FF) << 16);   

            b1 = (d >> 18) & 0x3F;   
            b2 = (d >> 12) & 0x3F;   

            buf.append(ALPHABET[b1]);   
            buf.append(ALPHABET[b2]);   
            buf.append("==");   
        }   

        return buf.toString();   
    }  

    /**
     * Whitespace is skipped only between groups, so each group's four characters must be adjacent;
     * a short final group makes charAt run past the end and throw.
     */
    private static void decodeInto(String base64, OutputStream out) throws IOException {   
        int len = base64.length();   
        int i = 0;   

        char c1, c2, c3, c4;   
        int b1, b2, b3, b4;   

        while (true) {   
            while((i < len) && (base64.charAt(i) <= ' '))   
                i++;   

            if(i == len)   
                break;   

            c1 = base64.charAt(i);   
            c2 = base64.charAt(i + 1);   
            c3 = base64.charAt(i + 2);   
            c4 = base64.charAt(i + 3);   

            b1 = digitValue(c1);   
            b2 = digitValue(c2);   
            b3 = digitValue(c3);   
            b4 = digitValue(c4);   

            // Rebuilds the 24-bit value; padding digits contribute zero.
            int d = (b1 << 18) + (b2 << 12) + (b3 << 6) + b4;   

            int b = (d >> 16) & 0x000000FF;   
            out.write(b);   

            // '=' in the third position means the group carried one byte; in the fourth position,
            // two bytes.
            if(c3 == '=')   
                break;   

            b = (d >> 8) & 0x000000FF;   
            out.write(b);   

            if(c4 == '=')   
                break;  

            b = d & 0x000000FF;   
            out.write(b);   

            i = i + 4;   
        }   
    }   

    public static byte[] decode(String base64) {   
        if(base64==null) {   
            return new byte[0];   
        }   

        ByteArrayOutputStream out = new ByteArrayOutputStream();   

        try {   
            decodeInto(base64, out);   
        } catch (IOException ex) {   
            // The checked exception becomes an unchecked one, and its message is lost.
            throw new RuntimeException();   
        }   

        byte[] buf = out.toByteArray();
        try {   
            out.close();   
        } catch (IOException ex) {   
        }   
        return buf;   
    }   
}
