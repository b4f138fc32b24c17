/*
 * Creates an execution of ExampleScript for root entity 77 through the shared factory, sets its
 * current page and one boolean control question, saves it, then reloads it by execution ID and
 * checks that each of these values came back.
 */
package norvora.ieg.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import norvora.ieg.definition.impl.IEGScriptIdentifier;

import org.junit.jupiter.api.Test;

/**
 * Tests that an execution is saved and reloaded with its state.
 */
class ScriptExecutionFactoryTest {

  /**
   * A created execution, changed and saved, reloads with its changes.
   */
  @Test
  void savesAndReloadsExecution() throws Exception {

    final IEGScriptIdentifier id =
      new IEGScriptIdentifier("ExampleScript", "Example", "V1");
    final IEGScriptExecutionFactory factory =
      IEGScriptExecutionFactory.getInstance();
    final IEGScriptExecution execution =
      factory.createScriptExecutionObject(id, 77L);

    execution.setCurrentQuestionPage("AboutYou");
    final ControlQuestionValue value = new ControlQuestionValue();
    value.setType("IEG_BOOLEAN");
    value.setValue("true");
    // Control questions live in the map returned by getControlQuestions, keyed by question ID,
    // with the value held as text beside its type.
    execution.getControlQuestions().put("hasIncome", value);
    factory.saveScriptExecutionObject(execution);

    // The reload uses the ID carried by the created object.
    final IEGScriptExecution reloaded =
      factory.getScriptExecutionObject(execution.getExecutionID());
    assertEquals(77L, reloaded.getRootEntityID());
    assertEquals("ExampleScript", reloaded.getScriptIdentifier().getScriptID());
    assertEquals("AboutYou", reloaded.getCurrentQuestionPage());
    assertEquals("true",
      reloaded.getControlQuestions().get("hasIncome").getValue());
  }
}
