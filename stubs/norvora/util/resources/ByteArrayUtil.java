// Stand-in for the absent norvora platform: Base64 helpers of norvora.util.resources.
package norvora.util.resources;

import java.util.Base64;

/**
 * Base64 conversion of byte arrays.
 */
public final class ByteArrayUtil {

  /**
   * Not instantiated.
   */
  private ByteArrayUtil() {
  }

  /**
   * Encodes bytes as Base64.
   *
   * @param bytes the bytes
   * @return the Base64 text
   */
  public static String byteArrayToBase64EncodedString(final byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }

  /**
   * Decodes Base64 text (line breaks allowed).
   *
   * @param text the Base64 text
   * @return the bytes
   */
  public static byte[] base64EncodedStringToByteArray(final String text) {
    return Base64.getMimeDecoder().decode(text);
  }
}
