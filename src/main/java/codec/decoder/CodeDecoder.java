package codec.decoder;

import b6.e;

import java.util.Map;

import v5.d;
import v5.g;

/**
 * Corrects the codeword blocks of a scanned symbol in place, then returns the data codewords as
 * one array.
 */
public final class CodeDecoder {

  private final b6.c decoder = new b6.c(b6.a_2.o);

  /**
   * Corrects one block and writes only its data codewords back. An e from the correction step is
   * rethrown as d.
   */
  private void correctErrors(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int flags)
      throws d {
    int codewords = dataCodewords + ecCodewords;
    // Example for an interleaved half: 84 + 40 = 124 codewords become 62 values, checked with 40 /
    // 2 = 20 check codewords.
    int divisor = flags == 0 ? 1 : 2;

    // flags 1 and 2 select the even or odd codewords of an interleaved block
    int[] codewordsInts = new int[codewords / divisor];
    for (int i = 0; i < codewords; i++) {
      if (flags == 0 || i % 2 == flags - 1) {
        codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
      }
    }
    try {
      decoder.a(codewordsInts, ecCodewords / divisor);
    } catch (e ignored) {
      throw d.a();
    }
    // Only data codewords are written back; check codewords stay as read.
    for (int i = 0; i < dataCodewords; i++) {
      if (flags == 0 || i % 2 == flags - 1) {
        codewordBytes[i + start] = (byte)codewordsInts[i / divisor];
      }
    }
  }

  public z5.e decode(z5.b_2 bits, Map<v5.e,?> hints)
          throws g, d {
    byte[] codewords = new g6.a_2(bits).a();
    correctErrors(codewords, 0, 10, 10, 0);
    // Uses the low four bits of the first codeword, read after that block has been corrected.
    int ecLevel = codewords[0] & 0x0F;

    byte[] rawCodewords;

    switch (ecLevel) {
      case 2:
      case 3:
      case 4:
        // The two calls cover the even and odd positions of the same 124 codewords starting at
        // offset 20.
        correctErrors(codewords, 20, 84, 40, 1);
        correctErrors(codewords, 20, 84, 40, 2);
        rawCodewords = new byte[94];
        break;
      case 5:
        correctErrors(codewords, 20, 68, 56, 1);
        correctErrors(codewords, 20, 68, 56, 2);
        rawCodewords = new byte[78];
        break;
      default:
        // Any other value in the low four bits stops decoding.
        throw g.a();
    }

    // Drops bytes 10 to 19, the first block's check codewords. Example: 10 + 84 = 94 bytes.
    System.arraycopy(codewords, 0, rawCodewords, 0, 10);
    System.arraycopy(codewords, 20, rawCodewords, 10, rawCodewords.length - 10);

    return g6.b_2.a(rawCodewords, ecLevel);
  }

}
