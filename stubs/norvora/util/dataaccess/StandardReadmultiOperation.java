// Stand-in for the absent norvora platform: the readmulti callback that collects rows into a struct list.
package norvora.util.dataaccess;

import java.util.List;

/**
 * Appends each row to a list, up to a maximum number of rows.
 *
 * @param <T> the row struct type
 */
public class StandardReadmultiOperation<T> implements ReadmultiOperation<T> {

  /** The row limit; 0 or less means no limit. */
  private final int maxRows;

  /** The list filled. */
  private final List<T> dtls;

  /**
   * Creates the operation.
   *
   * @param maxRows the row limit (0: none)
   * @param dtls the list to fill (a generated list's dtls)
   * @param unused the platform's flag, ignored here
   */
  public StandardReadmultiOperation(final int maxRows, final List<T> dtls, final boolean unused) {
    this.maxRows = maxRows;
    this.dtls = dtls;
  }

  /**
   * Appends the row.
   *
   * @param row the row
   * @return false once the limit is reached
   */
  @Override
  public boolean operation(final T row) {
    dtls.add(row);
    return maxRows <= 0 || dtls.size() < maxRows;
  }
}
