/*
 * Checks that IEGExpressionUtil evaluates boolean conditions and typed value expressions against
 * control questions held in an IEGResolver. The resolver helper builds that resolver from flat
 * type, name and value triples, and each test evaluates expressions through it, checking the
 * result or an AppException.
 */
package norvora.ieg.utility.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import norvora.ieg.impl.ControlQuestionValue;
import norvora.ieg.impl.IEGControlQuestionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.util.exception.AppException;

import org.junit.jupiter.api.Test;

/**
 * Tests expressions evaluated through IEGExpressionUtil against the
 * engine's resolver.
 */
class ExpressionUtilTest {

  /**
   * Builds a resolver over the given control questions.
   */
  private static IEGResolver resolver(final String... typeNameValues) {

    final Map<String, ControlQuestionValue> questions = new HashMap<>();
    // Arguments come in triples of type, question name and value, so i steps by three; a count not
    // divisible by three runs past the array end.
    for (int i = 0; i < typeNameValues.length; i += 3) {
      final ControlQuestionValue value = new ControlQuestionValue();
      value.setType(typeNameValues[i]);
      value.setValue(typeNameValues[i + 2]);
      // Questions are keyed by name, so a repeated name replaces the earlier value.
      questions.put(typeNameValues[i + 1], value);
    }
    final IEGResolver resolver = new IEGResolver();
    resolver.setControlQuestionResolver(
      new IEGControlQuestionResolver(questions, ""));
    return resolver;
  }

  /**
   * A condition and a loop-size expression evaluate against control
   * questions; a bad expression is refused.
   */
  @Test
  void conditionAndLoopExpressions() throws Exception {

    // With hasIncome true and numberOfJobs 2, "true and 2 > 1" is true, while "not(true) or 2 >=
    // 3" is false.
    final IEGResolver resolver = resolver("IEG_BOOLEAN", "hasIncome", "true",
      "IEG_INT32", "numberOfJobs", "2");
    assertTrue(IEGExpressionUtil.evaluateExpression(resolver,
      "hasIncome == true and numberOfJobs > 1", null, null, null));
    assertFalse(IEGExpressionUtil.evaluateExpression(resolver,
      "not(hasIncome) or numberOfJobs >= 3", null, null, null));
    // The extra IEG_INT32 result type makes the call return a string, so 2 + 1 comes back as "3".
    assertEquals("3", IEGExpressionUtil.evaluateExpression(resolver,
      "numberOfJobs + 1", "IEG_INT32", null, null, null));
    assertThrows(AppException.class, () -> IEGExpressionUtil
      .evaluateExpression(resolver, "hasIncome ==", null, null, null));
  }

  /**
   * The custom function isNotNull is found and run from an expression.
   */
  @Test
  void customFunctionIsNotNull() throws Exception {

    final IEGResolver resolver = resolver("IEG_STRING", "nickname", "Jo");
    assertTrue(IEGExpressionUtil.evaluateExpression(resolver,
      "isNotNull(nickname)", null, null, null));
    // No question named unanswered is in the map, and isNotNull on it is expected to give false.
    assertFalse(IEGExpressionUtil.evaluateExpression(resolver,
      "isNotNull(unanswered)", null, null, null));
  }
}
