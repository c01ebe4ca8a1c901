/*
 * Decodes MaxiCode symbols from images that hold only the barcode. The binarized image is cropped
 * to its set pixels, resampled into a 30 by 33 module grid and handed to CodeDecoder. The
 * decoder's text, raw bytes and error correction level become a ZXing Result without location
 * points.
 */
package app.barcode;

import codec.decoder.CodeDecoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final CodeDecoder decoder = new CodeDecoder();

  /**
   * Samples the centre of each module by splitting the enclosing rectangle of set pixels into 30
   * columns and 33 rows. For a 300 by 330 box, row 0 reads y = top + 165/33 = top + 5 and column 0
   * reads x = left + 5. On odd rows the added width/2 moves that to left + 10. An all-white image
   * has no enclosing rectangle and ends in NotFoundException.
   */
  private static BitMatrix buildBitMatrix(BitMatrix image) throws NotFoundException {

    int[] bounds = image.getEnclosingRectangle();
    if (bounds == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = bounds[0];
    int top = bounds[1];
    int width = bounds[2];
    int height = bounds[3];
    BitMatrix matrix = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      int yOffset = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // odd rows are shifted right by half a module
        int xOffset = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (image.get(xOffset, yOffset)) {
          matrix.set(x, y);
        }
      }
    }
    return matrix;
  }

  @Override
  public Result decode(com.google.zxing.BinaryBitmap image)
      throws NotFoundException, ChecksumException, FormatException {
    // Because this passes null hints, this overload always ends in NotFoundException, since
    // decoding requires the PURE_BARCODE hint.
    return decode(image, null);
  }

  @Override
  public void reset() {
    // do nothing
  }

  @Override
  public Result decode(com.google.zxing.BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException, ChecksumException, FormatException {

    // only pure barcode images are supported
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }
    BitMatrix bits = buildBitMatrix(image.getBlackMatrix());
    com.google.zxing.common.DecoderResult decoderResult = decoder.decode(bits, hints);
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
        NO_POINTS, BarcodeFormat.MAXICODE);

    // Metadata is added only when the decoder reports a level; otherwise the result carries none.
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

}
