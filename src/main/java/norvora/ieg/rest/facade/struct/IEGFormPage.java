package norvora.ieg.rest.facade.struct;

/**
 * A form page in JSON.
 */
public class IEGFormPage {

  /** The script execution identifier. */
  public long executionId;

  /** The page JSON. */
  public String jsonPage = "";

  /** The current question page. */
  public String pageId = "";

  /** Whether the form has completed. */
  public boolean isFormCompleted;
}
