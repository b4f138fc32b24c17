// Stand-in for the absent norvora platform: the business-interface kinds.
package norvora.util.type;

/**
 * The kinds of BizInterface.
 */
public enum BizInterfaceType {
  /** An entity. */
  ENTITY,
  /** A facade. */
  FACADE,
  /** A process. */
  PROCESS
}
