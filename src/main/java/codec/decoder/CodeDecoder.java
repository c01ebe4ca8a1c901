/*
 * Decodes a MaxiCode symbol from a bit matrix. It reads the codewords and Reed-Solomon corrects
 * the first 20 as one block. The low four bits of codeword 0 then choose the layout, and the rest
 * is corrected as two interleaved halves. correctErrors rewrites the shared array in place, so the
 * later copies see corrected data.
 */
package codec.decoder;

import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

public final class CodeDecoder {

  /**
   * Works over GF(64) and is reused for every block.
   */
  private final com.google.zxing.common.reedsolomon.ReedSolomonDecoder decoder = new com.google.zxing.common.reedsolomon.ReedSolomonDecoder(com.google.zxing.common.reedsolomon.GenericGF.MAXICODE_FIELD_64);

  /**
   * Corrects one block and writes only its data codewords back. An ReedSolomonException from the correction step is
   * rethrown as ChecksumException.
   */
  private void correctErrors(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int flags)
      throws ChecksumException {
    int codewords = dataCodewords + ecCodewords;
    // An interleaved half holds half the codewords and half the EC symbols. For example, 84 + 40
    // with divisor 2 gives 62 entries, 20 of them EC.
    int divisor = flags == 0 ? 1 : 2;

    // flags 1 and 2 select the even or odd codewords of an interleaved block
    int[] codewordsInts = new int[codewords / divisor];
    for (int i = 0; i < codewords; i++) {
      // flags 1 takes even positions and flags 2 takes odd ones; i / divisor packs them densely,
      // so i = 5 lands in slot 2.
      if (flags == 0 || i % 2 == flags - 1) {
        codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
      }
    }
    try {
      decoder.decode(codewordsInts, ecCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }
    for (int i = 0; i < dataCodewords; i++) {
      if (flags == 0 || i % 2 == flags - 1) {
        codewordBytes[i + start] = (byte)codewordsInts[i / divisor];
      }
    }
  }

  public com.google.zxing.common.DecoderResult decode(com.google.zxing.common.BitMatrix bits, Map<com.google.zxing.DecodeHintType,?> hints)
          throws FormatException, ChecksumException {
    byte[] codewords = new com.google.zxing.maxicode.decoder.BitMatrixParser(bits).readCodewords();
    // Codewords 0 to 9 are data and 10 to 19 are EC; they are corrected first because codeword 0
    // chooses the layout below.
    correctErrors(codewords, 0, 10, 10, 0);
    int ecLevel = codewords[0] & 0x0F;

    byte[] rawCodewords;

    // Both layouts span 144 codewords: 20 + 84 + 40 and 20 + 68 + 56.
    switch (ecLevel) {
      case 2:
      case 3:
      case 4:
        correctErrors(codewords, 20, 84, 40, 1);
        correctErrors(codewords, 20, 84, 40, 2);
        rawCodewords = new byte[94];
        break;
      case 5:
        correctErrors(codewords, 20, 68, 56, 1);
        correctErrors(codewords, 20, 68, 56, 2);
        rawCodewords = new byte[78];
        break;
      // Any other value of those four bits is a format error.
      default:
        throw FormatException.getFormatInstance();
    }

    System.arraycopy(codewords, 0, rawCodewords, 0, 10);
    // EC codewords 10 to 19 are skipped; for the value 4, codewords 20..103 land at 10..93 of the
    // 94-byte array.
    System.arraycopy(codewords, 20, rawCodewords, 10, rawCodewords.length - 10);

    return com.google.zxing.maxicode.decoder.DecodedBitStreamParser.decode(rawCodewords, ecLevel);
  }

}
