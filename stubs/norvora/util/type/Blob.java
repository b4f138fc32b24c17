// Stand-in for the absent norvora platform: binary content held by a struct.
package norvora.util.type;

/**
 * A byte array value.
 */
public class Blob {

  /** The bytes. */
  private final byte[] bytes;

  /**
   * Creates an empty blob.
   */
  public Blob() {
    this(new byte[0]);
  }

  /**
   * Creates a blob holding a copy of the bytes.
   *
   * @param content the bytes (null as empty)
   */
  public Blob(final byte[] content) {
    this.bytes = content == null ? new byte[0] : content.clone();
  }

  /**
   * Returns a copy of the bytes.
   *
   * @return the bytes
   */
  public byte[] copyBytes() {
    return bytes.clone();
  }

  /**
   * Returns the number of bytes.
   *
   * @return the length
   */
  public int length() {
    return bytes.length;
  }
}
