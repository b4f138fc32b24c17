// Stand-in for the absent norvora platform: whole-file read and write helpers.
package norvora.util.tools.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.message.INFRASTRUCTURE;

/**
 * Reads and writes whole UTF-8 text files.
 */
public final class FileUtils {

  /**
   * Not instantiated.
   */
  private FileUtils() {
  }

  /**
   * Reads a file.
   *
   * @param file the file
   * @return its content
   * @throws AppRuntimeException wrapping the IOException when it cannot be read
   */
  public static String loadFile(final File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    } catch (final IOException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Writes a file, replacing its content.
   *
   * @param content the content
   * @param file the file
   * @throws AppException when it cannot be written
   */
  public static void writeFile(final String content, final File file) throws AppException {
    try {
      Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    } catch (final IOException e) {
      throw new AppException(INFRASTRUCTURE.RUN_ID_ERR_WRITING_TO_OUTPUT_FILE, e)
        .arg(file.getAbsolutePath());
    }
  }
}
