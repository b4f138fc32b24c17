package norvora.ieg.utility.impl;

import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ScriptElement;

/**
 * An element of a page path. An element can have a child element which in turn
 * can have child elements. (e.g. hospital.treatment.item.answers)
 */
public final class PagePathElement {

  /**
   * The actual ID (String) that has been used by this element.
   */
  private String element;

  /**
   * The loop index of this element, as in my.drugs[0], my.drugs[1], or -1 if
   * the element has no index.
   *
   * So say we wanted to track the path of the drugs ID and the index number is
   * 5, then this particular element would be denoted by the element containing
   * the drugs ID and the loop index of 5.
   */
  private long loopIndex;

  /**
   * The script being worked on.
   */
  private IEGScriptDefinition script;

  /**
   * Creates a new PagePathELement from the element passed in.
   *
   * @param element
   *          The element string, optionally followed by an index in square
   *          brackets.
   */
  public PagePathElement(final String element) {

    this.element = element;
    // -1 marks an element without an index.
    this.loopIndex = -1L;

    if (element != null) {
      final int index = element.indexOf("[");

      // Example: "drugs[5]" gives element "drugs" with loop index 5. A closing bracket must
      // follow, and the text between the brackets must parse as a long, or the constructor throws.
      if (index != -1) {
        this.element = element.substring(0, index);
        this.loopIndex =
          Long.parseLong(element.substring(index + 1, element.indexOf("]")));
      }
    }
  }

  /**
   * Creates a new PagePathELement from the element passed in and assigns it the
   * loop index passed in.
   *
   * @param element
   *          The element to create the page path element from.
   * @param loopIndex
   *          The index to assign to the element.
   */
  public PagePathElement(final String element, final long loopIndex) {

    this.element = element;
    this.loopIndex = loopIndex;
  }

  /**
   * Returns the ScriptElement of the script with this element's ID, looking in
   * the elements index and then in the summary pages index, or null if no
   * script is set.
   */
  public ScriptElement getPathElement() {

    // Without a script there is nothing to look up, so null is returned.
    if (this.script != null) {

      ScriptElement scriptElement = null;

      scriptElement =
        (ScriptElement) this.script.getElementsIndex().get(this.element);

      // The elements index is searched first, so it wins when an ID appears in both indexes.
      if (scriptElement == null) {
        scriptElement =
          (ScriptElement) this.script.getSummaryPagesIndex().get(this.element);

      }

      return scriptElement;
    }

    return null;
  }

  /**
   * Returns the loop index of this element, or -1 if it has none.
   */
  public long getLoopIndex() {
    return this.loopIndex;
  }

  /**
   * Sets the loop index to be the index passed into this method.
   *
   * @param loopIndex
   *          The index to assign to the element.
   */
  public void setLoopIndex(final long loopIndex) {
    this.loopIndex = loopIndex;
  }

  /**
   * Returns the ID used by this element.
   */
  public String getElement() {
    return this.element;
  }

  @Override
  public String toString() {

    // Produces the same "id[index]" form the string constructor parses.
    String returnString = this.element;

    if (this.loopIndex != -1L) {
      returnString += "[";
      returnString += this.loopIndex;
      returnString += "]";
    }

    return returnString;
  }

  /**
   * Sets the IEG script that contains this element.
   *
   * @param script
   *          The script to which the element belongs.
   */
  public void setScript(final IEGScriptDefinition script) {
    this.script = script;
  }
}
