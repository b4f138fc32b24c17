// Stand-in for the absent norvora platform: the list type of the generated "dtls" fields.
package norvora.util.dataaccess;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * A list of structs of one type.
 *
 * @param <E> the struct type
 */
public class StructList<E> extends ArrayList<E> {

  private static final long serialVersionUID = 1L;

  /** The struct type. */
  private final Class<E> type;

  /**
   * Creates an empty list.
   *
   * @param type the struct type
   */
  public StructList(final Class<E> type) {
    this.type = type;
  }

  /**
   * Returns the struct at an index.
   *
   * @param index the index
   * @return the struct
   */
  public E item(final int index) {
    return get(index);
  }

  /**
   * Adds a struct (by reference).
   *
   * @param struct the struct
   */
  public void addRef(final E struct) {
    add(struct);
  }

  /**
   * Returns the structs as an array of the struct type.
   *
   * @return the array
   */
  @SuppressWarnings("unchecked")
  public E[] items() {
    return toArray((E[]) Array.newInstance(type, size()));
  }
}
