/*
 * Gathers a stream's bytes in memory and decodes them as UTF-8 in one go; readInt passes straight
 * to DataInputStream.
 */
package com.zallebex.quran.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** Reads the text assets (UTF-8 to the end of the stream) and the length fields of the sound files. */
public class BinaryTextReader {
    public static int readInt(DataInputStream in) throws IOException {
        // Reads four bytes, big-endian, as DataInputStream does, and throws EOFException when
        // fewer remain.
        return in.readInt();
    }

    public static StringBuffer read(DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        // Decoding only after all bytes are gathered keeps a multi-byte character that is split
        // across two 8192-byte reads intact.
        return new StringBuffer(bytes.toString("UTF-8"));
    }

    public static StringBuffer readTextA(DataInputStream in) throws IOException {
        return read(in);
    }

    public static StringBuffer readTextC(DataInputStream in) throws IOException {
        return read(in);
    }

    public static StringBuffer readTextD(DataInputStream in) throws IOException {
        return read(in);
    }
}
