/*
 * Converts a classic script definition and its question groups into a new-format script tree. It
 * also produces an entity model, a list of code-table types and per-locale property text. migrate
 * first walks every page, including nested ones, to build the entity map. It then sets the
 * identifier and reads quit and finish pages from the player configuration. Next it optionally
 * creates one section and hangs RDO entities under the Application entity. Finally it converts
 * each page inside its condition and loop wrappers, adds sub-script references and builds a
 * summary page. Every text passes through processText, which extracts arguments and appends
 * "key=value" lines to in-memory writers. Callers read the results through the getters after
 * migrate.
 */
package norvora.ieg.migration.impl;

import norvora.datastore.impl.Message;
import norvora.ieg.definition.impl.AliasDefinition;
import norvora.ieg.definition.impl.AliasText;
import norvora.ieg.definition.impl.ArgumentDefinition;
import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.IEGSubScriptReference;
import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.ieg.definition.impl.SummaryPageDefinition;
import norvora.ieg.definition.impl.Validation;
import norvora.ieg.impl.IEGRuntimeException;
import norvora.intelligentevidencegathering.message.IEGMIGRATION;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.internal.ieg.impl.LoopSizeExpression;
import norvora.util.internal.ieg.impl.QuestionAlias;
import norvora.util.internal.ieg.impl.QuestionGroup;
import norvora.util.internal.ieg.impl.definition.HyperlinkLabelDefinition;
import norvora.util.internal.ieg.impl.definition.IEGSubScriptAdaptor;
import norvora.util.internal.ieg.impl.definition.ListMetaDataDefinition;
import norvora.util.internal.ieg.impl.definition.MultiLanguageTextList;
import norvora.util.internal.ieg.impl.definition.PageContainer;
import norvora.util.internal.ieg.impl.definition.PostconditionExpression;
import norvora.util.internal.ieg.impl.definition.PreconditionExpression;
import norvora.util.internal.ieg.impl.definition.QuestionDefinition;
import norvora.util.internal.ieg.impl.definition.QuestionPageDefinition;
import norvora.util.internal.ieg.impl.definition.StringMetaDataDefinition;
import norvora.util.internal.ieg.impl.definition.Text;
import norvora.util.internal.ieg.impl.utility.TextUtil;
import norvora.util.resources.Configuration;
import norvora.util.resources.StringUtil;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.editor.data.RDO;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * Migrates an IEG 1.0 script to IEG 2.0
 *
 */
public class ScriptMigrator {

  private static Logger stLogger = Logger.getLogger(ScriptMigrator.class
    .getPackage().getName());

  /**
   * Version used when the script ID has no numeric suffix after its last "V".
   */
  private static final String kDefaultVersion = "1";

  private static final String kCDAVersionCharacter = "V";

  /**
   * Suffix of argument placeholders, so the second argument in a text becomes "%2s".
   */
  private static final String kStr = "s";

  /**
   * Attribute types that make a dotted loop size expression a "for" loop; SVR_BOOLEAN gives
   * "while" instead.
   */
  private static final List<String> kIntTypes = Arrays.asList(new String[] {
    "SVR_INT8", "SVR_INT16", "SVR_INT32", "SVR_INT64", "SVR_DOUBLE",
    "SVR_FLOAT"
  });

  /**
   * Name looked up as a static property, then a property, then an environment variable, to locate
   * the directory holding the player configuration.
   */
  private static final String kClientDir = "CLIENT_DIR";

  /**
   * Serves both as the summary page ID and as the suffix of the property file that collects texts
   * shown on the summary page.
   */
  private static final String kSummaryPage = "SummaryPage";

  /**
   * Progress given to the summary page, and the total that the per-page progress steps divide.
   */
  private static final int kMaxProgress = 100;

  private static final String kDefaultType = "DefaultType";

  /**
   * Target tree built by migrate; its identifier also names the property files in processText, so
   * it must be set before any text is processed.
   */
  private IEGScriptDefinition iegTwoScript = new IEGScriptDefinition();

  private norvora.util.internal.ieg.impl.definition.IEGScriptDefinition classicScript;

  /**
   * Entities keyed by name; loop conversion looks names up here, so the map must be filled before
   * pages are converted.
   */
  private Map<String, EntityElement> entityMap = new HashMap<String, EntityElement>();

  /**
   * Groups are matched to pages by ID; generateEntities needs a group for every question page's
   * element ID.
   */
  private List<QuestionGroup> questionGroups;

  /**
   * Answer types of questions whose answer type code is 1, in the order met, with duplicates kept.
   */
  private List<String> codetables = new ArrayList<String>();

  private Map<String, StringWriter> properties = new HashMap<String, StringWriter>();

  /**
   * When true, no section or summary page is made, pages attach to the script root, and no summary
   * property entries are written.
   */
  private boolean noSection;

  /**
   * Migrates the IEG 1.0 script to IEG 2.0
   *
   * @param script
   * @param questionGroupList
   * @param noSection
   * @throws AppException
   * @throws InformationalException
   */
  public void migrate(
    norvora.util.internal.ieg.impl.definition.IEGScriptDefinition script,
    List<QuestionGroup> questionGroupList, boolean noSection)
    throws AppException, InformationalException {
    // The inputs are kept in fields because the helpers read them; a second call on the same
    // instance adds to the maps and lists already filled.
    this.classicScript = script;
    this.questionGroups = questionGroupList;
    this.noSection = noSection;

    List<PageContainer> classicPages = this.classicScript.getChildren();

    // The temporary Application entity and its support properties
    this.entityMap.put("Application", new EntityElement("Application"));

    // Entities for all pages, nested ones included, are built before any page is converted, so
    // loop expressions on any page can be resolved against the complete map.
    for (PageContainer classicPage : classicPages) {
      if (classicPage instanceof QuestionPageDefinition) {
        // Generate the entities from the IEG 1.0 script
        generateEntities((QuestionPageDefinition) classicPage);
      }
    }

    // Set Script ID etc.
    String scriptID = this.classicScript.getElementID();
    // The identifier is set before the first processText call because property file names derive
    // from its resource identifier; the script name comes from the first translation only.
    IEGScriptIdentifier identifier = getIdentifier(scriptID);
    stLogger.info(new Message(IEGMIGRATION.ID_CREATING_SCRIPT,
      new Object[] {identifier.getResourceIdentifier() }).getMessage());
    identifier.setName(((Text) this.classicScript.getNames()
      .getTranslations().get(0)).getValue());
    this.iegTwoScript.setIdentifier(identifier);
    this.iegTwoScript.setShowSections(false);

    // Quit and finish pages must be known before the first text with no page name is processed,
    // since that text creates the metadata file whose header records both IDs.
    setQuitAndFinish();

    // Set up the single section
    SectionDefinition section = null;
    // Without a section, section stays null and every condition, loop, page and sub-script
    // reference is added to the script root instead.
    if (!noSection) {
      section = new SectionDefinition();
      this.iegTwoScript.addElement(section);
      // Process the title and add to the script properties input

      MultiLanguageTextList textList = new MultiLanguageTextList();
      textList.addTranslation((String) this.classicScript.getNames()
        .getLocales().get(0),
        ((Text) this.classicScript.getNames().getTranslations().get(0))
          .getValue());
      // With no page name, the key is plain "Section.Title" and lands in the metadata file, for
      // the first locale of the script names only.
      norvora.ieg.definition.impl.Text title = processText(textList,
        "Section.Title", null, null);
      section.setTitle(title);
    }
    // Generate the RDOs from the IEG 1.0 script
    for (Object rdo : this.classicScript.getRDOs()) {
      // Each RDO becomes a child entity of the Application entity.
      generateEntityFromRDO(this.entityMap.get("Application"), (String) rdo);
    }

    // Only top-level sub-scripts become references; sub-scripts nested under a page are flattened
    // by processConditionsAndLoopsForAllPages.
    for (PageContainer classicPage : classicPages) {
      if (classicPage instanceof QuestionPageDefinition) {
        // Process the question pages
        processConditionsAndLoops(section, (QuestionPageDefinition) classicPage);
      } else if (classicPage instanceof IEGSubScriptAdaptor) {
        // add the sub-scripts
        addSubscriptReference(section,
          (IEGSubScriptAdaptor) classicPage);
      }

    }

    if (!noSection) {
      // Built last because it copies clusters from pages already attached to the section.
      setSummaryPage(section);
    }
  }

  // ScriptID ($LE_GRANTS_APPLICATION_V1 )
  private IEGScriptIdentifier getIdentifier(String scriptID) {
    // For "$LE_GRANTS_APPLICATION_V1" the last "V" is followed by "1", which parses, so the
    // version is "1". For an ID such as "SURVEY" the last "V" is followed by "EY", which fails to
    // parse, so the default stays. A "V" at index 0 or at the very end is ignored.
    IEGScriptIdentifier identifier = new IEGScriptIdentifier();
    identifier.setScriptID(scriptID);
    // Get script version
    String version = kDefaultVersion;
    int versionIndex = scriptID.lastIndexOf(kCDAVersionCharacter);
    if (versionIndex > 0 && versionIndex + 1 < scriptID.length()) {
      String potentialVersion = scriptID.substring(versionIndex + 1);
      try {
        Integer.parseInt(potentialVersion);
        version = potentialVersion;
      } catch (NumberFormatException e) {
        // Remain as default version
      }
    }
    identifier.setScriptVersion(version);
    // Get the type
    String type = this.classicScript.getType();
    if (type == null) {
      type = kDefaultType;
    }
    identifier.setType(type);
    return identifier;
  }

  /**
   * Nests a page as condition, then loop, then page, each wrapper becoming the parent of the next;
   * a null parent means the script root. Child pages are processed with the innermost wrapper as
   * parent, so they share this page's condition and loop as siblings of the page rather than
   * inside it.
   */
  private void processConditionsAndLoops(ScriptElement rootParent,
    QuestionPageDefinition classicPage) throws AppException,
    InformationalException {
    ScriptElement parent = rootParent;

    // Does the page have a condition?

    if (!StringUtil.isNullOrEmpty(classicPage.getPrecondition())) {
      PreconditionExpression precondition = classicPage
        .getPreconditionExpression();
      Condition condition = new Condition();
      // Every "$" in the expression becomes "_", matching the renamed entity and page IDs.
      condition.setExpression(replaceVersionMarker(precondition
        .getExpression()));
      if (parent == null) {
        this.iegTwoScript.addElement(condition);
      } else {
        parent.addElement(condition);
      }
      parent = condition;
    }

    // Does the page have a loop?
    if (!StringUtil.isNullOrEmpty(classicPage.getLoopSizeExpression())) {
      LoopDefinition loop = getLoopDefinition(classicPage);
      if (parent == null) {
        this.iegTwoScript.addElement(loop);
      } else {
        parent.addElement(loop);
      }
      parent = loop;
    }

    // Add the page
    if (parent == null) {
      this.iegTwoScript.addElement(processQuestionPage(classicPage));
    } else {
      parent.addElement(processQuestionPage(classicPage));
    }
    // Look for child sub-scripts
    processConditionsAndLoopsForAllPages(parent, classicPage);
  }

  /**
   * Sub-script adaptors found under a page are not turned into references; their pages are
   * processed in place under the same parent.
   */
  private void processConditionsAndLoopsForAllPages(ScriptElement parent,
    PageContainer classicPage) throws AppException, InformationalException {
    for (PageContainer child : classicPage.getChildren()) {
      if (child instanceof QuestionPageDefinition) {
        processConditionsAndLoops(parent, (QuestionPageDefinition) child);
      } else if (child instanceof IEGSubScriptAdaptor) {
        processConditionsAndLoopsForAllPages(parent, child);
      }

    }
  }

  private ClusterDefinition processQuestionGroup(QuestionGroup qGroup,
    norvora.ieg.definition.impl.QuestionPageDefinition ieg2Page)
    throws AppException, InformationalException {

    // The page ID and mapped entity name both come from the group ID with "$" replaced; all group
    // texts are filed under that ID.
    ieg2Page.setID(replaceVersionMarker(qGroup.getID()));

    ieg2Page.setMappedEntityName(replaceVersionMarker(qGroup.getID()));

    norvora.ieg.definition.impl.Text description = processText(qGroup
      .getDescriptions(), "Description",
      replaceVersionMarker(qGroup.getID()), null);
    ieg2Page.setDescription(description);

    ClusterDefinition cluster = new ClusterDefinition();
    ClusterDefinition firstCluster = cluster;

    for (Object groupChild : qGroup.getQuestionGroupChildren()) {
      if (groupChild instanceof QuestionDefinition) {

        QuestionDefinition question = (QuestionDefinition) groupChild;
        norvora.ieg.definition.impl.QuestionDefinition newQuestion = processQuestion(
          question, replaceVersionMarker(qGroup.getID()));
        // A multi-select question closes the running cluster if it holds anything, gets a cluster
        // of its own whose entity name is the question ID, and a fresh cluster follows. For A, B
        // (multi), C the page gets [A], [B], [C]. The first cluster created is returned for
        // titling; if the group yields no elements it is never added to the page.
        if (newQuestion.getMultiSelect()) {
          if (cluster.getElements().size() > 0) {
            // add cluster to page
            ieg2Page.addElement(cluster);
            // create a new cluster
            cluster = new ClusterDefinition();
          }
          // add the multiselect question to its own cluster
          cluster.addElement(newQuestion);
          cluster.setEntityName(newQuestion.getID());
          ieg2Page.addElement(cluster);
          // create a new cluster
          cluster = new ClusterDefinition();
        } else {
          cluster.addElement(newQuestion);
        }

      }

      if (groupChild instanceof HyperlinkLabelDefinition) {
        HyperlinkLabelDefinition hyperlink = (HyperlinkLabelDefinition) groupChild;

        // add the hyperlink to the section
        DisplayText text = new DisplayText();
        // Link labels are wrapped in an anchor before processing; the key "<id>.DisplayText" also
        // goes to the summary file, and the display text joins whichever cluster is open.
        MultiLanguageTextList textList = hyperlink.getTexts();
        if (hyperlink.isHyperlink()) {
          String url = hyperlink.getURL();
          textList = addLink(textList, url);
        }
        norvora.ieg.definition.impl.Text processedText = processText(textList,
          hyperlink.getID() + ".DisplayText",
          replaceVersionMarker(qGroup.getID()), kSummaryPage);
        text.setID(processedText.getID());
        cluster.addElement(text);

      }
    }
    // The last open cluster is added only if it holds something, so no empty trailing cluster
    // appears.
    if (cluster.getElements().size() > 0) {
      // add cluster to page
      ieg2Page.addElement(cluster);
    }
    return firstCluster;
  }

  // Converts a classic question page into an IEG 2.0 question page
  private norvora.ieg.definition.impl.QuestionPageDefinition processQuestionPage(
    QuestionPageDefinition classicPage) throws AppException,
    InformationalException {
    norvora.ieg.definition.impl.QuestionPageDefinition ieg2Page = new norvora.ieg.definition.impl.QuestionPageDefinition();

    // Add validations
    List postconditions = classicPage.getPostconditionExpressions();
    // Each postcondition becomes a validation; its message key "<postconditionID>.Message" goes
    // only to the page file, not the summary file.
    for (Object obj : postconditions) {
      PostconditionExpression postcondition = (PostconditionExpression) obj;
      Validation validation = new Validation();
      validation.setExpression(replaceVersionMarker(postcondition
        .getExpression()));
      // Process the validation message
      norvora.ieg.definition.impl.Text message = processText(postcondition
        .getMessage(), postcondition.getID() + ".Message",
        replaceVersionMarker(classicPage.getElementID()), null);
      validation.setMessage(message);

      ieg2Page.addElement(validation);
    }

    // Process the page title & links
    norvora.ieg.definition.impl.Text title = processText(classicPage
      .getNames(), "Title", replaceVersionMarker(classicPage
        .getElementID()), kSummaryPage);
    ieg2Page.setTitle(title);

    // Title, legislation and policy texts are keyed under the page element ID with "$" replaced
    // and are also copied into the summary file.
    norvora.ieg.definition.impl.Text legislationLink = processText(
      classicPage.getLegislationLinks(), "LegislationLink",
      replaceVersionMarker(classicPage.getElementID()), kSummaryPage);
    ieg2Page.setLegislation(legislationLink);

    norvora.ieg.definition.impl.Text policyLink = processText(classicPage
      .getPolicyLinks(), "PolicyLink", replaceVersionMarker(classicPage
        .getElementID()), kSummaryPage);
    ieg2Page.setPolicy(policyLink);

    // Calculate progress from page number

    setProgress(classicPage, ieg2Page);

    // Add questions and labels to clusters
    for (QuestionGroup qGroup : this.questionGroups) {
      // The classic element ID is compared unchanged with the group ID, and only the first match
      // is used. The cluster title reuses the page names under "<pageID>.Cluster.Title", relying
      // on processQuestionGroup having set the page ID. If no group matches, setID is never called
      // for this page and it gets no clusters.
      if (classicPage.getElementID().equals(qGroup.getID())) {
        ClusterDefinition cluster = processQuestionGroup(qGroup, ieg2Page);

        // Process the cluster title from the page name
        norvora.ieg.definition.impl.Text clusterTitle = processText(classicPage
          .getNames(), "Cluster.Title", ieg2Page.getID(), null);
        cluster.setTitle(clusterTitle);
        break;
      }
    }

    return ieg2Page;
  }

  private void setProgress(QuestionPageDefinition classicPage,
    norvora.ieg.definition.impl.QuestionPageDefinition ieg2Page)
    throws AppException, InformationalException {
    // Integer division happens before multiplying: for 7 pages the step is 100/7 = 14, so the page
    // at index 3 gets 42. Math.round receives an int here. The last page therefore stays below
    // 100, the value the summary page takes.
    int pageIndex = this.classicScript.getAllPages().indexOf(classicPage);
    int progress = (int) Math.round(kMaxProgress
      / this.classicScript.getAllPages().size() * pageIndex);
    ieg2Page.setProgress(progress);
  }

  private norvora.ieg.definition.impl.QuestionDefinition processQuestion(
    QuestionDefinition classicQuestion, String parentGroupID)
    throws AppException, InformationalException {
    norvora.ieg.definition.impl.QuestionDefinition ieg2Question = new norvora.ieg.definition.impl.QuestionDefinition();
    ieg2Question.setMandatory(classicQuestion.getMandatory());
    // Process the label and questions
    norvora.ieg.definition.impl.Text labelText = processText(classicQuestion
      .getQuestions(), classicQuestion.getID() + ".Label", parentGroupID,
      kSummaryPage);
    // Label and help text become AliasText objects carrying only the ID and arguments of the
    // processed text; both keys are written to the page file and the summary file.
    AliasText label = new AliasText();
    label.setArguments(labelText.getArguments());
    label.setID(labelText.getID());
    ieg2Question.setLabel(label);
    // Do the same for the help texts
    norvora.ieg.definition.impl.Text helpTextText = processText(classicQuestion
      .getHelpTexts(), classicQuestion.getID() + ".HelpText",
      parentGroupID, kSummaryPage);
    AliasText helpText = new AliasText();
    helpText.setArguments(helpTextText.getArguments());
    helpText.setID(helpTextText.getID());
    ieg2Question.setHelpText(helpText);

    // add aliases
    // Note: label & help text have the same aliases
    List aliases = classicQuestion.getAliases();
    List<AliasDefinition> newLabelAliases = new ArrayList<AliasDefinition>();
    List<AliasDefinition> newHelpTextAliases = new ArrayList<AliasDefinition>();

    // Each alias writes its label and help text under "<questionID>.Label.<type>" and
    // "<questionID>.HelpText.<type>" in the page file only; the returned Text is not kept and the
    // AliasDefinition records only the type.
    for (Object object : aliases) {
      QuestionAlias alias = (QuestionAlias) object;
      processText(alias.getQuestions(), classicQuestion.getID()
        + ".Label." + alias.getType(), parentGroupID, null);

      // add new question alias
      AliasDefinition aliasLabel = new AliasDefinition();
      aliasLabel.setType(alias.getType());
      newLabelAliases.add(aliasLabel);

      // Do the same for the help texts
      processText(alias.getHelpTexts(), classicQuestion.getID()
        + ".HelpText." + alias.getType(), parentGroupID, null);

      // add new question alias
      AliasDefinition aliasHelpText = new AliasDefinition();
      aliasHelpText.setType(alias.getType());
      newHelpTextAliases.add(aliasHelpText);

    }

    label.setAliases(newLabelAliases);
    helpText.setAliases(newHelpTextAliases);

    ieg2Question.setID(classicQuestion.getID());

    // Set layout if multiline
    // Set select if multi-select list
    StringMetaDataDefinition stringMetaData = classicQuestion
      .getStringMetaData();
    // String metadata sets the visible row count. List metadata is checked afterwards, replaces
    // that layout, and marks the question multi-select when the list type is "multi".
    if (stringMetaData != null) {
      LayoutDefinition layout = new LayoutDefinition();
      layout.setNumberOfRows(stringMetaData.getNumberOfVisibleRows());
      ieg2Question.setLayout(layout);
    }

    ListMetaDataDefinition listMetaData = classicQuestion
      .getListMetaData();
    if (listMetaData != null) {
      ieg2Question.setMultiSelect("multi".equals(listMetaData.getListType()));
      LayoutDefinition layout = new LayoutDefinition();
      layout.setNumberOfRows(listMetaData.getNumberOfVisibleRows());
      ieg2Question.setLayout(layout);
    }

    // Process the legislation link & policy link
    norvora.ieg.definition.impl.Text legislationLink = processText(
      classicQuestion.getLegislationLinks(), classicQuestion.getID()
        + ".LegislationLink", parentGroupID, kSummaryPage);
    ieg2Question.setLegislation(legislationLink);

    norvora.ieg.definition.impl.Text policyLink = processText(classicQuestion
      .getPolicyLinks(), classicQuestion.getID() + ".PolicyLink",
      parentGroupID, kSummaryPage);
    ieg2Question.setPolicy(policyLink);

    // Pre-population
    if (!StringUtil.isNullOrEmpty(classicQuestion
      .getDefaultAnswerExpression())) {
      // Same "$"-to-"_" rewrite as replaceVersionMarker.
      ieg2Question.setDefaultValueExpression(classicQuestion
        .getDefaultAnswerExpression().replace('$', '_'));
    }
    return ieg2Question;
  }

  // Returns the text & a populated list of arguments
  private norvora.ieg.definition.impl.Text processText(
    MultiLanguageTextList textList, String id, String currentPageName,
    String summaryPageName) throws AppException {

    // extractArguments runs first and sets placeholder-rewritten values on the translations it
    // reads, which are read again below. Example: resource identifier R, page P, id "Title",
    // locale "en" gives key "P.Title" appended to "R_P.en", and with summary name "SummaryPage"
    // also to "R_SummaryPage.en".
    norvora.ieg.definition.impl.Text returnText = extractArguments(textList);
    String fullID;
    if (currentPageName != null) {
      fullID = currentPageName + "." + id;
    } else {
      fullID = id;
    }
    // Set the ID
    returnText.setID(fullID);

    IEGScriptIdentifier scriptIdentifier = this.iegTwoScript
      .getIdentifier();

    String propertyFileName = scriptIdentifier
      .getResourceIdentifier();

    String summaryFileName = null;

    if (summaryPageName != null) {
      summaryFileName = propertyFileName + "_" + summaryPageName;
    }

    if (currentPageName != null) {
      propertyFileName = propertyFileName + "_" + currentPageName;
    }

    // Iterate translations and create property files & entries for each
    for (Object translation : textList.getTranslations()) {
      Text text = (Text) translation;
      // A translation's Text ID is its locale and becomes the file key suffix.
      String locale = text.getID();
      String value = text.getValue();
      StringWriter writer = this.properties.get(propertyFileName + "."
        + locale);
      if (writer == null) {
        // This is a new file - create it
        writer = new StringWriter();
        // A file without a page suffix is the metadata file; its first two lines hold the quit and
        // finish page IDs as they stand when the file is first created.
        if (currentPageName == null) {
          // This is the metadata file - set Quit&Finish IDs etc.
          writer.write("QUIT_PAGE_ID");
          writer.write("=");
          writer.write(this.iegTwoScript.getQuitPage());
          writer.write("\n");
          writer.write("FINISH_PAGE_ID");
          writer.write("=");
          writer.write(this.iegTwoScript.getFinishPage());
          writer.write("\n");
        }
        this.properties.put(propertyFileName + "." + locale, writer);
      }
      writer.write(fullID);
      writer.write("=");
      writer.write(value);
      writer.write("\n");

      // Add to summary page if required
      if (!this.noSection) {
        if ((summaryFileName != null)) {

          StringWriter summaryWriter = this.properties.get(summaryFileName
            + "." + locale);
          if (summaryWriter == null) {
            // This is a new file - create it
            summaryWriter = new StringWriter();
            this.properties.put(summaryFileName + "." + locale,
              summaryWriter);
          }

          summaryWriter.write(fullID);
          summaryWriter.write("=");
          summaryWriter.write(value);
          summaryWriter.write("\n");
        }
      }

    }
    return returnText;
  }

  // Returns a text object, with newly identified arguments and replaces the arguments in the text with %1s etc.
  private norvora.ieg.definition.impl.Text extractArguments(
    MultiLanguageTextList textList) throws AppException {
    norvora.ieg.definition.impl.Text textObj = new norvora.ieg.definition.impl.Text();
    List<ArgumentDefinition> arguments = new ArrayList<ArgumentDefinition>();
    List<String> argumentIDs = new ArrayList<String>();
    // Iterate the arguments in all translations and return a list of arguments - use TextUtil
    for (Object translation : textList.getTranslations()) {
      Text translationText = (Text) translation;
      String text = translationText.getValue();
      List<String> tokens = TextUtil.parseExpression(text, true);
      // If no tokens found, then there won't be any arguments, so stop processing
      if (tokens.size() == 0) {
        break;
      }
      // Iterate through the args and populate list
      int fromIndex = 0;
      // Each pass finds the next "<" and ">" from fromIndex, then moves fromIndex past that "<",
      // so the scan always advances. A pair counts only when "<" comes first and the enclosed text
      // is a parsed token. Example: "Hi <P$Name> and <P$Name>" yields argument "P_Name" at index
      // 0, and one replace turns both occurrences into "%1s". argumentIDs spans all translations,
      // so an argument keeps the same number in every locale.
      while ((text.indexOf("<", fromIndex) >= 0)
        && (text.indexOf(">", fromIndex) >= 0)) {
        int ltIndex = text.indexOf("<", fromIndex);
        int gtIndex = text.indexOf(">", fromIndex);
        fromIndex = ltIndex + 1;
        if ((ltIndex < gtIndex)
          && tokens.contains(text.substring(ltIndex + 1, gtIndex))) {
          String rawArgument = text.substring(ltIndex, gtIndex + 1);
          String argument = replaceVersionMarker(rawArgument);
          String argumentID = argument.substring(1, argument.length() - 1);
          int argumentIndex = argumentIDs.indexOf(argumentID);
          if (argumentIndex < 0) {
            // Add to list
            ArgumentDefinition argumentDef = new ArgumentDefinition();
            argumentDef.setID(argumentID);
            arguments.add(argumentDef);
            argumentIDs.add(argumentID);
            argumentIndex = argumentIDs.size() - 1;
          }
          // Replace with %<n>s
          String argumentIndentifier = '%' + String.valueOf(argumentIndex + 1)
            + kStr;
          text = text.replace(rawArgument, argumentIndentifier);
          translationText.setValue(text);
        }
      }
    }
    // The Text returned has no ID yet; processText assigns it.
    textObj.setArguments(arguments);
    return textObj;
  }

  // Add URL link tags to the text
  private MultiLanguageTextList addLink(MultiLanguageTextList textList,
    String url) throws AppException {
    // Each translation becomes "<a href=URL>text</a>" with the URL unquoted; values are set on the
    // list's Text objects and the same list is returned.
    for (Object translation : textList.getTranslations()) {
      Text translationText = (Text) translation;
      String text = translationText.getValue();
      // wrap the text in tags from the url
      text = "<a href=" + url + ">" + text + "<" + "/a" + ">";
      translationText.setValue(text);
    }
    return textList;
  }

  private LoopDefinition getLoopDefinition(QuestionPageDefinition page)
    throws AppException {
    LoopDefinition loop = new LoopDefinition();
    LoopSizeExpression loopEx = page.getLoopSizeExpressionObject();
    // For "Person.count", the entity "Person" (with "$" replaced, as entity map keys are) is
    // looked up, then its "count" attribute. An integer or floating type gives "for" and a boolean
    // gives "while", both bound to the page element ID. Another type keeps the expression but sets
    // no loop type. An unknown entity or attribute returns an empty loop definition.
    int pIndex = loopEx.getExpression().indexOf(".");
    if (pIndex > -1) {
      String entity = replaceVersionMarker(loopEx.getExpression().substring(0,
        pIndex));
      String attribute = loopEx.getExpression().substring(pIndex + 1);
      EntityElement element = this.entityMap.get(entity);
      EntityAttribute attributeObj = element == null ? null : element
        .getAttribute(attribute);
      if (attributeObj != null) {
        if (kIntTypes.contains(attributeObj.getType())) {

          loop.setLoopType("for");
          loop.setEntityName(page.getElementID());
        } else if (attributeObj.getType().equals("SVR_BOOLEAN")) {
          loop.setLoopType("while");
          loop.setEntityName(page.getElementID());
        }
        loop.setLoopExpression(replaceVersionMarker(loopEx.getExpression()));
      }
    } else {
      // An expression without a dot that names a known entity becomes a "for-each" over it;
      // otherwise null is returned.
      if (this.entityMap.get(replaceVersionMarker(loopEx.getExpression())) != null) {
        loop.setLoopType("for-each");
        loop.setEntityName(loopEx.getExpression());
      } else {
        loop = null;
      }
    }

    return loop;
  }

  private void generateEntities(QuestionPageDefinition page)
    throws AppException, InformationalException {
    // Assumes a group exists for the page ID; the entity is named after the group ID with "$"
    // replaced.
    QuestionGroup group = getQuestionGroup(page.getElementID());
    String entityID = replaceVersionMarker(group.getID());
    EntityElement entity = new EntityElement(entityID);
    for (QuestionDefinition question : group.getQuestions()) {

      String attributeID = question.getID();

      String attributeDefault = null;

      String attributeType = question.getExpectedAnswerType();

      boolean multiselect = false;

      if ((question.getListMetaData() != null)
        && question.getListMetaData().getListType().equals("multi")) {
        multiselect = true;
      }
      // Answer type code 1 puts the expected answer type on the code table list.
      if (question.getAnswerTypeCode() == 1) {
        // Add type to code table list
        this.codetables.add(attributeType);
      }

      EntityAttribute attribute = new EntityAttribute(attributeID,
        attributeType, attributeDefault);

      // A multi-select question becomes a child entity named after the question and holding its
      // single attribute, not an attribute of the page entity.
      if (multiselect) {
        // create the entity child instead of attribute
        EntityElement multiSelectEntity = new EntityElement(attributeID);
        multiSelectEntity.addAttribute(attribute);

        entity.addChild(multiSelectEntity);
      } else {
        entity.addAttribute(attribute);
      }
    }
    // A later entity with the same name replaces an earlier one in the map.
    this.entityMap.put(entity.getName(), entity);
    generateEntitiesForAllPages(page);
  }

  /**
   * Sub-script adaptors are descended into so their pages also produce entities.
   */
  private void generateEntitiesForAllPages(PageContainer page)
    throws AppException, InformationalException {
    for (PageContainer childPage : page.getChildren()) {

      if (childPage instanceof QuestionPageDefinition) {
        generateEntities((QuestionPageDefinition) childPage);
      } else if (childPage instanceof IEGSubScriptAdaptor) {
        generateEntitiesForAllPages(childPage);
      }
    }
  }

  private void generateEntityFromRDO(EntityElement rootElement, String rdoName)
    throws AppException {
    stLogger.warning(new Message(IEGMIGRATION.ID_RDO_ENCOUNTERED,
      new Object[] {rdoName }).getMessage());

    // Each data item of the RDO fetched from the collector singleton becomes an attribute (short
    // name, type, no default) of a new entity named after the RDO.
    RDO rdo = RDOMetaDataCollector.getInstance().getRDOByName(rdoName);
    EntityElement entity = new EntityElement(rdoName);
    DataItem[] items = rdo.getItems();
    for (DataItem item : items) {
      EntityAttribute attribute = new EntityAttribute(item.getShortName(),
        item.getType(), null);
      entity.addAttribute(attribute);
    }
    rootElement.addChild(entity);
  }

  public Map<String, StringWriter> getProperties() {
    return this.properties;
  }

  /**
   * Includes the Application entity with RDO entities as its children.
   */
  public Map<String, EntityElement> getEntityMap() {
    return this.entityMap;
  }

  public IEGScriptDefinition getNewScript() {
    return this.iegTwoScript;
  }

  public List<String> getCodetables() {
    return this.codetables;
  }

  /**
   * The one finish page ID found in the player configuration serves as both quit and finish page;
   * when none is found both are left unset.
   */
  private void setQuitAndFinish() {

    String pageID = getOldFinishPage();

    if (pageID != null) {
      this.iegTwoScript.setFinishPage(pageID);
      this.iegTwoScript.setQuitPage(pageID);

      stLogger.info(new Message(IEGMIGRATION.ID_SETTING_QUIT_FINISH,
        new Object[] {pageID }).getMessage());
    }
  }

  /**
   * Reads the finish page ID from the classic IEG player configuration file
   * in the client directory.
   *
   */
  private String getOldFinishPage() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document document = null;

    String pageID = null;

    // Look up as static property, then as property, then from the environment
    String clientDir = Configuration.getStaticProperty(kClientDir);

    // Lookup order is static property, then property, then environment variable.
    if (clientDir == null) {
      clientDir = Configuration.getProperty(kClientDir);
      if (clientDir == null) {
        // Try env parameter
        clientDir = System.getenv(kClientDir);
      }
    }
    // A missing client directory is only logged; the path is still built and parsing is still
    // attempted.
    if (clientDir == null) {
      stLogger.severe(new Message(IEGMIGRATION.ID_SET_VARIABLE,
        new Object[] {kClientDir }).getMessage());
    }
    String playerConfig = clientDir
      + "/WebContent/WEB-INF/CDEJ/config/IEGPlayerConfig.xml";

    // Turning off external general and parameter entities and external DTD loading stops the
    // parser from fetching other resources named inside the configuration.
    try {
      // Do not resolve external entities or DTDs
      factory.setFeature(
        "http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature(
        "http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature(
        "http://apache.org/xml/features/nonvalidating/load-external-dtd",
        false);
      document = factory.newDocumentBuilder().parse(playerConfig);
    }

    catch (SAXException e) {
      // Each parse failure is logged and leaves document null, which parseOldPlayerConfiguration
      // treats as having no finish page.
      stLogger.severe(new Message(
        IEGMIGRATION.ID_COULD_NOT_PARSE_PLAYER_CONFIG,
        new Object[] {playerConfig }).getMessage());
    } catch (IOException e) {
      stLogger.severe(new Message(
        IEGMIGRATION.ID_COULD_NOT_PARSE_PLAYER_CONFIG,
        new Object[] {playerConfig }).getMessage());
    } catch (ParserConfigurationException e) {
      stLogger.severe(new Message(
        IEGMIGRATION.ID_COULD_NOT_PARSE_PLAYER_CONFIG,
        new Object[] {playerConfig }).getMessage());
    }

    pageID = parseOldPlayerConfiguration(document);

    if (pageID != null) {
      return pageID;
    }

    // Reached when no finish-page element yielded an ID; null is returned.
    stLogger.severe(new Message(IEGMIGRATION.ID_FINISH_PAGE_NODE_NOT_FOUND,
      new Object[] {playerConfig }).getMessage());
    return pageID;

  }

  private String parseOldPlayerConfiguration(Document document) {
    String pageID = null;
    if (document != null) {
      // Scans only the direct children of the document's first child, taken as the project
      // configuration element; the first finish-page element that yields an ID wins.
      Node root = new NodeSet(document).item(0);

      NodeList nodes = root.getChildNodes().item(0).getChildNodes(); // Assume one projectconfig per xmldoc

      // Look for the first finish-page element that yields a page ID
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          if (node.getNodeName().equals("finish-page")) //$NON-NLS-1$
          {
            pageID = parseFinishPageElement(node);
            if (pageID != null) {
              break;
            }
          }
        }
      }
    } else {
      stLogger.warning(new Message(IEGMIGRATION.ID_QUIT_FINISH_NOT_SET,
        new Object[0]).getMessage());
    }
    return pageID;
  }

  private String parseFinishPageElement(Node node) {

    // A missing page-id raises a runtime exception. An element that also carries
    // ieg-question-page-id yields null, so the caller moves on to the next finish-page.
    Node attribute = node.getAttributes().getNamedItem("page-id"); //$NON-NLS-1$
    if (attribute == null) {
      throw new IEGRuntimeException(
        IEGMIGRATION.ID_PAGE_ID_NOT_SPECIFIED);
    }
    String pageID = attribute.getNodeValue();
    attribute = node.getAttributes().getNamedItem("ieg-question-page-id"); //$NON-NLS-1$
    if (attribute == null) {
      return pageID;
    }
    return null;
  }

  private void setSummaryPage(SectionDefinition section)
    throws AppException, InformationalException {
    SummaryPageDefinition summaryPage = new SummaryPageDefinition();
    // Set id & progress (100)
    summaryPage.setID(kSummaryPage);
    summaryPage.setProgress(kMaxProgress);

    // Set title - photocopy from Script title
    MultiLanguageTextList textList = new MultiLanguageTextList();
    // The title is the script's first name plus " Summary", keyed "SummaryPage.Summary.Title" in
    // file "<resource identifier>_SummaryPage".
    textList.addTranslation(
      (String) this.classicScript.getNames().getLocales().get(0),
      ((Text) this.classicScript.getNames().getTranslations().get(0))
        .getValue() + " Summary");
    norvora.ieg.definition.impl.Text title = processText(textList,
      "Summary.Title", summaryPage.getID(), null);
    summaryPage.setTitle(title);

    // Move question clusters into Summary Page clusters, excluding multi-select
    for (norvora.ieg.definition.impl.QuestionPageDefinition page : section
      .getAllPages()) {
      // Only pages whose direct parent is the section are summarised, so pages under conditions or
      // loops are left out. Each gets one cluster with the page's entity name and a title copying
      // its ID and arguments. The cluster holds copies of the page's non-multi-select questions
      // and display texts; shared IDs match keys already written to the summary file.
      if (page.getParent().isSection()) {
        ClusterDefinition cluster = new ClusterDefinition();
        cluster.setEntityName(page.getEntityName());
        // Copy title
        norvora.ieg.definition.impl.Text clusterTitle = new norvora.ieg.definition.impl.Text();
        clusterTitle.setID(page.getTitle().getID());
        clusterTitle.setArguments(page.getTitle().getArguments());
        cluster.setTitle(clusterTitle);
        // Copy Questions in a Cluster
        for (ScriptElement elem : page.getAllChildren()) {

          // Only add the question if it is not multi-select
          if (elem.isQuestion()) {
            norvora.ieg.definition.impl.QuestionDefinition questionOnPage = (norvora.ieg.definition.impl.QuestionDefinition) elem;
            if (!questionOnPage.getMultiSelect()) {
              norvora.ieg.definition.impl.QuestionDefinition questionOnSummary = new norvora.ieg.definition.impl.QuestionDefinition();
              questionOnSummary.setID(questionOnPage.getID());
              questionOnSummary.setMandatory(questionOnPage.getMandatory());

              questionOnSummary
                .setLabel(processSummaryText(questionOnPage.getLabel()));
              questionOnSummary
                .setHelpText(processSummaryText(questionOnPage.getHelpText()));
              cluster.addElement(questionOnSummary);
            }
          }
          // Copy Text
          if (elem instanceof DisplayText) {
            DisplayText textOnPage = (DisplayText) elem;
            DisplayText textOnSummary = new DisplayText();
            textOnSummary.setID(textOnPage.getID());
            textOnSummary.setArguments(textOnPage.getArguments());
            cluster.addElement(textOnSummary);
          }

        }
        // Add the cluster to the summary page
        if (cluster.getElements().size() > 0) {
          summaryPage.addElement(cluster);
        }
      }
    }

    section.setSummaryPage(summaryPage);

  }

  private AliasText processSummaryText(norvora.ieg.definition.impl.Text textOnPage) {
    AliasText text = new AliasText();
    text.setID(textOnPage.getID());
    text.setArguments(textOnPage.getArguments());
    // Aliases are not copied to the summary text
    return text;

  }

  /**
   * Linear search returning the first group whose ID equals groupID exactly, or null when none
   * does.
   */
  private QuestionGroup getQuestionGroup(String groupID) {
    for (QuestionGroup group : this.questionGroups) {
      if (group.getID().equals(groupID)) {
        return group;
      }
    }
    return null;
  }

  /**
   * Replaces every "$" with "_", so "$LE_X$V1" becomes "_LE_X_V1"; used on IDs and expressions so
   * names agree with entity map keys.
   */
  private String replaceVersionMarker(String originalString) {
    return originalString.replace('$', '_');
  }

  private void addSubscriptReference(ScriptElement parentElement,
    IEGSubScriptAdaptor subscriptAdaptor) throws AppException,
    InformationalException {
    // The reference stands where the sub-script stood, under the section or the script root; its
    // version is derived from the adaptor ID by the same rules as the main script's.
    IEGSubScriptReference subscriptReference = new IEGSubScriptReference();
    if (parentElement == null) {
      this.iegTwoScript.addElement(subscriptReference);
    } else {
      parentElement.addElement(subscriptReference);
    }
    String scriptID = subscriptAdaptor.getElementID();
    IEGScriptIdentifier identifier = getIdentifier(scriptID);
    subscriptReference.setIdentifier(identifier);
    setSubscriptProgress(subscriptReference, subscriptAdaptor);
  }

  private void setSubscriptProgress(IEGSubScriptReference subscriptRef,
    IEGSubScriptAdaptor subscriptAdaptor) throws AppException,
    InformationalException {
    // With 10 script pages the step is 10; if the sub-script's first page is at index 4 and it has
    // 3 pages, progress runs from 40 to 60, matching setProgress for contiguous pages. The
    // sub-script needs at least one page, and its first page must appear among the script's pages.
    int pageWeight = (int) Math
      .round(kMaxProgress / this.classicScript.getAllPages().size());
    int pageIndex = this.classicScript.getAllPages().indexOf(
      subscriptAdaptor.getAllPages().get(0));
    int startProgress = pageIndex * pageWeight;
    int numberOfPagesInSubscript = subscriptAdaptor.getAllPages().size();
    int endProgress = startProgress
      + ((numberOfPagesInSubscript - 1) * pageWeight);
    subscriptRef.setStartProgress(startProgress);
    subscriptRef.setEndProgress(endProgress);
  }

}
