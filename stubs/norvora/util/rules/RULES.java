// Stand-in for the absent norvora platform: the generated RULES message catalog.
package norvora.util.rules;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * The rules engine's messages; texts in RULES.properties beside this class.
 */
public final class RULES {

  /** The catalog. */
  private static final MessageCatalog stCatalog = new MessageCatalog("norvora/util/rules/RULES");

  /** An expression could not be parsed or evaluated (expression). */
  public static final CatEntry ID_RULES_EXPRESSION_PARSING_ERROR =
    stCatalog.entry("ID_RULES_EXPRESSION_PARSING_ERROR");
}
