package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;

/**
 * Extends the Text class by optionally including a list of alias definitions
 * that can be mapped to different aspects of a question.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class AliasText extends Text {

  /**
   * Defaults to an empty list.
   */
  private List<AliasDefinition> aliases = new ArrayList<AliasDefinition>();

  /**
   * The aliases defined within this text.
   *
   * @return The alias definitions.
   */
  @XmlElement(name = "alias")
  public List<AliasDefinition> getAliases() {
    return aliases;
  }

  /**
   * Replacing the list does not set parents on the new aliases; that only happens in
   * afterUnmarshal.
   */
  public void setAliases(List<AliasDefinition> aliasList) {
    this.aliases = aliasList;
  }

  /**
   * Sets this text as the parent of each alias.
   *
   *
   * @param unmarshaller Not used.
   * @param parent Passed on to the superclass.
   */
  @Override
  void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
    // Parent links are not part of the XML, so they are restored after binding.
    // AliasDefinition.getTexts needs the parent to build each alias text ID.
    for (AliasDefinition alias : aliases) {
      alias.setParent(this);
    }
    super.afterUnmarshal(unmarshaller, parent);
  }

}
