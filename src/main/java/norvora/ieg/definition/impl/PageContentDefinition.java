package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The page of a quick-add list on which an item is added or edited.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "page-content")
public class PageContentDefinition extends QuestionPageDefinition {

  /** Returns {@code true}: this is the content page of a quick-add list. */
  @Override
  public boolean isPageContent() {
    return true;
  }
}
