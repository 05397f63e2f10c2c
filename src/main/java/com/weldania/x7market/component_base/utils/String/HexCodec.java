/*
 * Converts bytes and primitive numbers to lowercase hex text, parses hex text back into bytes, and
 * lays hex text out in rows. The toHex and formatHex entry points first turn bytes into one flat
 * hex string with bytesToHex. They then hand it to the inner HexFormatter, which reads it four
 * characters at a time and groups those chunks into prefixed, terminated rows. Number conversion
 * goes through longToHex, which picks out nibbles using the shift table. Calls share no state, and
 * each formatting call builds its own formatter.
 */
package com.weldania.x7market.component_base.utils.String;

import java.io.IOException;
import java.io.StringReader;

public class HexCodec {
    private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Bit offsets of the sixteen nibbles of a long, most significant first; longToHex starts
     * partway into this table so that it reads only the low digits.
     */
    private static final int[] nibbleShifts = new int[]{60, 56, 52, 48, 44, 40, 36, 32, 28, 24, 20, 16, 12, 8, 4, 0};

    public static String toHex(byte[] buffer) {
        // HexFormatter is an inner (non-static) class, so a throwaway HexCodec instance is needed
        // to create one.
        return (new HexCodec()).new HexFormatter().format(bytesToHex(buffer));
    }

    public static String toHex(byte[] buffer, int bytesPerRow) {
        return (new HexCodec()).new HexFormatter(bytesPerRow).format(bytesToHex(buffer));
    }

    public static String toHex(byte[] buffer, int bytesPerRow, String linePrefix) {
        return (new HexCodec()).new HexFormatter(bytesPerRow, linePrefix).format(bytesToHex(buffer));
    }

    /**
     * Unlike the toHex overloads, this takes text that is already hex and chunks it as it is,
     * without checking its characters.
     */
    public static String formatHex(String hexString, int bytesPerRow, String linePrefix, String lineEnd) {
        return (new HexCodec()).new HexFormatter(bytesPerRow, linePrefix, lineEnd).format(hexString);
    }

    private static String longToHex(long num, int digits) {
        StringBuilder stringBuilder = new StringBuilder(digits);

        for(int i = 0; i < digits; ++i) {
            // The index 16 - digits skips the high nibbles. For digits 2 only shifts 4 and 0 are
            // used, so byte -1, sign-extended to a long, still gives "ff".
            int nibble = (int)(num >> nibbleShifts[i + (16 - digits)] & 15L);
            stringBuilder.append(hexDigits[nibble]);
        }

        return stringBuilder.toString();
    }

    public static String toHex(byte num) {
        return longToHex(num, 2);
    }

    public static String toHex(short num) {
        return longToHex(num, 4);
    }

    public static String toHex(int num) {
        return longToHex(num, 8);
    }

    public static String toHex(long num) {
        return longToHex(num, 16);
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    public static String toHexRange(byte[] bytes, int start, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        int end = start + length;

        for(int i = start; i < end; ++i) {
            stringBuilder.append(toHex(bytes[i]));
        }

        return stringBuilder.toString();
    }

    public static byte[] fromHex(String hex) {
        // An odd-length input drops its last character because length / 2 rounds down, so "abc"
        // decodes only "ab".
        byte[] binary = new byte[hex.length() / 2];

        for(int i = 0; i < binary.length; ++i) {
            int value_high = hexValue(hex.charAt(i * 2));
            int value_low = hexValue(hex.charAt(i * 2 + 1));
            // Any character outside 0-9, a-f and A-F makes the whole result null rather than a
            // partial array.
            if (value_high == -1 || value_low == -1) {
                return null;
            }

            // Example: "0A" gives high 0 and low 10, so the byte is 10.
            binary[i] = (byte)((value_high << 4) + value_low);
        }

        return binary;
    }

    private static int hexValue(char hexChar) {
        if (hexChar >= '0' && hexChar <= '9') {
            return hexChar - '0';
        } else if (hexChar >= 'a' && hexChar <= 'f') {
            return hexChar - 'a' + 10;
        } else {
            // Upper-case digits are accepted on input, although toHex writes lower case.
            return hexChar >= 'A' && hexChar <= 'F' ? hexChar - 'A' + 10 : -1;
        }
    }

    /**
     * Each row is written as linePrefix, then the chunks, then lineEnd. With the defaults a
     * row has no prefix and ends with "\n".
     */
    class HexFormatter {
        private int bytesPerRow = 8;
        private String linePrefix = "";
        private String lineEnd = "\n";

        public HexFormatter() {
        }

        public HexFormatter(int bytesPerRow) {
            this(bytesPerRow, "", "\n");
        }

        public HexFormatter(int bytesPerRow, String linePrefix) {
            this(bytesPerRow, linePrefix, "\n");
        }

        public HexFormatter(int bytesPerRow, String linePrefix, String lineEnd) {
            this.bytesPerRow = bytesPerRow;
            this.linePrefix = linePrefix;
            this.lineEnd = lineEnd;
        }

        /**
         * Builds the row in a separate buffer, so nothing, not even the prefix, is written when
         * the reader is already exhausted. Returns false once a chunk came back short or empty.
         */
        private boolean appendLine(StringBuilder stringBuilder, StringReader reader) throws IOException {
            StringBuilder line = new StringBuilder();

            // one row holds up to bytesPerRow chunks of 4 characters each
            boolean hasMore = true;
            for(int i = 0; i < this.bytesPerRow && (hasMore = this.appendChunk(line, reader)); ++i) {
            }

            if (line.length() > 0) {
                stringBuilder.append(this.linePrefix);
                stringBuilder.append(line);
                stringBuilder.append(this.lineEnd);
            }

            // Stays true when the row filled up on a full chunk; the next call then finds the
            // reader empty, writes nothing and returns false.
            return hasMore;
        }

        private boolean appendChunk(StringBuilder stringBuilder, StringReader reader) throws IOException {
            char[] chunk = new char[4];
            int read = reader.read(chunk);
            if (read == -1) {
                return false;
            } else {
                stringBuilder.append(chunk, 0, read);
                stringBuilder.append(" ");
                // A short read means the end of the text was reached, so the partial chunk is kept
                // but no further row starts. Every chunk, including the last, is followed by a
                // space.
                return read == 4;
            }
        }

        /**
         * Example with the defaults: "0a1b2c" gives the chunks "0a1b" and "2c" and produces "0a1b
         * 2c \n". A full default row holds 32 hex characters, which is 16 bytes.
         */
        public String format(String hexString) {
            StringReader reader = new StringReader(hexString);
            StringBuilder stringBuilder = new StringBuilder(hexString.length() * 2);

            boolean hasMore;
            do {
                try {
                    hasMore = this.appendLine(stringBuilder, reader);
                } catch (IOException e) {
                    // A read error ends formatting early and returns the rows finished so far.
                    return stringBuilder.toString();
                }
            } while(hasMore);

            return stringBuilder.toString();
        }
    }
}
