package de.elmenex.messeapp.core.legacy.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream that looks at the first bytes of the stream it wraps for a Unicode byte order
 * mark. The mark stays in the stream until {@link #skipBom()} is called.
 */
public class BomInputStream extends InputStream {

  /** The byte order marks that are recognised, longest first where one starts with another. */
  public enum BomType {
    NONE(new int[0]),
    UTF_32_LE(new int[] {0xFF, 0xFE, 0x00, 0x00}),
    UTF_32_BE(new int[] {0x00, 0x00, 0xFE, 0xFF}),
    UTF_8(new int[] {0xEF, 0xBB, 0xBF}),
    UTF_16_LE(new int[] {0xFF, 0xFE}),
    UTF_16_BE(new int[] {0xFE, 0xFF});

    private final int[] bytes;

    BomType(int[] bytes) {
      this.bytes = bytes;
    }

    public int length() {
      return bytes.length;
    }
  }

  private final PushbackInputStream in;
  private final BomType bomType;
  private boolean skipped;

  public BomInputStream(InputStream in) throws IOException {
    this.in = new PushbackInputStream(in, 4);
    byte[] head = new byte[4];
    int read = 0;
    while (read < head.length) {
      int n = this.in.read(head, read, head.length - read);
      if (n < 0) {
        break;
      }
      read += n;
    }
    BomType found = BomType.NONE;
    for (BomType type : BomType.values()) {
      if (type != BomType.NONE && matches(type.bytes, head, read)) {
        found = type;
        break;
      }
    }
    bomType = found;
    if (read > 0) {
      this.in.unread(head, 0, read);
    }
  }

  private static boolean matches(int[] bom, byte[] head, int read) {
    if (bom.length > read) {
      return false;
    }
    for (int i = 0; i < bom.length; i++) {
      if ((head[i] & 0xFF) != bom[i]) {
        return false;
      }
    }
    return true;
  }

  public BomType getBomType() {
    return bomType;
  }

  /** Drops the byte order mark from the stream; does nothing when there is none or it is gone. */
  public synchronized BomInputStream skipBom() throws IOException {
    if (!skipped) {
      int left = bomType.length();
      while (left > 0) {
        long n = in.skip(left);
        if (n <= 0) {
          break;
        }
        left -= (int) n;
      }
      skipped = true;
    }
    return this;
  }

  @Override
  public int read() throws IOException {
    return in.read();
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    return in.read(b, off, len);
  }

  @Override
  public long skip(long n) throws IOException {
    return in.skip(n);
  }

  @Override
  public int available() throws IOException {
    return in.available();
  }

  @Override
  public void close() throws IOException {
    in.close();
  }
}
