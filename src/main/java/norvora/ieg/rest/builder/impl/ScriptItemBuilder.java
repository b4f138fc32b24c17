package norvora.ieg.rest.builder.impl;

import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.impl.ScriptItem;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Base interface for all IEG ScriptElement related classes. It provides access
 * to the parsed {@link IEGResponse} object. A 'build()' method is also provided
 * that should convert these into the relevant facade object so the builder does
 * not have to provide a method itself. It prevents having a method for each
 * return type.
 *
 * @param <T>
 *          The type of the builder itself
 *
 */
public interface ScriptItemBuilder<T extends ScriptItemBuilder<T>> {

  /**
   * Sets the {@link IEGResponse} object for the builder.
   *
   * @param iegResponse
   *          The object containing the parsed script data from the client
   *
   * @return The builder object (for 'chaining')
   */
  public T iegResponse(IEGResponse iegResponse);

  /**
   * Sets the current locale for this IEG session
   *
   * @param locale
   *          The locale to use
   *
   * @return The builder object (for 'chaining')
   */
  public T locale(String locale);

  /**
   * Builds the relevant facade object from the current state
   *
   * @return The facade object supplied by this builder
   *
   * @throws AppException
   *           General application exception
   * @throws InformationalException
   *           General informational exception
   */
  public <E extends ScriptItem> E build() throws AppException,
    InformationalException;

}
