/*
 * Builds the page-level Metadata sent to the REST client: navigation button texts and visibility,
 * finish and quit pages, the household person list, progress indicator text, the first visited
 * page and an optional reset message. Button and message texts are read from the script's config
 * properties for the builder's locale. questionPageDefinition must be called before build, because
 * every step reads pageDefinition without a null check. The inherited page must already hold its
 * sections. Without an iegResponse the execution-dependent parts are skipped: the person list
 * stays empty and no first visited page or reset message is set.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.facade.impl.IEGGenericEngine;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.player.impl.IEGPerson;
import norvora.ieg.player.impl.IEGPersonTabDetails;
import norvora.ieg.rest.facade.impl.ButtonMetadata;
import norvora.ieg.rest.facade.impl.IEGConfigMetadata;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.Metadata;
import norvora.ieg.rest.facade.impl.Section;
import norvora.util.common.util.StringUtils;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Implements the API for building intelligent evidence gathering metadata.
 *
 */
public class MetadataBuilderImpl
  extends AbstractPageItemBuilder<MetadataBuilder> implements MetadataBuilder {

  /**
   * Set through questionPageDefinition; build dereferences it directly.
   */
  private QuestionPageDefinition pageDefinition;

  /**
   * Builds the {@link Metadata} definition.
   *
   * @return Metadata.
   *
   * @throws AppException application exception
   * @throws InformationalException informational exception
   */
  @Override
  public Metadata build() throws AppException, InformationalException {

    Metadata metadata = new Metadata();
    String configProperties =
      pageDefinition.getScriptDefinition().getConfigProperties();

    String backText =
      IEGScriptJSONParserUtils.getConfigProperty(configProperties,
        "navpanel.button.back.text", locale);
    String quitText =
      IEGScriptJSONParserUtils.getConfigProperty(configProperties,
        "navpanel.button.quit.text", locale);
    String exitText =
      IEGScriptJSONParserUtils.getConfigProperty(configProperties,
        "navpanel.button.exit.text", locale);
    metadata.setPage(page);
    metadata.setFinishPage(pageDefinition.getScriptDefinition().getFinishPage());
    metadata.setQuitPage(pageDefinition.getScriptDefinition().getQuitPage());
    metadata.setValidateSaveAndExit(pageDefinition.getScriptDefinition().getValidateSaveAndExit());
    IEGConfigMetadata iegConfigMetadata = new IEGConfigMetadata();
    ButtonMetadata backButtonMetadata = new ButtonMetadata();
    backButtonMetadata.setText(backText);
    backButtonMetadata.setVisible(pageDefinition.getShowBackButton());
    iegConfigMetadata.setBackButtonMetadata(backButtonMetadata);
    // The next button text can come from the page's own label, so it is built separately from the
    // other buttons.
    iegConfigMetadata.setNextButtonMetadata(buildNextButtonMetadata());
    ButtonMetadata saveExitButtonMetadata = new ButtonMetadata();
    saveExitButtonMetadata.setText(quitText);
    saveExitButtonMetadata.setVisible(pageDefinition.getShowSaveExitButton());
    iegConfigMetadata.setSaveExitButtonMetadata(saveExitButtonMetadata);
    ButtonMetadata exitButtonMetadata = new ButtonMetadata();
    exitButtonMetadata.setText(exitText);
    exitButtonMetadata.setVisible(pageDefinition.getShowExitButton());
    iegConfigMetadata.setExitButtonMetadata(exitButtonMetadata);
    /*
     * If a page is set to not show person tabs the household content is null,
     * otherwise it holds the person details.
     */
    iegConfigMetadata.setHouseholdContent(buildHouseholdContent());
    // Uses the sections already attached to page; page must be non-null here.
    iegConfigMetadata.setProgressIndicator(
      buildProgressIndicator(page.getSections()));
    iegConfigMetadata
      .setShowSections(Boolean.toString(pageDefinition.getScriptDefinition().getShowSections()));
    metadata.setIEGConfigMetadata(iegConfigMetadata);

    if (iegResponse != null) {
      // The execution is looked up by the response's execution ID, and the first ID in the visited
      // page list's iteration order becomes the first visited page; nothing is set when no page
      // has been visited.
      IEGScriptExecutionFactory scriptExecutionFactory =
        IEGScriptExecutionFactory.getInstance();
      IEGScriptExecution executionObj =
        scriptExecutionFactory
          .getScriptExecutionObject(iegResponse.getExecutionID());
      Iterator<String> iterator =
        executionObj.getVisitedPageList().getVisitedPageIDs().iterator();
      if (iterator.hasNext()) {
        metadata.setFirstVisitedPageId(iterator.next());

      }
    }

    // The reset message is added only when the response flags the script as reset.
    if (iegResponse != null && iegResponse.getResetScript()) {
      metadata.addMessage(IEGScriptJSONParserUtils.getConfigProperty(
        configProperties,
        "messages.panel.reset.script.message", locale));
    }
    return metadata;
  }

  /**
   * Returns null when person tabs are off or the flag is unset, and an empty array when there is
   * no response. A JSONException discards the whole list and yields null rather than a partial
   * array.
   */
  private JSONArray buildHouseholdContent()
    throws AppException, InformationalException {

    JSONArray jsonArray = null;
    if (pageDefinition.getShowPersonTabs() != null
      && pageDefinition.getShowPersonTabs()) {

      jsonArray = new JSONArray();
      if (iegResponse == null) {
        return jsonArray;
      }

      try {
        final IEGPersonTabDetails personTabDetails =
          IEGGenericEngine.getInstance("RestAPI") //$NON-NLS-1$
            .getPersonTabDetails(iegResponse.getExecutionID());

        for (IEGPerson person : personTabDetails.getPersons()) {
          JSONObject jsonPerson = new JSONObject();
          // Each person carries a name and a current flag; date of birth and the age derived from
          // it for the locale are added only when a date is present.
          jsonPerson.put("name", person.getName());
          jsonPerson.put("current", person.getIsCurrent());
          if (!StringUtil.isNullOrEmpty(person.getDateOfBirth())) {
            jsonPerson.put("date-of-birth", person.getDateOfBirth());
            jsonPerson.put("age", IEGScriptJSONParserUtils
              .getPersonAge(person.getDateOfBirth(), locale));
          }
          jsonArray.add(jsonPerson);
        }

      } catch (JSONException e) {
        jsonArray = null;
      }
    }
    return jsonArray;
  }

  private ButtonMetadata buildNextButtonMetadata()
    throws AppException, InformationalException {

    String nextButtonMetadataText;
    String configProperties =
      pageDefinition.getScriptDefinition().getConfigProperties();
    String nextText =
      IEGScriptJSONParserUtils.getConfigProperty(configProperties,
        "navpanel.button.next.text", locale);

    String nextButtonLabelText =
      getTextValue(this.pageDefinition.getNextButtonLabel());

    // A non-empty page label wins; for example, an empty label falls back to the configured
    // "navpanel.button.next.text".
    nextButtonMetadataText = StringUtils.isNullOrEmpty(nextButtonLabelText)
      ? nextText : nextButtonLabelText;

    ButtonMetadata nextButtonMetadata;
    nextButtonMetadata = new ButtonMetadata();
    nextButtonMetadata.setText(nextButtonMetadataText);
    nextButtonMetadata.setVisible(pageDefinition.getShowNextButton());

    return nextButtonMetadata;
  }

  /**
   * Counts sections up to and including the current one. For example, with four sections where the
   * third is current, the arguments are "3" and "4". If none is current the count reaches the
   * total. The result is null when the property is empty or sections is null.
   */
  private String buildProgressIndicator(List<Section> sections)
    throws AppException, InformationalException {

    String progressIndicatorProp =
      IEGScriptJSONParserUtils.getConfigProperty(
        pageDefinition.getScriptDefinition().getConfigProperties(),
        "progress.bar.indicator.text", locale);

    String progressIndicator = null;
    int actualSection = 0;
    int totalSections = 0;
    if (!StringUtil.isNullOrEmpty(progressIndicatorProp) && sections != null) {
      totalSections = sections.size();

      for (Section section : sections) {
        actualSection++;
        if (section.isCurrentSection()) {
          break;
        }
      }
      // locale is held as a string here, so a Locale is built from it for argument substitution.
      progressIndicator = IEGScriptJSONParserUtils.substituteArgs(
        progressIndicatorProp, new Locale(locale),
        Integer.toString(actualSection), Integer.toString(totalSections));
    }
    return progressIndicator;
  }

  /**
   * Stores the definition and returns this for chaining before build.
   */
  @Override
  public MetadataBuilder
    questionPageDefinition(QuestionPageDefinition pageDefinition) {
    this.pageDefinition = pageDefinition;
    return this;
  }

}
