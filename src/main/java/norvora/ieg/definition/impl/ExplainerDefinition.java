package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** A Explainer Element is a graphical explainer based element. */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "explainer")
@XmlType(propOrder = {"title", "description", "layout"})
public class ExplainerDefinition extends ScriptElement {

  /** The value of the explainer header. */
  private Text title;

  /** The value of the explainer description. */
  private Text description;

  /** The layout. */
  private LayoutDefinition layout;

  /**
   * Gets the title.
   *
   * @return the title
   */
  @XmlElement
  public Text getTitle() {

    return title;
  }

  /**
   * Sets the title.
   *
   * @param title
   *          title to set
   */
  public void setTitle(final Text title) {

    // The title is parented before it is stored. A null argument throws NullPointerException, and
    // the description setter behaves the same.
    title.setParent(this);

    this.title = title;
  }

  /**
   * Gets the description.
   *
   * @return the description
   */
  @XmlElement
  public Text getDescription() {

    return description;
  }

  /**
   * Sets the description.
   *
   * @param description
   *          description to set
   */
  public void setDescription(final Text description) {

    description.setParent(this);

    this.description = description;
  }

  /**
   * Gets the layout.
   *
   * @return the layout information
   */
  @XmlElement
  public LayoutDefinition getLayout() {

    return layout;
  }

  /**
   * Sets the layout.
   *
   * @param layout
   *          layout information
   */
  public void setLayout(final LayoutDefinition layout) {

    this.layout = layout;
  }

  @Override
  public boolean isExplainer() {

    return true;
  }

  // Description comes before title, in the opposite order to ContainerDefinition. Every child text
  // is re-parented to this explainer on each call.
  @Override
  public List<DisplayText> getTexts() {

    final List<DisplayText> returnTexts = new ArrayList<DisplayText>();

    if (description != null) {
      returnTexts.add(description);
    }

    if (title != null) {
      returnTexts.add(title);
    }

    final List<DisplayText> childrenText = super.getTexts();

    for (final DisplayText text : childrenText) {
      text.setParent(this);
    }

    returnTexts.addAll(childrenText);

    return returnTexts;
  }
}
