package norvora.ieg.validation.impl;

/**
 * <p>
 * This interface contains string constants (tag names and page names) that are
 * used by the IEG Script Validator
 * </p>
 */
public interface IEGScriptValidatorConstants {

  /**
   * the cluster tag name
   */
  static final String kCluster = "cluster";

  /**
   * the subtitle tag name
   */
  static final String kSubtitle = "subtitle";

  /**
   * the description tag name
   */
  static final String kDescription = "description";

  /**
   * the help tag name
   */
  static final String kHelp = "help";

  /**
   * the display tag name
   */
  static final String kDisplay = "display";

  /**
   * the relationship-summary-list tag name
   */
  static final String kRelationshipSummaryList = "relationship-summary-list";

  /**
   * the list tag name
   */
  static final String kList = "list";

  /**
   * the for tag name
   */
  static final String kFor = "for";

  /**
   * the for-each tag name
   */
  static final String kForEach = "for-each";

  /**
   * the while tag name
   */
  static final String kWhile = "while";

  /**
   * the relationship-page tag name
   */
  static final String kRelationshipPage = "relationship-page";

  /**
   * the summary-page tag name
   */
  static final String kSummaryPage = "summary-page";

  /**
   * the question-page tag name
   */
  static final String kQuestionPage = "question-page";

  /**
   * the legislation tag name
   */
  static final String kLegislation = "legislation";

  /**
   * the policy tag name
   */
  static final String kPolicy = "policy";

  /**
   * the flow tag name
   */
  static final String kFlow = "flow";

  /**
   * the compact flow tag name
   */
  static final String kCompactFlow = "compact-flow";

  /**
   * the left tag name
   */
  static final String kLeft = "left";

  /**
   * the right tag name
   */
  static final String kRight = "right";

  /**
   * the center tag name
   */
  static final String kCenter = "center";

  /**
   * the label tag name
   */
  static final String kLabel = "label";

  /**
   * the question tag name
   */
  static final String kQuestion = "question";

  /**
   * the string 'question legislation' <br>
   * <br>
   * Used for location purpose in error messages
   */
  static final String kQuestionLegislation = "question " + kLegislation;

  /**
   * the string 'question policy' <br>
   * <br>
   * Used for location purpose in error messages
   */
  static final String kQuestionPolicy = "question " + kPolicy;

  /**
   * the string 'container legislation' <br>
   * <br>
   * Used for location purpose in error messages
   */
  static final String kContainerLegislation = "container " + kLegislation;

  /**
   * the string 'container policy' <br>
   * <br>
   * Used for location purpose in error messages
   */
  static final String kContainerPolicy = "container " + kPolicy;

  /**
   * the container tag name
   */
  static final String kContainer = "container";

  /**
   * the column tag name
   */
  static final String kColumn = "column";

  /**
   * the section tag name
   */
  static final String kSection = "section";

  /**
   * the string 'validation message'
   */
  static final String kValidationMessage = "validation message";

  /**
   * the string 'radio'
   */
  static final String kRadio = "radio";

  /**
   * the string 'radio-indent'
   */
  static final String kRadioIndent = kRadio + "-indent";
}
