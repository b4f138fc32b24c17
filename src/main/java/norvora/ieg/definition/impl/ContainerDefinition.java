package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** A Container Element is a graphical container based element. */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "container")
@XmlType(propOrder = {"title", "helpText", "hintText", "legislation", "policy",
  "superElements", "layout"})
public class ContainerDefinition extends ScriptElement {

  /** The value of the container header. */
  private Text title;

  /** The layout. */
  private LayoutDefinition layout;

  /** The help text. */
  private Text helpText;

  /** The hint text. */
  private Text hintText;

  /** the policy link */
  private Text policy;

  /** the legislation link */
  private Text legislation;

  /** indicate if the container help text needs to be shown */
  private boolean showContainerHelp;

  // Child elements are written between policy and layout, following the propOrder declared on the
  // class.
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {

    return getElements();
  }

  public void setSuperElements(final List<ScriptElement> elements) {

    setElements(elements);
  }

  @XmlElement(name = "help-text")
  public Text getHelpText() {

    return helpText;
  }

  // The text is parented to this container before it is stored. A null argument throws
  // NullPointerException.
  public void setHelpText(final Text helpText) {

    helpText.setParent(this);
    this.helpText = helpText;
  }

  @XmlElement(name = "hint-text")
  public Text getHintText() {

    return hintText;
  }

  // Same parenting rule as help text. Title, policy and legislation setters do not set a parent.
  public void setHintText(final Text hintText) {

    hintText.setParent(this);
    this.hintText = hintText;
  }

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

    this.title = title;
  }

  @Override
  public boolean isContainer() {

    return true;
  }

  // Order is title, help, hint, legislation, policy, then the texts gathered by the superclass.
  // Null fields are skipped.
  @Override
  public List<DisplayText> getTexts() {

    final List<DisplayText> returnTexts = new ArrayList<DisplayText>();

    if (title != null) {
      returnTexts.add(title);
    }

    if (helpText != null) {
      returnTexts.add(helpText);
    }

    if (hintText != null) {
      returnTexts.add(hintText);
    }

    if (legislation != null) {
      returnTexts.add(legislation);
    }

    if (policy != null) {
      returnTexts.add(policy);
    }

    returnTexts.addAll(super.getTexts());

    return returnTexts;
  }

  /**
   * Returns policy
   * 
   * @return policy link
   */
  @XmlElement
  public Text getPolicy() {

    return policy;
  }

  /**
   * Sets policy link
   * 
   * @param policyLink
   *          policy link
   */
  public void setPolicy(final Text policyLink) {

    this.policy = policyLink;
  }

  /**
   * Returns legislation
   * 
   * @return legislation link
   */
  @XmlElement
  public Text getLegislation() {

    return legislation;
  }

  /**
   * Sets legislation link
   * 
   * @param legislationLink
   *          legislation link
   */
  public void setLegislation(final Text legislationLink) {

    this.legislation = legislationLink;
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

  /**
   * Gets the flag that indicates if the container help text should be shown.
   * 
   * @return value of flag
   */
  @XmlAttribute(name = "show-container-help")
  public boolean getShowContainerHelp() {

    return showContainerHelp;
  }

  /**
   * Sets the flag that indicates if the container help text should be shown.
   * 
   * @param showContainerHelp
   *          value of flag to indicate if the container help text should be
   *          shown
   */
  public void setShowContainerHelp(boolean showContainerHelp) {

    this.showContainerHelp = showContainerHelp;
  }
}
