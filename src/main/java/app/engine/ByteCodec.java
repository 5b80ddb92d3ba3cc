package app.engine;

/** Big-endian reading and writing of the numbers in the game's binary files, and the PNG chunk checksum. */
public final class ByteCodec {
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
    }

    /** @return the number of bytes written, 4 */
    public static int writeInt(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
        return 4;
    }

    /** @return the number of bytes copied */
    public static int copy(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length) {
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
        return length;
    }

    /** CRC-32 of the bytes, as PNG chunks carry it. */
    public static int checksum(byte[] data, int offset, int length) {
        int crc = -1;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = crc >>> 1 ^ 0xEDB88320 & -(crc & 1);
            }
        }
        return ~crc;
    }
}
