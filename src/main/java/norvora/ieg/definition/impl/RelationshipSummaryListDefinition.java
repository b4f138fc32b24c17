package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A list of the relationships of each person, with a header above each
 * person's relationships.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "relationship-summary-list")
public class RelationshipSummaryListDefinition extends ListDefinition {

  /** The header above a person's relationships; {personName} is replaced. */
  private Text relationshipDetailHeader;

  /**
   * Gets the header above a person's relationships.
   *
   * @return the header, or null.
   */
  @XmlElement(name = "relationship-detail-header")
  public Text getRelationshipDetailHeader() {
    return relationshipDetailHeader;
  }

  /**
   * Sets the header above a person's relationships.
   *
   * @param relationshipDetailHeader the header.
   */
  public void setRelationshipDetailHeader(final Text relationshipDetailHeader) {
    this.relationshipDetailHeader = relationshipDetailHeader;
  }

  /** Returns {@code false}: it is a relationship summary, not a list. */
  @Override
  public boolean isList() {
    return false;
  }

  /** Returns {@code true}: this is a relationship summary list. */
  @Override
  public boolean isRelationshipSummary() {
    return true;
  }

  /** Adds the header to the texts of the list. */
  @Override
  public List<DisplayText> getTexts() {
    final List<DisplayText> texts = super.getTexts();
    if (relationshipDetailHeader != null) {
      texts.add(relationshipDetailHeader);
    }
    return texts;
  }
}
