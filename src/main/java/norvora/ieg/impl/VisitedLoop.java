package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Class representing loop element for persistence in script execution class. Used in context of Interview Guide.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class VisitedLoop {

  /**
   * The loop ID subject to renumbering.
   */
  private String id;

  /**
   * The question ID that the loop is associated with.
   */
  private String questionID;

  /**
   * The type of the loop.
   */
  private String type;

  /**
   * The max iteration of the loop.
   */
  private int maxIteration;

  /**
   * <code>true</code> once the first pass through the loop is done else <code>false</code>.
   */
  private boolean firstPassDone;

  /**
   * <p>Sets the loop type.</p>
   *
   * @param type the type to set
   */
  public void setType(String type) {

    this.type = type;
  }

  /**
   * <p>Getter for the loop type.</p>
   *
   * @return the type
   */
  @XmlAttribute
  public String getType() {

    return type;
  }

  /**
   * <p>Sets the question id.</p>
   *
   * @param questionID the questionID to set
   */
  public void setQuestionID(String questionID) {

    this.questionID = questionID;
  }

  /**
   * <p>Getter for the question id.</p>
   *
   * @return the questionID
   */
  @XmlAttribute(name = "question-id")
  public String getQuestionID() {

    return questionID;
  }

  /**
   * <p>Sets the id.</p>
   *
   * @param id the id to set
   */
  public void setID(String id) {

    this.id = id;
  }

  /**
   * <p>Getter for the id.</p>
   *
   * @return the id
   */
  @XmlAttribute(name = "id")
  public String getID() {

    return id;
  }

  /**
   * <p>Sets the max iteration.</p>
   *
   * @param maxIteration the maxIteration to set
   */
  public void setMaxIteration(int maxIteration) {

    this.maxIteration = maxIteration;
  }

  /**
   * <p>Getter for the maxIteration.</p>
   *
   * @return the maxIteration
   */
  @XmlAttribute(name = "max-iteration")
  public int getMaxIteration() {

    return maxIteration;
  }

  /**
   * <p>Setter for first Pass Done.</p>
   *
   * @param firstPassDone The firstPassDone
   */
  public void setFirstPassDone(boolean firstPassDone) {

    this.firstPassDone = firstPassDone;
  }

  /**
   * <p>Getter for first Pass Done.</p>
   *
   * @return the firstPassDone
   */
  @XmlAttribute(name = "first-pass-done")
  public boolean getFirstPassDone() {

    return firstPassDone;
  }

  /**
   * Checks if a given loop is the same as an existing loop element.
   *
   * @param o The object to compare.
   * @return <code>true</code> if the passed object is same else <code>false</code>.
   */
  @Override
  public boolean equals(Object o) {

    if (o instanceof VisitedLoop) {
      VisitedLoop comparedLoop = (VisitedLoop) o;
      // Equality uses only id and questionID. Type, maxIteration and firstPassDone are ignored,
      // and both fields must be non-null.
      return (comparedLoop.id.equals(this.id) && comparedLoop.questionID.equals(this.questionID));
    } else {
      return false;
    }

  }

  /**
   * <p>Containing only id and questionId so here adding hash code of both.</p>
   *
   * @return hash code
   */
  @Override
  public int hashCode() {

    // Sum of the two field hashes, consistent with equals. Renumbering rewrites id, so the hash
    // code of a renumbered loop changes too. A loop held in a hash-based collection must be
    // reinserted after its id changes.
    return this.id.hashCode() + this.questionID.hashCode();
  }

  /**
   * This method renumbers the loops in case of deletion of one of loop instances.
   *
   * @param visitedLoops The current loops.
   */
  public void renumberDown(List<VisitedLoop> visitedLoops) {

    // Loops whose index is above this loop's index drop by one. This loop and lower indices are
    // untouched.
    renumber(visitedLoops, false);
  }

  /**
   * This method renumbers the loops in case of adding a new loop or nested loop.
   *
   * @param visitedLoops The current loops.
   */
  public void renumberUp(List<VisitedLoop> visitedLoops) {

    // Loops whose index is equal to or above this loop's index rise by one. If this loop is
    // already in the list, it is shifted as well, because its own index matches.
    renumber(visitedLoops, true);
  }

  /**
   * This method renumbers loop IDs.
   *
   * @param visitedLoops The visited loops list of original map.
   * @param up <code>true</code> if adding a new loop else <code>false</code>.
   */
  private void renumber(List<VisitedLoop> visitedLoops, boolean up) {

    // Ids without '[' carry no instance index, so nothing is renumbered.
    if (this.id.lastIndexOf("[") > -1) {

      // The index is the text between the last '[' and the last ']'. Only that innermost index is
      // shifted, and outer indices in the prefix stay as they are. Non-numeric text there throws
      // NumberFormatException.
      int index;
      String currentLoopId, currentStartString, currentEndString;
      int currentIndex;

      // Get start string of the loop ID eg. 1.0:1!1[1] will be 1.0:1!1[
      String startString = this.id.substring(0, this.id.lastIndexOf("[") + 1);

      // Get current index of the loop ID eg. 1.0:1!1[1] will be 1
      index = Integer.valueOf(this.id.substring(this.id.lastIndexOf("[") + 1, this.id.lastIndexOf("]")));

      // Get end string of the loop ID eg. 1.0:1!1[1] will be ]
      String endString = this.id.substring(this.id.lastIndexOf("]"));

      // Iterate over visited loop list to see which loop need to be changed.
      for (VisitedLoop currentLoop : visitedLoops) {
        // Make sure to get the loops with same question ID and type of loop
        // If a loop is added in outer loop and the inner loop index resets then this check must be performed
        if (currentLoop.getQuestionID().equals(this.questionID) && currentLoop.getType().equals(this.type)) {

          // The prefix is compared next, so only siblings under the same outer iteration are
          // touched. Inner loops of other outer iterations keep their numbering.
          currentLoopId = currentLoop.getID();
          // Get start string of the loop ID eg. 1.0:1!1[1] will be 1.0:1!1[
          currentStartString = currentLoopId.substring(0, currentLoopId.lastIndexOf("[") + 1);

          // If start string have same value means loops are nested
          if (currentStartString.equals(startString)) {

            // Get current index of the loop ID eg. 1.0:1!1[1] will be 1
            currentIndex = Integer.valueOf(
              currentLoopId.substring(currentLoopId.lastIndexOf("[") + 1, currentLoopId.lastIndexOf("]")));

            // Get end string of the loop ID eg. 1.0:1!1[1] will be ]
            currentEndString = currentLoopId.substring(currentLoopId.lastIndexOf("]"));

            // Example: adding [2] to siblings [1], [2], [3] gives [1], [3], [4]. Deleting [2]
            // turns [3] into [2] and leaves [1] alone.
            if (up) {
              // Check old loop has index greater and equal to added loop index and change it with adjusted index.
              // eg. Adding current loop 1.0:1!1[4] then old loop 1.0:1!1[5] will be updated to 1.0:1!1[6].
              if (currentEndString.equals(endString) && currentIndex >= index) {
                // startString equals currentStartString here, so only the index changes.
                currentLoop.setID(startString + (currentIndex + 1) + endString);
              }
            } else {
              // Check old loop has index greater than deleted loop index and change it with adjusted index.
              // eg. deleting current loop 1.0:1!1[4] then old loop 1.0:1!1[5] will be updated to 1.0:1!1[4].
              if (currentEndString.equals(endString) && currentIndex > index) {
                // Decrementing only above the deleted index keeps the indices contiguous after
                // removal.
                currentLoop.setID(startString + (currentIndex - 1) + endString);
              }
            }
          }
        }
      }
    }
  }
}
