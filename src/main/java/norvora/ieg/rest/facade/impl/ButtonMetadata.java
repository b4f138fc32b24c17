package norvora.ieg.rest.facade.impl;

import java.io.Serializable;

/**
 * The label and visibility of a navigation button (back, next, exit, save and
 * exit) of a page.
 */
public class ButtonMetadata implements Serializable {

  private static final long serialVersionUID = 3318795411235260231L;

  /**
   * The button label.
   */
  private String text;

  /**
   * Whether the button is shown.
   */
  private boolean visible;

  /**
   * @return the button label.
   */
  public String getText() {

    return text;
  }

  /**
   * @param text the button label to set.
   */
  public void setText(final String text) {

    this.text = text;
  }

  /**
   * @return true if the button is shown.
   */
  public boolean isVisible() {

    return visible;
  }

  /**
   * @param visible whether the button is shown.
   */
  public void setVisible(final boolean visible) {

    this.visible = visible;
  }
}
