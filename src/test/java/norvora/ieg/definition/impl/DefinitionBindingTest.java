/*
 * Loads example/ExampleScript.xml through IEGDefinitionBinding into an IEGScriptDefinition tree.
 * It checks the internal IDs, full IDs and indexes of a question and a summary page. It then
 * marshals the tree to XML and unmarshals it again, to check that the same question comes back
 * under its ID.
 */
package norvora.ieg.definition.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.io.StringReader;

import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * Tests that a script loads into the definition tree and marshals back.
 */
class DefinitionBindingTest {

  /**
   * The example script loads, gets its ids once, indexes its parts and
   * marshals back to the same tree.
   */
  @Test
  void loadsIndexesAndMarshalsBack() throws Exception {

    final IEGDefinitionBinding binding = IEGDefinitionBinding.getInstance();
    final IEGScriptDefinition script;
    // The relative path resolves against the working directory, which must contain
    // example/ExampleScript.xml.
    try (FileReader reader = new FileReader("example/ExampleScript.xml")) {
      script = (IEGScriptDefinition) binding.getUnMarshalledObject(reader);
    }

    final QuestionPageDefinition page =
      script.getQuestionPageDefinition("AboutYou");
    // get() fails the test with NoSuchElementException if the AboutYou page has no cluster.
    final ScriptElement cluster = page.getElements().stream()
      .filter(ScriptElement::isCluster).findFirst().get();
    final ScriptElement question = cluster.getElements().get(0);

    final long questionID = question.getInternalID();
    // The first read sets the ID, and the second read must return the same number rather than
    // assign a new one.
    assertTrue(question.getHasInternalIDBeenSet());
    assertEquals(questionID, question.getInternalID());
    // The full ID ends with the page, cluster and question IDs joined by dots, e.g. question 7 in
    // cluster 5 on page 3 ends in ".3.5.7".
    assertTrue(question.getFullID().endsWith(
      "." + page.getInternalID() + "." + cluster.getInternalID() + "."
        + questionID));
    assertEquals("Person", question.getEntityName());
    // The elements index is keyed by the internal ID written as a decimal string.
    assertSame(question,
      script.getElementsIndex().get(String.valueOf(questionID)));

    assertEquals(2, script.getSections().size());
    final ScriptElement summary =
      script.getQuestionPageDefinition("Summary");
    assertTrue(summary.isSummaryPage());
    assertSame(summary, script.getSummaryPagesIndex()
      .get(String.valueOf(summary.getInternalID())));

    final String xml = binding.getMarshalledObject(script);
    final IEGScriptDefinition again = (IEGScriptDefinition) binding
      .getUnMarshalledDefinitionObject(new InputSource(new StringReader(xml)));
    final ScriptElement sameQuestion =
      again.getElementsIndex().get(String.valueOf(questionID));
    // After the round trip the question is found under the same key, and its stored ID equals the
    // one read before marshalling.
    assertEquals(questionID, sameQuestion.getActualInternalID());
    assertEquals("Person", sameQuestion.getEntityName());
    assertEquals(script.getAllPages(true).size(),
      again.getAllPages(true).size());
  }
}
