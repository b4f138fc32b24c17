package norvora.ieg.playerbehaviour.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.store.impl.Store;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Implementations of this interface describe how various externally-facing
 * player functionality should behave. At runtime the implementation is
 * selected based on the player version of the script execution.
 */
public interface PlayerBehaviour {

  /**
   * Constant that can be used when obtaining the correct implementation
   * of this Interface in the factory class.
   */
  public final static String kJavaRendererPlayerBehaviour
    = "JavaRenderer";

  /**
   * Constant that can be used when obtaining the correct implementation
   * of this Interface in the factory class.
   */
  public final static String kRestAPIPlayerBehaviour
    = "RestAPI";

  /**
   * For a given expression, this builds an implementation of how
   * functionality should behave
   * @param fieldId The ID of the field that has this functionality applied to it
   * @param expression The expression for evaluating if it is enabled
   * @param resolver If the implementation requires resolver it can use it
   * @param functionType This integer determines which type of functionality
   * is being generated
   * @param page If there is an argument that is a field on the current page,
   * this can be used to determine where to draw the data from
   * @param store The epilogue data / database is accessible through this
   * @return Javascript that can be evaluated to determine if the functionality
   * is enabled (or for read-only features, if the read-only functionality must be applied)
   * @throws AppException if an unexpected application exception occurs
   * @throws InformationalException should an Informational message need to be thrown
   */
  public abstract String getFunction(String fieldId, String expression,
    IEGResolver resolver, int functionType,  QuestionPageDefinition page,
    Store store) throws AppException, InformationalException;

}
