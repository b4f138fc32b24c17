package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.EditLink;
import norvora.ieg.definition.impl.PageContentDefinition;
import norvora.ieg.definition.impl.QuickAddAddLink;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.player.impl.IEGListOption;
import norvora.ieg.player.impl.IEGListOptionList;
import norvora.ieg.rest.facade.impl.AddLink;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.List;
import norvora.ieg.rest.facade.impl.PageItem;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Object builder for {@link norvora.ieg.rest.facade.impl.ActionLink}.
 * Builds edit, delete and add links depending on the subtype of the
 * {@link norvora.ieg.definition.impl.ActionLink} definition.
 */
public class ActionLinkBuilderImpl
    extends AbstractPageItemBuilder<ActionLinkBuilder>
    implements ActionLinkBuilder {
  /**
   * Add link title position in the string tokens. Nested list add
   * link concatenate the full name and the age separated by a coma, where the
   * full name appears first.
   */
  private final static int kAddLinkTitleFullNameIdx = 0;
  /**
   * Add link title age position in the string tokens. Nested list add
   * link concatenate the full name and the age separated by a coma, where the
   * age appears second.
   */
  private final static int kAddLinkTitleAgeIdx = 1;
  /**
   * Add link title number of tokens expected. Nested list add
   * link concatenate the full name and the age separated by a coma, where the
   * full name appears first and
   * age second, hence two tokens in total.
   */
  private final static int kAddLinkTitleTokensNo = 2;
  /**
   * Add link title delimiter. Nested list add
   * link concatenate the full name and the age separated by a coma, where the
   * full name appears first and
   * age second.
   */
  private final static String kAddLinkTitleDelimiter = ",";
  /**
   * Definition of the IEG {@link norvora.ieg.definition.impl.ActionLink}.
   */
  private ActionLink actionLink;
  /**
   * The parent {@link PageItem} of the link.
   */
  private PageItem parent;

  /**
   * {@inheritDoc}
   */
  @Override
  public ActionLinkBuilder actionLink(ActionLink actionLink) {
    this.actionLink = actionLink;
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ActionLinkBuilder parent(PageItem parent) {
    this.parent = parent;
    return this;
  }

  /**
   * Builds the {@link norvora.ieg.rest.facade.impl.ActionLink} from the
   * action link definition, depending on the subtype of the action link
   * to build.
   */
  @Override
  public norvora.ieg.rest.facade.impl.ActionLink build()
      throws AppException, InformationalException {
    norvora.ieg.rest.facade.impl.ActionLink link = null;

    // Get the internationalisable configuration properties
    String configProperties =
        actionLink.getParent().getScriptDefinition().getConfigProperties();

    // All titles are looked up before the link type is known, although each link uses only some of
    // them.
    String addLinkTitle = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "list.action.add", locale); //$NON-NLS-1$
    String editLinkTitle = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "list.action.edit", locale); //$NON-NLS-1$
    String clusterEditLinkTitle = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "action.edit", locale); //$NON-NLS-1$
    String deleteLinkTitle = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "list.action.delete", locale); //$NON-NLS-1$

    String deleteConfirmTitle = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "confirm.delete.title", locale); //$NON-NLS-1$
    String deleteConfirmMessage = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "confirm.delete.message", locale); //$NON-NLS-1$
    String deleteConfirmDesc = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "confirm.delete.description", locale); //$NON-NLS-1$
    String deleteConfirmOk = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "confirm.delete.ok.button", locale); //$NON-NLS-1$
    String deleteConfirmCancel = IEGScriptJSONParserUtils.getConfigProperty(
        configProperties, "confirm.delete.cancel.button", locale); //$NON-NLS-1$

    // Exactly one branch runs. A definition that is none of edit, delete or add leaves link null.
    if (actionLink.isEditLink()) {
      link = new norvora.ieg.rest.facade.impl.ActionLink();
      link.setPage(page);
      link.setId(Long.toString(actionLink.getInternalID()));
      link.setParent(parent);
      link.setType(norvora.ieg.rest.facade.impl.ActionLink.ActionLinkType.EDIT);

      // A quick add list edits through the page of its first element. The list must therefore hold
      // at least one element, and that element must be a PageContentDefinition.
      if (actionLink.getParent().isQuickAddList()) {
        QuickAddListDefinition listDefinition =
            (QuickAddListDefinition) actionLink.getParent();
        link.setPageId(
            ((PageContentDefinition) listDefinition.getElements().get(0))
                .getID());
        link.setTitle(editLinkTitle);
      } else {
        // Edit links that are not quick add must be EditLink instances, or the cast fails.
        link.setPageId(((EditLink) actionLink).getStartPageID());
        // Cluster parents take the action.edit title; all other parents take list.action.edit.
        if (actionLink.getParent().isCluster()) {
          link.setTitle(clusterEditLinkTitle);
        } else {
          link.setTitle(editLinkTitle);
        }

      }
    } else if (actionLink.isDeleteLink()) {
      link = new norvora.ieg.rest.facade.impl.ActionLink();
      link.setPage(page);
      link.setId(Long.toString(actionLink.getInternalID()));
      link.setParent(parent);
      link.setType(norvora.ieg.rest.facade.impl.ActionLink.ActionLinkType.DELETE);
      link.setTitle(deleteLinkTitle);
      // Only delete links carry a confirmation, built from the five confirm.delete properties.
      Map<String, String> confirmation = new HashMap<>();
      confirmation.put("message", deleteConfirmMessage);
      confirmation.put("ok", deleteConfirmOk);
      confirmation.put("title", deleteConfirmTitle);
      confirmation.put("cancel", deleteConfirmCancel);
      confirmation.put("description", deleteConfirmDesc);
      link.setConfirmation(confirmation);
    } else if (actionLink.isAddLink()) {
      AddLink addLink = new AddLink();
      addLink.setPage(page);
      addLink.setId(Long.toString(actionLink.getInternalID()));
      addLink.setType(norvora.ieg.rest.facade.impl.ActionLink.ActionLinkType.ADD);
      addLink.setParent(parent);

      if (actionLink.getParent().isQuickAddList()) {
        QuickAddListDefinition listDefinition =
            (QuickAddListDefinition) actionLink.getParent();
        addLink.setPageId(
            ((PageContentDefinition) listDefinition.getElements().get(0))
                .getID());

        QuickAddAddLink addLinkDef = (QuickAddAddLink) actionLink;
        // A title in the definition, with response arguments substituted, overrides the configured
        // default add title.
        if (addLinkDef.getTitle() != null) {
          addLink.setTitle(getTextValue(addLinkDef.getTitle()));
        } else {
          addLink.setTitle(addLinkTitle);
        }
        // The page title is set only when the definition has one; there is no configured fallback.
        if (addLinkDef.getPageTitle() != null) {
          addLink.setPageTitle(getTextValue(addLinkDef.getPageTitle()));
        }

      } else {
        norvora.ieg.definition.impl.AddLink addLinkDef =
            (norvora.ieg.definition.impl.AddLink) actionLink;
        addLink.setPageId(addLinkDef.getStartPageID());
        if (addLinkDef.getTitle() != null) {
          addLink.setTitle(getTextValue(addLinkDef.getTitle()));
        } else {
          addLink.setTitle(addLinkTitle);
        }
      }

      // Items stay null unless the response has an option list whose ID equals the parent's
      // internal ID as a string.
      addLink.setItems(null);

      if (null != iegResponse && null != iegResponse.getListOptions()
          && !iegResponse.getListOptions().isEmpty()) {

        for (IEGListOptionList iegListOptionList : iegResponse.getListOptions())
          if (Long.toString(actionLink.getParent().getInternalID())
              .equals(iegListOptionList.getID())) {
            // Only the first matching option list is used, because the break ends the search.
            addLink.setItems(new HashMap<String, String>());
            for (IEGListOption iegListOption : iegListOptionList
                .getListOptions()) {
              addLink.addItem(iegListOption.getID(),
                  // Option labels are truncated to at most 27 characters.
                  getListOptionMaxSized(iegListOption.getValue(), 27));
            }
            break;
          }
      }
      // Populate the add only if the parent is not nested list or the nested
      // list add expression has list options.
      if (!isNestedList()
          || (addLink.getItems() != null && !addLink.getItems().isEmpty())) {
        // A nested list with no options gets no add link, so null is returned. Non-nested lists
        // always get one.
        link = addLink;
      }
    }

    return link;
  }

  /**
   * Truncate the list value with the maximum length. For nested lists the
   * "add" action labels are concatenation of two field values separated by a
   * "comma" delimiter, the first one represents an LOV while the second one
   * number.
   * 
   * @param listOptionValue
   * @param maxLength
   *          the maximum length
   * @return String truncated list attribute value
   */
  private String getListOptionMaxSized(String listOptionValue, int maxLength) {

    // Null values, empty values and values of up to maxLength characters are returned unchanged.
    String truncatedValue = listOptionValue;
    // Avoid applying the truncation logic if the attribute value is
    // not provided.
    if (!StringUtil.isNullOrEmpty(listOptionValue)
        && listOptionValue.length() > maxLength) {

      // In a name,age value the age stays whole and only the name is shortened, to maxLength minus
      // the age length. For example, 27 − 2 = 25 for a two-digit age. The delimiter is not counted
      // in that limit.
      if (listOptionValue.contains(kAddLinkTitleDelimiter)) {

        StringBuffer truncatedValues = new StringBuffer();

        // split takes a regular expression and drops trailing empty tokens. A value with more than
        // one comma yields more than two tokens.
        String[] listOptionValueTokens =
            listOptionValue.split(kAddLinkTitleDelimiter);

        // Found "age" and "name"
        if (listOptionValueTokens.length == kAddLinkTitleTokensNo
            // maxLength bigger than age length
            && maxLength > listOptionValueTokens[kAddLinkTitleAgeIdx].length()
            // Length of the name bigger than age length
            && listOptionValueTokens[kAddLinkTitleFullNameIdx].length()
                > listOptionValueTokens[kAddLinkTitleAgeIdx].length()) {

          String fullName = listOptionValueTokens[kAddLinkTitleFullNameIdx];
          String age = listOptionValueTokens[kAddLinkTitleAgeIdx];

          // Truncate the name
          String truncatedFullName = IEGScriptJSONParserUtils
              .truncateStringMaxSize(fullName, maxLength - age.length());
          truncatedValues.append(truncatedFullName);
          truncatedValues.append(kAddLinkTitleDelimiter);
          truncatedValues.append(age);

          truncatedValue = truncatedValues.toString();

        } else {

          // Plain truncation is used when the value does not split into exactly two tokens, or
          // when the age is not shorter than both maxLength and the name.
          truncatedValue = IEGScriptJSONParserUtils
              .truncateStringMaxSize(listOptionValue, maxLength);
        }

      } else {

        truncatedValue = IEGScriptJSONParserUtils
            .truncateStringMaxSize(listOptionValue, maxLength);
      }
    }

    return truncatedValue;

  }

  /**
   * Check if the current {@link norvora.ieg.rest.facade.impl.List} object is
   * nested.
   */
  public boolean isNestedList() {

    // The list is nested only when the parent is the facade List and reports itself nested. A null
    // parent is not nested.
    return parent instanceof List && ((List) parent).isNestedList();
  }
}
