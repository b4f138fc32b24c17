package norvora.ieg.playerbehaviour.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class for returning the behaviour for the player based on the player
 * version located in an instance of the script execution.
 */
public final class PlayerBehaviourFactory {

  /**
   * Caches the player behaviour instances by player version.
   */
  private static Map<String, PlayerBehaviour> stBehaviour
    = new HashMap<String, PlayerBehaviour>();

  /**
   * For the given script execution, returns the player behaviour for its
   * player version.
   * @param execution The execution for which the player behaviour is required
   * @return the PlayerBehaviour implementation for the appropriate player
   * version
   * @throws AppException if the implemented class cannot be instantiated
   */
  public static synchronized PlayerBehaviour getBehaviour(
    IEGScriptExecution execution) throws AppException {

    // The class name is this package, then the player version, then "Behaviour". The version
    // "JavaRenderer" loads JavaRendererBehaviour.
    String playerVersion = (String) execution
      .getContextObject("playerVersion");
    // One instance per version is cached and shared across executions, so an implementation must
    // not keep per-call state.
    PlayerBehaviour instance;
    // If we haven't previously returned this behaviour from this method
    // then add it to the cache
    if (!stBehaviour.containsKey(playerVersion)) {
      String className =
        PlayerBehaviourFactory.class.getPackage().getName() + "."
          + playerVersion + "Behaviour";
      // The implementation class is looked up by name from the player version
      try {
        // The implementation class needs a public no-argument constructor.
        instance =
          (PlayerBehaviour) Class.forName(className).newInstance();
      } catch (InstantiationException e) {
        // All three lookup failures report the same message, with the class name attached.
        throw new AppException(
          IEG.RUN_PLAYERBEHAVIOUR_INSTANTIATION_EXCEPTION).arg(className);
      } catch (IllegalAccessException e) {
        throw new AppException(
          IEG.RUN_PLAYERBEHAVIOUR_INSTANTIATION_EXCEPTION).arg(className);
      } catch (ClassNotFoundException e) {
        throw new AppException(
          IEG.RUN_PLAYERBEHAVIOUR_INSTANTIATION_EXCEPTION).arg(className);
      }
      stBehaviour.put(playerVersion, instance);
    }
    return stBehaviour.get(playerVersion);
  }

}
