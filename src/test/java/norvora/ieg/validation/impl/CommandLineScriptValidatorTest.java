package norvora.ieg.validation.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import norvora.common.util.xml.dom.Document;
import norvora.util.exception.AppException;
import norvora.util.resources.XMLParserCache;

/**
 * The command-line validator's path (script document to IEGScriptValidator.validateFromCommandLine) on the
 * example script and variants of it.
 */
class CommandLineScriptValidatorTest {

  /** The expression of the example that calls a custom function. */
  private static final String kExpression = "isNotNull(Person.firstName)";

  /**
   * Validates the example script with one replacement, parsed as the command line parses a file.
   *
   * @param from the text to replace
   * @param to its replacement
   * @return the warnings
   * @throws Exception on failure
   */
  private static List<ValidationWarning> validate(final String from, final String to) throws Exception {
    // String.replace changes every occurrence of from; passing the same text for both leaves the
    // example unchanged.
    final String xml = Files.readString(Path.of("example", "ExampleScript.xml")).replace(from, to);
    final Document document = XMLParserCache.getSAXBuilderDisallowAllDTD().build(xml);
    return new IEGScriptValidator().validateFromCommandLine(document);
  }

  /**
   * The clean example has no warnings; with a deprecated custom function it has one naming the function
   * and its page.
   *
   * @throws Exception on failure
   */
  @Test
  void deprecatedCustomFunctionIsListed() throws Exception {
    // The unchanged example must validate with no warnings, so the warning below comes only from
    // the substituted function.
    assertEquals(List.of(), validate(kExpression, kExpression));

    final List<ValidationWarning> warnings = validate(kExpression, "isOldFunction(Person.firstName)");
    assertEquals(1, warnings.size());
    assertTrue(warnings.get(0).isDeprecationWarning());
    // Compared exactly, including the trailing space, the page id and the "CustomFunction" prefix
    // on the function name, so any change to the message wording breaks this test.
    assertEquals("The page 'AboutYou' refers to the deprecated "
      + "norvora.rules.functions.CustomFunctionisOldFunction. ",
      warnings.get(0).getDeprecationValidationWarning());
  }

  /**
   * An expression that does not parse stops the validation with the "cannot validate" error.
   *
   * @throws Exception on failure
   */
  @Test
  void unparseableExpressionIsAnError() throws Exception {
    final AppException error =
      assertThrows(AppException.class, () -> validate(kExpression, "isNotNull(("));
    // The message quotes the expression as written, followed by a period.
    assertEquals("Cannot validate the expression isNotNull((.", error.getMessage());
  }
}
