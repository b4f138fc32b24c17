package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The summary page that ends a section and shows what was entered in it.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "summary-page")
public class SummaryPageDefinition extends QuestionPageDefinition {

  /** Returns {@code true}: this is a summary page. */
  @Override
  public boolean isSummaryPage() {
    return true;
  }
}
