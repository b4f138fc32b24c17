package norvora.ieg.utility.impl;

import norvora.ieg.definition.impl.IEGScriptDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A chain of script IDs (for example, question, clusters) that describe an
 * element's location in a document
 *
 * Script IDs are separated by periods (.) but indices used in tables
 * are denoted by square brackets ([ ]) in numeric form and are not separated
 * from their script IDs by periods:
 * hospital
 *   hospital.vas[3]
 */
public final class PagePath {

  /**
   * The elements that make up this path.
   */
  private List<PagePathElement> elements;

  /**
   * An integer indicating the element in the path that we are currently
   * processing.
   */
  private int currentElement;

  /**
   * Creates a new page path based on the specified string representation.
   *
   * @param pagePath
   *          The string representation used to represent the path.
   */
  public PagePath(final String pagePath) {

    // A null path leaves elements unset, and only setScript checks for that.
    if (pagePath != null) {

      // Example: "hospital.vas[3]" gives two elements, "hospital" with no index and "vas" with
      // loop index 3.
      final String[] elementsArray = pagePath.split("\\.");

      this.elements = new ArrayList<>();

      for (final String elem : elementsArray) {
        this.elements.add(new PagePathElement(elem));
      }
    }
  }

  /**
   * Creates a new page path based on the specified list of page path elements.
   *
   * @param pagePathElements
   *          A list of page path elements.
   */
  public PagePath(final List<PagePathElement> pagePathElements) {
    // Copies each element, so loop index changes on this path do not reach the source elements.
    // The current position starts at 0.
    this.elements = new ArrayList<>();

    for (final PagePathElement elem : pagePathElements) {
      final PagePathElement newElem =
        new PagePathElement(elem.getElement(), elem.getLoopIndex());
      this.elements.add(newElem);
    }
  }

  /**
   * Returns this page path's elements.
   */
  public List<PagePathElement> getPagePathElements() {
    return this.elements;
  }

  /**
   * Returns a copy of this page path whose current element is the one after
   * the current element of this path.
   *
   * @return a new PagePath positioned at the next element.
   */
  public PagePath nextLevelPagePath() {

    // Built through the copying constructor, so the returned path owns separate elements. Only the
    // position is carried over and advanced.
    final PagePath returnPath = new PagePath(this.elements);
    returnPath.currentElement = this.currentElement;

    returnPath.currentElement++;

    return returnPath;
  }

  /**
   * Returns the page path element at the current index.
   *
   * @return The current page path element.
   */
  public PagePathElement getCurrentPagePathElement() {
    // Valid only while the position is below the number of elements. nextLevelPagePath can move it
    // past the end.
    return this.elements.get(this.currentElement);
  }

  @Override
  public String toString() {

    String returnString = "";

    // Joins the elements with periods, so the output has the same form the string constructor
    // reads.
    for (final Iterator iter = this.elements.iterator(); iter.hasNext();) {
      returnString += ((PagePathElement) iter.next()).toString();

      if (iter.hasNext()) {
        returnString += ".";
      }
    }
    return returnString;
  }

  /**
   * Adds the element we pass into this method to the beginning of the element
   * list.
   *
   * @param element
   *          The new element to be added to the list.
   */
  public void addElement(final PagePathElement element) {
    // Prepends the element, so it becomes the outermost part of the path.
    this.elements.add(0, element);
  }

  /**
   * Sets the script that the elements will be pulled from to the one specified.
   *
   * @param script
   *          The script to get the elements from.
   */
  public void setScript(final IEGScriptDefinition script) {

    // Guards the null-path case. Each element needs the script before getPathElement can find
    // anything.
    if (this.elements != null) {

      for (final PagePathElement element : this.elements) {
        element.setScript(script);

      }

    }
  }

  /**
   * Gets all indices currently used by all elements in this page path. String
   * representation uses numerals in square brackets [ and ].
   *
   * @return a String representation that contains all indices used by the
   *         elements in page path.
   */
  public String getIndices() {

    final StringBuilder returnString = new StringBuilder();

    // Walks backwards and inserts at the front, so the indices come out left to right. Example:
    // "a.b[2].c[5]" gives "[2][5]".
    for (int i = this.elements.size() - 1; i >= 0; i--) {
      if (this.elements.get(i).getLoopIndex() != -1L) {
        returnString.insert(0, "]");
        returnString.insert(0, this.elements.get(i).getLoopIndex());
        returnString.insert(0, "[");
      }
    }

    return returnString.toString();

  }

  /**
   * Sets the loop indices of this page's elements if there is a matching pair
   * of elements between the page path passed in and this.
   *
   * @param pagePath
   *          The page path whose loop indices might need to be copied over
   *          to this one.
   */
  public void setSameIndices(final PagePath pagePath) {

    final Iterator<PagePathElement> paramIter = pagePath.elements.iterator();
    final Iterator<PagePathElement> thisIter = this.elements.iterator();

    PagePathElement paramElement = null;
    PagePathElement thisElement = null;

    // Pairs elements by position from the start and stops at the end of the shorter path. Example:
    // this path a.b.c and the given path a[1].b[2].x turn this path into a[1].b[2].c.
    while (paramIter.hasNext() && thisIter.hasNext()) {
      paramElement = paramIter.next();
      thisElement = thisIter.next();

      if (paramElement.getElement().compareTo(thisElement.getElement()) == 0) {
        // The elements match, so set the loop index of this element in this
        // page path to be the loop index of the element found in the page path
        // passed in.
        final long loopIndex = paramElement.getLoopIndex();
        // Elements without an index in the given path never clear an index already set here.
        if (loopIndex != -1L) {
          thisElement.setLoopIndex(loopIndex);
        }

      } else {

        // As soon as the element found at the current index in this page path
        // doesn't match the element found at the same index in the page path
        // passed in to the method, we need to break out of the loop.
        break;
      }
    }

  }
}
