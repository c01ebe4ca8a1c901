package app.barcode;

import codec.decoder.c;

import java.util.Map;

import v5.a_2;
import v5.d;
import v5.e;
import v5.g;
import v5.k;
import v5.n;
import v5.p;
import v5.q;
import v5.r;

import z5.b_2;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements n {

  private static final r[] NO_POINTS = new r[0];

  private final c decoder = new c();

  /**
   * Samples the region given by bounds, read as left, top, width and height, into a fixed grid of
   * 30 columns by 33 rows, one sample per module. Null bounds throws.
   */
  private static b_2 buildBitMatrix(b_2 image) throws k {

    int[] bounds = image.f();
    if (bounds == null) {
      throw k.a();
    }
    int left = bounds[0];
    int top = bounds[1];
    int width = bounds[2];
    int height = bounds[3];
    b_2 matrix = new b_2(30, 33);
    for (int y = 0; y < 33; y++) {
      // Each row is sampled at its vertical centre: with top 10 and height 66, row 0 reads y = 10
      // + 33 / 33 = 11.
      int yOffset = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // odd rows are shifted right by half a module
        int xOffset = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (image.d(xOffset, yOffset)) {
          matrix.l(x, y);
        }
      }
    }
    return matrix;
  }

  @Override
  public void reset() {
    // do nothing
  }

  @Override
  public p a(v5.c image, Map<e, ?> hints)
      throws k, d, g {

    // only pure barcode images are supported
    if (hints == null || !hints.containsKey(e.PURE_BARCODE)) {
      throw k.a();
    }
    b_2 bits = buildBitMatrix(image.a());
    z5.e decoderResult = decoder.b(bits, hints);
    p result = new p(decoderResult.h(), decoderResult.e(),
        NO_POINTS, a_2.MAXICODE);

    String ecLevel = decoderResult.b();
    // The level is attached only when the decoder supplies one.
    if (ecLevel != null) {
      result.h(q.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

}
