/*
 * Reads bits from a byte array, least significant bit of each byte first, keeping a byte index and
 * a 0–7 bit offset that every read advances.
 */
package app.extractor;

import tv.melsadex.android.exoplayer2.util.Assertions;

/**
 * A utility for random access to bitstreams represented by a byte array.
 */
public final class BitReader  {

  private final byte[] data;
  private final int limit;

  private int bitOffset;
  private int bytePosition;

  /**
   * @param data The data to read.
   */
  public BitReader(byte[] data) {
    this.data = data;
    limit = data.length;
  }

  private void checkInvariants() {
    Assertions.checkState(bytePosition >= 0 && (bytePosition < limit || (bytePosition == limit && bitOffset == 0)));
  }

  public int getBitPosition() {
    return bytePosition * 8 + bitOffset;
  }

  public boolean readBit() {
    boolean returnValue = (((data[bytePosition] & 0xFF) >> bitOffset) & 0x1) == 1;
    skipBits(1);
    return returnValue;
  }

  public int readBits(int numBits) {
    int tempByteOffset = bytePosition;
    // Example: at bitOffset 6, reading 4 bits takes bits 6–7 of the current byte as the low two
    // bits and shifts the next byte in above them. The 0xF mask then keeps four bits, and skipBits
    // moves to the next byte at offset 2.
    int rightOffset = Math.min(numBits, 8 - bitOffset);
    int mask = (0xFF >> (8 - rightOffset));
    int readValue = (((data[tempByteOffset++] & 0xFF) >> bitOffset) & mask);

    while (rightOffset < numBits) {
      readValue |= ((data[tempByteOffset++] & 0xFF) << rightOffset);
      rightOffset += 8;
    }

    mask = (0xFFFFFFFF >>> (32 - numBits));
    readValue = readValue & mask;

    skipBits(numBits);

    return readValue;
  }

  public void skipBits(int numBits) {
    int numBytes = numBits / 8;
    bytePosition += numBytes;
    bitOffset += (numBits - (numBytes * 8));
    if (bitOffset > 7) {
      bytePosition++;
      bitOffset -= 8;
    }
    checkInvariants();
  }

}
