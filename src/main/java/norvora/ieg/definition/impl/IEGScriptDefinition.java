/*
 * Represents an IEG script as the ieg-script XML root. It holds the top-level script elements,
 * script-wide display flags and the quit and finish pages, and keeps flat maps of elements and
 * summary pages keyed by internal ID. Those maps are filled when elements are added through
 * addElement or setElements, or by the JAXB afterUnmarshal callback after binding. Lookup methods
 * walk the element tree depth-first to find pages, questions, sections and subscripts, and the
 * text methods turn page and section display texts into key=value text per resource key and back.
 * buildDependencies first flattens the script into an ordered list, then links questions, list
 * questions, loops and conditions through shared DependencyLink objects, accepting only sources
 * that come earlier or share the target's page.
 */
package norvora.ieg.definition.impl;

import norvora.ieg.codetable.impl.IEGSCRIPTSTATUSEntry;
import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.validation.impl.IEGScriptDefinitionValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * This class is the top level ieg script element and includes attributes for
 * IEG scripts.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "ieg-script")
@XmlType(propOrder = { "finishPage", "quitPage", "showSections",
  "showProgressBar", "configProperties", "validateSaveAndExit",
  "highlightValidation", "fastPath", "hideForControlQuestion", "identifier",
  "elementsForBinding" })

public class IEGScriptDefinition implements Validatable {

  // Identifier of the script; its resource identifier is the default key under which section texts
  // and the quit and finish page entries are grouped by the text export and import methods.
  private IEGScriptIdentifier scriptIdentifier;

  // Starts at 1 and is excluded from XML by its transient getter, so an unmarshalled definition
  // keeps 1 unless set afterwards; getCopy carries the value over.
  private int versionNo = 1;

  private String finishPage;

  private String quitPage;

  private String highlightValidation;

  // Defaults to true, like validateSaveAndExit and showProgressBar, so a script whose XML omits
  // the attribute keeps the feature on.
  private boolean showSections = true;

  private boolean validateSaveAndExit = true;

  private boolean showProgressBar = true;

  private String configProperties;

  // When true, the quit page, finish page and fast path getters return null, so those attributes
  // are left out of marshalled XML; the flag itself is never marshalled.
  private boolean playerMarshaling;

  // Top-level elements in document order; getElements and getElementsForBinding return this same
  // list object, so a change made through either is seen by the other.
  private List<ScriptElement> elements;

  // Flat lookup of elements by the string form of their internal ID, merged with each top-level
  // element's own index; a later entry with the same key replaces an earlier one.
  private HashMap<String, ScriptElement> elementsIndex =
    new HashMap<String, ScriptElement>();

  // Summary pages keyed the same way, filled alongside elementsIndex from section summary pages
  // and from each element's own summary index.
  private HashMap<String, ScriptElement> summaryPagesIndex =
    new HashMap<String, ScriptElement>();

  // Stored as a primitive; the Boolean getter and setter map false to an absent attribute and
  // ignore null.
  private boolean fastPath;

  private boolean hideForControlQuestion;

  // Flattened list of all elements in script order, filled by buildDependencies and read by
  // isBefore; it is empty until buildDependencies runs.
  private List<ScriptElement> scriptElements = new ArrayList<ScriptElement>();

  /**
   * Constructor for the IEGScriptDefinition.
   */
  public IEGScriptDefinition() {
    // An empty list lets addElement and the lookups run on a new definition without a null check.
    elements = new ArrayList<ScriptElement>();
  }

  /**
   * @param id the script identifier
   */
  public void setIdentifier(IEGScriptIdentifier id) {
    this.scriptIdentifier = id;
  }

  /**
   * @return IEGScriptIdentifier
   */
  @XmlElement(name = "identifier")
  public IEGScriptIdentifier getIdentifier() {
    return scriptIdentifier;
  }

  /**
   * @return the version number
   */
  @XmlTransient
  public int getVersionNo() {
    return versionNo;
  }

  /**
   * @param versionNo the version number
   */
  public void setVersionNo(int versionNo) {
    this.versionNo = versionNo;
  }

  // Excluded from binding, so the list is marshalled only once, through getElementsForBinding.
  @XmlTransient
  public List<ScriptElement> getElements() {
    return this.elements;
  }

  // Unlike setElementsForBinding, this goes through addElement, so back references and both
  // indexes are updated; elements are appended to the current list rather than replacing it.
  public void setElements(List<ScriptElement> elements) {
    for (ScriptElement element : elements) {
      addElement(element);
    }
  }

  // With lax set, child XML elements whose names JAXB knows as root elements are unmarshalled into
  // those element objects.
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getElementsForBinding() {
    return this.elements;
  }

  // Replaces the list without setting back references or indexes; after unmarshalling,
  // afterUnmarshal does that work for the bound list.
  public void setElementsForBinding(List<ScriptElement> elements) {
    this.elements = elements;
  }

  // Order matters: the element is indexed under its own ID before its nested index is merged, so a
  // nested entry with the same key overrides it. Example: an element with internal ID 7 is stored
  // under key "7".
  public void addElement(ScriptElement element) {
    elements.add(element);
    element.setScriptDefinition(this);
    elementsIndex.put(String.valueOf(element.getInternalID()), element);
    // Only sections contribute a summary page directly; the cast assumes an element reporting
    // isSection is a SectionDefinition.
    if (element.isSection()) {
      final SectionDefinition section = (SectionDefinition) element;
      final ScriptElement summaryPage = section.getSummaryPage();
      if (summaryPage != null) {
        summaryPagesIndex.put(String.valueOf(summaryPage.getInternalID()),
          summaryPage);
      }
    }
    // The element's own indexes are merged at the moment it is added, so entries added to the
    // element later are not seen in this definition's maps.
    elementsIndex.putAll(element.getElementsIndex());
    summaryPagesIndex.putAll(element.getSummaryPagesIndex());
  }

  // JAXB calls this method after the definition has been unmarshalled; it repeats the indexing
  // steps of addElement for each element already in the list, without adding the elements again.
  void afterUnmarshal(final Unmarshaller unmarshaller, final Object parent) {

    for (final ScriptElement element : elements) {
      element.setScriptDefinition(this);
      elementsIndex.put(String.valueOf(element.getInternalID()), element);
      if (element.isSection()) {
        final SectionDefinition section = (SectionDefinition) element;
        final ScriptElement summaryPage = section.getSummaryPage();
        if (summaryPage != null) {
          summaryPagesIndex.put(String.valueOf(summaryPage.getInternalID()),
            summaryPage);
        }
      }
      elementsIndex.putAll(element.getElementsIndex());
      summaryPagesIndex.putAll(element.getSummaryPagesIndex());
    }
  }

  /**
   * Returns the map of elements.
   *
   * @return the elements keyed by internal ID
   */
  public Map<String, ScriptElement> getElementsIndex() {
    // Returns the live map, so callers see and can change the definition's own index.
    return elementsIndex;
  }

  /**
   * Returns the map of summary pages.
   *
   * @return the summary pages keyed by internal ID
   */
  public Map<String, ScriptElement> getSummaryPagesIndex() {
    return summaryPagesIndex;
  }

  /**
   * Returns the identifiers of all subscripts.
   *
   * @return the subscript identifiers
   * @throws InformationalException
   * @throws AppException
   */
  public List<IEGScriptIdentifier> getAllSubscriptIDs()
    throws InformationalException, AppException {

    // Elements returning null are skipped; IDs are collected in top-level element order and
    // duplicates are kept.
    List<IEGScriptIdentifier> returnList = new ArrayList<IEGScriptIdentifier>();
    for (ScriptElement element : elements) {
      List<IEGScriptIdentifier> ids = element.getAllSubscriptIDs();
      if (ids != null) {
        returnList.addAll(ids);
      }
    }
    return returnList;
  }

  /**
   * Returns all links for actions.
   *
   * @return the action links
   */
  public List<ActionLink> getActionLinks() {

    List<ActionLink> returnList = new ArrayList<ActionLink>();
    for (ScriptElement element : elements) {
      // Each element's action links are appended in element order; addAll expects a non-null list
      // here.
      returnList.addAll(element.getActionLinks());
    }
    return returnList;
  }

  /**
   * Returns an iterator for the script.
   *
   * @param fullPageID
   * @param execution
   * @return the script iterator
   */
  public ScriptIterator iterator(PagePath fullPageID,
    IEGScriptExecution execution) {

    // A new iterator is built on each call from this definition, the page path and the execution;
    // the definition keeps no iterator state.
    return new ScriptIterator(this, fullPageID, execution);
  }

  /**
   * Returns page definition for the ID specified.
   *
   * @param pageID
   * @return the page definition, or null if none matches
   */
  public QuestionPageDefinition getQuestionPageDefinition(String pageID) {

    QuestionPageDefinition retval = null;

    // Compare id of the page with each question page in the list
    for (final ScriptElement scriptElement : elements) {
      // Depth-first search over each top-level element in order; the first page whose ID equals
      // pageID wins, so a page with the same ID later in the script is never returned.
      retval = getQuestionPageDefinition(scriptElement, pageID);
      if (retval != null) {
        break;
      }
    }

    return retval;
  }

  /**
   * Returns the question definition for the possible question IDs passed in.
   *
   * @param pageID
   * @param questionID
   * @return the question definition, or null if none matches
   */
  public ScriptElement getQuestionDefinition(String pageID, String questionID) {

    ScriptElement questionDefinition = null;
    // Only the subtree of the first page with this ID is searched, so a question with the same ID
    // on another page is not found; null comes back if either the page or the question is missing.
    QuestionPageDefinition questionPageDefinition =
      getQuestionPageDefinition(pageID);

    if (questionPageDefinition == null) {

      return questionDefinition;

    }
    List<ScriptElement> pageDefinitionElements =
      questionPageDefinition.getElements();
    // Each child of the page is searched depth-first, stopping at the first question or list
    // question whose ID matches.
    for (final ScriptElement scriptElement : pageDefinitionElements) {

      questionDefinition = getQuestionDefinition(scriptElement, questionID);

      if (questionDefinition != null) {

        break;

      }

    }

    return questionDefinition;
  }

  /**
   * Returns all sections within the script.
   *
   * @return sections.
   * @throws AppException
   */
  public List<IEGSection> getSections() throws AppException {

    // Null lists from elements are skipped; sections from all top-level elements are gathered in
    // order.
    List<IEGSection> returnList = new ArrayList<IEGSection>();
    List<IEGSection> elementList = null;
    for (ScriptElement element : elements) {
      elementList = element.getAllSections();
      if (elementList != null) {
        returnList.addAll(elementList);
      }
    }
    return returnList;
  }

  /**
   * Returns all pages within the script.
   *
   * @param includeSummaryPages whether or not summary pages are included
   *
   * @return pages
   */
  public List<QuestionPageDefinition> getAllPages(
    boolean includeSummaryPages) {
    final List<QuestionPageDefinition> pages =
      new ArrayList<QuestionPageDefinition>();
    for (final ScriptElement currentScriptElement : elements) {
      // A top-level page is added here and its descendants are then searched as well, because the
      // helper never looks at the element it is given, only at its children.
      if (currentScriptElement.isPage()) {
        pages.add((QuestionPageDefinition) currentScriptElement);
      }
      pages.addAll(getPagesForCurrentScriptElement(currentScriptElement,
        includeSummaryPages));
    }
    return pages;
  }

  // Builds key=value text per resource key: each page gets a writer under scriptKey_pageID, and
  // sections share one writer per script key that also carries QUIT_PAGE_ID and FINISH_PAGE_ID.
  // Example: resource identifier S1, page P2 and a text Q1 with value Hello give key S1_P2 holding
  // the line Q1=Hello.
  @XmlTransient
  public Map<String, StringWriter> getAllTexts() {

    List<DisplayText> scriptTexts = new ArrayList<DisplayText>();
    Map<String, StringWriter> returnMap = new HashMap<String, StringWriter>();
    String scriptKey = scriptIdentifier.getResourceIdentifier();
    String pageKey = null;
    List<QuestionPageDefinition> pages = null;
    List<SectionDefinition> sections = null;
    for (ScriptElement element : elements) {
      pages = element.getAllPages();
      if (pages != null) {
        for (QuestionPageDefinition page : pages) {

          // A page's own script ID replaces the key and stays in effect for later pages of the
          // same top-level element until the reset after the page loop.
          if (page.getScriptID() != null) {
            scriptKey = page.getScriptID();
          }
          pageKey = scriptKey + "_" + page.getID();
          List<DisplayText> pageTexts = page.getTexts();
          StringWriter pagePropertiesFile = new StringWriter();
          // Add everything into string writer for storage
          for (DisplayText pageText : pageTexts) {
            pagePropertiesFile.write(pageText.getID());
            pagePropertiesFile.write("=");
            pagePropertiesFile.write(pageText.getValue());
            pagePropertiesFile.write("\n");
          }
          /*
           * We either add this string writer to the map or replace the current
           * one
           */
          returnMap.put(pageKey, pagePropertiesFile);
        }
      }
      // Reset to the script's resource identifier before sections, so page-level script IDs do not
      // carry over into section keys.
      scriptKey = scriptIdentifier.getResourceIdentifier();
      sections = element.getAllSectionDefinitions();

      StringWriter scriptPropertiesFile = null;
      if (sections != null) {
        for (SectionDefinition section : sections) {
          if (section.getScriptID() != null) {
            scriptKey = section.getScriptID();
          }
          scriptTexts = section.getTexts();
          // If a writer already exists under this key, from an earlier section or element, the
          // texts are appended to it and the quit and finish entries, already written once, are
          // not repeated.
          boolean reloaded = returnMap.containsKey(scriptKey);
          if (reloaded) {
            scriptPropertiesFile = returnMap.get(scriptKey);
          } else {
            scriptPropertiesFile = new StringWriter();
          }
          // Add everything into string writer for storage
          for (DisplayText scriptText : scriptTexts) {
            scriptPropertiesFile.write(scriptText.getID());
            scriptPropertiesFile.write("=");
            scriptPropertiesFile.write(scriptText.getValue());
            scriptPropertiesFile.write("\n");
          }
          // The quit and finish page IDs are written only when the writer is new, keeping one pair
          // per key; the getters used here return null under player marshaling.
          if (!reloaded) {
            scriptPropertiesFile.write("QUIT_PAGE_ID");
            scriptPropertiesFile.write("=");
            scriptPropertiesFile.write(this.getQuitPage());
            scriptPropertiesFile.write("\n");
            scriptPropertiesFile.write("FINISH_PAGE_ID");
            scriptPropertiesFile.write("=");
            scriptPropertiesFile.write(this.getFinishPage());
            scriptPropertiesFile.write("\n");
            // Add it to map
            returnMap.put(scriptKey, scriptPropertiesFile);
          }
        }
      } else {
        // With no sections, a writer for the script key is still created once so the quit and
        // finish entries exist; an existing writer is left unchanged.
        boolean reloaded = returnMap.containsKey(scriptKey);
        if (reloaded) {
          scriptPropertiesFile = returnMap.get(scriptKey);
        } else {
          scriptPropertiesFile = new StringWriter();
        }
        if (!reloaded) {
          scriptPropertiesFile.write("QUIT_PAGE_ID");
          scriptPropertiesFile.write("=");
          scriptPropertiesFile.write(this.getQuitPage());
          scriptPropertiesFile.write("\n");
          scriptPropertiesFile.write("FINISH_PAGE_ID");
          scriptPropertiesFile.write("=");
          scriptPropertiesFile.write(this.getFinishPage());
          scriptPropertiesFile.write("\n");
          // Add it to map
          returnMap.put(scriptKey, scriptPropertiesFile);
        }
      }

    }

    return returnMap;
  }

  // Same keys and layout as getAllTexts, but a text whose value is null or empty takes the value
  // cached in PropertiesResourceCache for the same key and text ID when one exists; otherwise its
  // own value is written.
  public Map<String, StringWriter> getAllTextsUseExisting()
    throws AppException, InformationalException {

    PropertiesResourceCache propertiesCache =
      PropertiesResourceCache.getInstance();
    List<DisplayText> scriptTexts = new ArrayList<DisplayText>();
    Map<String, StringWriter> returnMap = new HashMap<String, StringWriter>();
    String scriptKey = scriptIdentifier.getResourceIdentifier();
    String pageKey = null;
    List<QuestionPageDefinition> pages = null;
    List<SectionDefinition> sections = null;

    for (ScriptElement element : elements) {
      pages = element.getAllPages();
      if (pages != null) {
        for (QuestionPageDefinition page : pages) {

          if (page.getScriptID() != null) {
            scriptKey = page.getScriptID();
          }
          pageKey = scriptKey + "_" + page.getID();
          List<DisplayText> pageTexts = page.getTexts();
          StringWriter pagePropertiesFile = new StringWriter();
          String value;
          // Cached properties are looked up under the same scriptKey_pageID key that this page's
          // writer is stored under.
          Map<String, String> existingProperties =
            propertiesCache.getProperties(pageKey);
          // Add everything into string writer for storage
          for (DisplayText pageText : pageTexts) {
            value = pageText.getValue();

            // Only missing values fall back to the cache; a non-empty value on the text always
            // wins over the cached one.
            if (StringUtil.isNullOrEmpty(value)) {
              String existingValue =
                existingProperties.get(pageText.getID());
              if (existingValue != null) {
                value = existingValue;
              }
            }
            pagePropertiesFile.write(pageText.getID());
            pagePropertiesFile.write("=");
            pagePropertiesFile.write(value);
            pagePropertiesFile.write("\n");
          }

          /*
           * We either add this string writer to the map or replace the current
           * one
           */
          returnMap.put(pageKey, pagePropertiesFile);
        }
      }
      scriptKey = scriptIdentifier.getResourceIdentifier();
      sections = element.getAllSectionDefinitions();
      String value = null;
      StringWriter scriptPropertiesFile = null;
      if (sections != null) {
        for (SectionDefinition section : sections) {
          if (section.getScriptID() != null) {
            scriptKey = section.getScriptID();
          }
          scriptTexts = section.getTexts();
          boolean reloaded = returnMap.containsKey(scriptKey);
          if (reloaded) {
            scriptPropertiesFile = returnMap.get(scriptKey);
          } else {
            scriptPropertiesFile = new StringWriter();
          }
          // Section texts fall back to the cache entry for the section's script key, matching the
          // key their writer is stored under.
          Map<String, String> existingProperties =
            propertiesCache.getProperties(scriptKey);
          // Add everything into string writer for storage
          for (DisplayText scriptText : scriptTexts) {

            value = scriptText.getValue();

            if (StringUtil.isNullOrEmpty(value)) {
              String existingValue =
                existingProperties.get(scriptText.getID());
              if (existingValue != null) {
                value = existingValue;
              }
            }

            scriptPropertiesFile.write(scriptText.getID());
            scriptPropertiesFile.write("=");
            scriptPropertiesFile.write(value);
            scriptPropertiesFile.write("\n");
          }
          if (!reloaded) {
            scriptPropertiesFile.write("QUIT_PAGE_ID");
            scriptPropertiesFile.write("=");
            scriptPropertiesFile.write(this.getQuitPage());
            scriptPropertiesFile.write("\n");
            scriptPropertiesFile.write("FINISH_PAGE_ID");
            scriptPropertiesFile.write("=");
            scriptPropertiesFile.write(this.getFinishPage());
            scriptPropertiesFile.write("\n");
            // Add it to map
            returnMap.put(scriptKey, scriptPropertiesFile);
          }
        }
      } else {
        boolean reloaded = returnMap.containsKey(scriptKey);
        if (reloaded) {
          scriptPropertiesFile = returnMap.get(scriptKey);
        } else {
          scriptPropertiesFile = new StringWriter();
        }
        if (!reloaded) {
          scriptPropertiesFile.write("QUIT_PAGE_ID");
          scriptPropertiesFile.write("=");
          scriptPropertiesFile.write(this.getQuitPage());
          scriptPropertiesFile.write("\n");
          scriptPropertiesFile.write("FINISH_PAGE_ID");
          scriptPropertiesFile.write("=");
          scriptPropertiesFile.write(this.getFinishPage());
          scriptPropertiesFile.write("\n");
          // Add it to map
          returnMap.put(scriptKey, scriptPropertiesFile);
        }
      }

    }

    return returnMap;
  }

  // Reverse of getAllTexts: each text gets the value stored for its ID under the same keys,
  // scriptKey_pageID for pages and the script key for sections. A missing map or missing ID sets
  // the value to null rather than keeping the old one, and texts with a null ID are skipped.
  public void setAllTexts(Map<String, Map<String, String>> propertiesMap) {

    String scriptKey = scriptIdentifier.getResourceIdentifier();
    String pageKey = null;
    List<QuestionPageDefinition> pages = null;
    List<SectionDefinition> sections = null;

    for (ScriptElement element : elements) {
      pages = element.getAllPages();
      if (pages != null) {
        for (QuestionPageDefinition page : pages) {
          // Same key rule as the export: a page's script ID stays in effect for later pages of the
          // same element.
          if (page.getScriptID() != null) {
            scriptKey = page.getScriptID();
          }
          pageKey = scriptKey + "_" + page.getID();
          List<DisplayText> pageTexts = page.getTexts();
          Map<String, String> pageProperties = propertiesMap.get(pageKey);
          if (pageProperties == null) {
            pageProperties = new HashMap<String, String>();
          }
          for (DisplayText pageText : pageTexts) {
            if (pageText.getID() != null) {
              pageText.setValue(pageProperties.get(pageText.getID()));
            }
          }
        }
      }
      scriptKey = scriptIdentifier.getResourceIdentifier();
      sections = element.getAllSectionDefinitions();
      if (sections != null) {
        for (SectionDefinition section : sections) {
          if (section.getScriptID() != null) {
            scriptKey = section.getScriptID();
          }
          List<DisplayText> sectionTexts = section.getTexts();
          // Each section reads the map of its script key, and the quit and finish pages are set
          // once per section processed, so the last section decides them and a key without an
          // entry sets them to null; elements without sections leave them unchanged.
          Map<String, String> sectionProperties =
            propertiesMap.get(scriptKey);
          if (sectionProperties == null) {
            sectionProperties = new HashMap<String, String>();
          }
          // Unique case for these, we set them and not the texts
          setQuitPage(
            sectionProperties.get("QUIT_PAGE_ID"));
          setFinishPage(
            sectionProperties.get("FINISH_PAGE_ID"));


          for (DisplayText sectionText : sectionTexts) {
            if (sectionText.getID() != null) {
              sectionText.setValue(sectionProperties.get(sectionText.getID()));
            }
          }
        }
      }
    }


  }

  // Sets every page text and section text of each top-level element to the empty string, keeping
  // the text entries and their IDs.
  public void removeAllTexts() {

    List<QuestionPageDefinition> pages = null;
    List<SectionDefinition> sections = null;
    for (ScriptElement element : elements) {
      pages = element.getAllPages();
      for (QuestionPageDefinition page : pages) {
        List<DisplayText> pageTexts = page.getTexts();
        for (DisplayText pageText : pageTexts) {
          pageText.setValue("");
        }
      }
      sections = element.getAllSectionDefinitions();
      for (SectionDefinition section : sections) {
        List<DisplayText> sectionTexts = section.getTexts();
        for (DisplayText sectionText : sectionTexts) {
          sectionText.setValue("");
        }
      }
    }
  }

  /**
   * @return the quit page
   */
  @XmlAttribute(name = "quit-page")
  public String getQuitPage() {

    // Returning null under player marshaling drops the quit-page attribute from the XML and also
    // hides the stored value from callers such as getCopy and the text export.
    if (getPlayerMarshaling()) {

      return null;

    }

    return quitPage;

  }

  /**
   * @param quitPage
   */
  public void setQuitPage(String quitPage) {
    this.quitPage = quitPage;
  }

  /**
   * @return the finish page
   */
  @XmlAttribute(name = "finish-page")
  public String getFinishPage() {
    // Same player marshaling rule as getQuitPage.
    if (getPlayerMarshaling()) {

      return null;

    }

    return finishPage;

  }

  /**
   * @param finishPage
   */
  public void setFinishPage(String finishPage) {
    this.finishPage = finishPage;
  }

  /**
   * @return the js function to execute to highlight questions on page loading
   */
  @XmlAttribute(name = "highlight-validation")
  public String getHighlightValidation() {
    return highlightValidation;
  }

  /**
   * @param highlightValidation
   */
  public void setHighlightValidation(String highlightValidation) {
    this.highlightValidation = highlightValidation;
  }

  /**
   * @return the fast path attribute
   */
  @XmlAttribute(name = "fast-path")
  public Boolean getFastPath() {

    // Under player marshaling, or when the flag is false, null is returned so the fast-path
    // attribute is omitted; only true is ever written.
    if (getPlayerMarshaling()) {

      return null;

    }
    if (fastPath) {

      return true;
    }

    return null;
  }

  /**
   * @param fastPath
   */
  public void setFastPath(Boolean fastPath) {
    // Null, as from an absent attribute, leaves the current value unchanged.
    if (fastPath != null) {
      this.fastPath = fastPath;
    }
  }

  /**
   * @return the hide for control question attribute
   */
  @XmlAttribute(name = "hide-for-control-question")
  public Boolean getHideForControlQuestion() {

    // Returns null for false so the attribute appears only when true; unlike getFastPath, player
    // marshaling has no effect here.
    if (hideForControlQuestion) {

      return true;

    }

    return null;

  }

  /**
   * @param hideForControlQuestion
   */
  public void setHideForControlQuestion(Boolean hideForControlQuestion) {

    // Null leaves the current value unchanged, matching setFastPath.
    if (hideForControlQuestion != null) {
      this.hideForControlQuestion = hideForControlQuestion;
    }

  }

  /**
   * @return the show sections attribute
   */
  @XmlAttribute(name = "show-sections")
  public boolean getShowSections() {
    return showSections;
  }

  /**
   * @param showSections
   */
  public void setShowSections(boolean showSections) {
    this.showSections = showSections;
  }

  /**
   * @return validate and save exit attribute
   */
  @XmlAttribute(name = "validate-save-and-exit")
  public boolean getValidateSaveAndExit() {
    return validateSaveAndExit;
  }

  /**
   * @param validateSaveAndExit
   */
  public void setValidateSaveAndExit(boolean validateSaveAndExit) {
    this.validateSaveAndExit = validateSaveAndExit;
  }

  /**
   * @return show progress bar attribute
   */
  @XmlAttribute(name = "show-progress-bar")
  public boolean getShowProgressBar() {
    return showProgressBar;
  }

  /**
   * @param showProgressBar
   */
  public void setShowProgressBar(boolean showProgressBar) {
    this.showProgressBar = showProgressBar;
  }

  /**
   * @return the name and value pairs for the configuration properties
   * attribute
   */
  @XmlAttribute(name = "config-properties")
  public String getConfigProperties() {
    return configProperties;
  }

  /**
   * @param configProperties
   */
  public void setConfigProperties(String configProperties) {
    this.configProperties = configProperties;
  }

  /**
   * Set the data type objects for all question and column definitions in
   * script meta data.
   *
   * @param schema
   * @throws AppException
   */
  public void setQuestionDataTypes(Schema schema) throws AppException {
    // Summary pages are included, so their questions and columns get data types as well.
    List<QuestionPageDefinition> pages = getAllPages(true);
    List<ScriptElement> questionsAndColumns = new ArrayList<>();

    // Obtain all questions and columns from the list of pages
    for (QuestionPageDefinition currentPage : pages) {
      // Each page is passed to its own collector method as the element to start from.
      questionsAndColumns
        .addAll(currentPage.getAllQuestionsAndColumnsInPage(currentPage));
    }

    // Iterate through the questions and columns to set defined data type
    for (ScriptElement currentQuestionOrColumn : questionsAndColumns) {
      // Questions, list questions and columns each take their data type from the schema; any other
      // element kind is left untouched.
      if (currentQuestionOrColumn.isQuestion()) {

        ((QuestionDefinition) currentQuestionOrColumn).setDataType(schema);
      } else if (currentQuestionOrColumn.isListQuestion()) {

        ((ListQuestionDefinition) currentQuestionOrColumn).setDataType(schema);
      } else if (currentQuestionOrColumn.isColumn()) {

        ((ColumnDefinition) currentQuestionOrColumn).setDataType(schema);
      }
    }
  }

  /**
   * Returns a copy of an IEGScriptDefinition.
   *
   * @param scriptIDForCopy New script ID
   * @param scriptVersionForCopy New script version
   * @param scriptTypeForCopy New script type
   * @param scriptName New script name
   * @return the copied script definition
   */
  public IEGScriptDefinition getCopy(String scriptIDForCopy,
    String scriptVersionForCopy, String scriptTypeForCopy,
    String scriptName) {

    // The copy gets a new identifier with ACTIVE status and takes over versionNo, pages, display
    // flags and config properties; validate-save-and-exit, highlight validation, fast path,
    // hide-for-control-question and player marshaling stay at their defaults.
    IEGScriptDefinition scriptDefinitionCopy = new IEGScriptDefinition();

    IEGScriptIdentifier scriptIdentifier = new IEGScriptIdentifier();
    scriptIdentifier.setScriptID(scriptIDForCopy);
    scriptIdentifier.setScriptVersion(scriptVersionForCopy);
    scriptIdentifier.setType(scriptTypeForCopy);
    scriptIdentifier.setName(scriptName);
    scriptIdentifier.setStatus(IEGSCRIPTSTATUSEntry.ACTIVE.getCode());
    scriptDefinitionCopy.setIdentifier(scriptIdentifier);

    scriptDefinitionCopy.setVersionNo(getVersionNo());
    // Read through the getters, so if this definition is in player marshaling mode the copy gets
    // null quit and finish pages.
    scriptDefinitionCopy.setFinishPage(getFinishPage());
    scriptDefinitionCopy.setQuitPage(getQuitPage());
    scriptDefinitionCopy.setShowSections(getShowSections());
    scriptDefinitionCopy.setShowProgressBar(getShowProgressBar());
    scriptDefinitionCopy.setConfigProperties(getConfigProperties());
    // The copy's list holds the same element objects, not clones; addElement points each of them
    // at the copy and adds them to the copy's indexes.
    scriptDefinitionCopy.setElements(getElements());

    return scriptDefinitionCopy;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {

    List<ValidationError> validationDetailsList = new ArrayList<>();

    // Validation is delegated entirely to a new validator, whose results are copied into a fresh
    // list.
    IEGScriptDefinitionValidator validator = new IEGScriptDefinitionValidator();
    validationDetailsList.addAll(validator.getValidationDetails(this));

    return validationDetailsList;
  }

  /**
   * Get the player marshaling.
   *
   * @return the playerMarshaling
   */
  @XmlTransient
  public boolean getPlayerMarshaling() {
    return playerMarshaling;
  }

  /**
   * Set player marshaling.
   *
   * @param playerMarshaling the playerMarshaling to set
   */
  public void setPlayerMarshaling(boolean playerMarshaling) {
    // Takes effect at once on the quit page, finish page and fast path getters.
    this.playerMarshaling = playerMarshaling;
  }

  /**
   * Builds the dependencies for the IEG script.
   *
   * @throws AppException
   */
  public void buildDependencies() throws AppException {
    // Get all elements in the script
    for (final ScriptElement currentElement : getElements()) {
      // The flattened order is built first because isDependencyValid, through isBefore, compares
      // positions in scriptElements. A second call appends another copy, but indexOf still finds
      // the first, so the order check is unchanged.
      scriptElements.addAll(currentElement.getAllElements());
    }

    List<ScriptElement> listQuestions = new ArrayList<>();
    // Summary pages are excluded, so their list questions and questions never take part in these
    // dependencies.
    for (final QuestionPageDefinition page : getAllPages(false)) {
      listQuestions.addAll(
        page.getAllQuestionsInScriptElement(page, "ListQuestion"));
    }

    List<ScriptElement> questions = new ArrayList<>();
    for (final QuestionPageDefinition page : getAllPages(false)) {
      questions.addAll(page.getAllQuestionsInScriptElement(page, "Question"));
      // Set attributes join the ordinary questions as possible dependency sources.
      questions.addAll(page.getSetAttributes());
    }

    List<ScriptElement> loops = new ArrayList<>();
    for (final ScriptElement element : getElements()) {
      loops.addAll(element.getLoops());
    }

    // Each loop depends on elements named in its mapping criteria, qualified by its mapped entity.
    // Example: entity Person and criteria naming age look for an element whose fully qualified ID
    // is Person.age.
    for (final ScriptElement loop : loops) {
      String entity = loop.getMappedEntityName();
      String criteria = loop.getMappingCriteria();

      getLoopDependencies(listQuestions, questions, loop, entity, criteria);

      LoopDefinition loopDefinition = (LoopDefinition) loop;

      // For loops are also linked to elements named in their loop expression, with no entity
      // prefix, so those identifiers match only when written fully qualified.
      if (loopDefinition.getLoopType().equals("for")) {

        getLoopDependencies(listQuestions, questions, loop, null,
          loopDefinition.getLoopExpression());

      }
    }

    // List questions depend on questions of the same entity named in their mapping criteria; here
    // the plain ID, not the fully qualified one, is compared.
    for (final ScriptElement listQuestion : listQuestions) {

      String criteria = listQuestion.getMappingCriteria();

      if (criteria != null && !criteria.equals("")) {

        List<String> identifiers =
          IEGExpressionUtil.getExpressionIdentifiers(criteria);

        for (final String identifier : identifiers) {

          boolean dependencyAdded = false;
          for (final ScriptElement question : questions) {
            String questionID = null;
            if (question.isSetAttribute()) {
              SetAttribute setAttribute = (SetAttribute) question;
              questionID = setAttribute.getID();
            } else {
              QuestionDefinition questionDefinition =
                (QuestionDefinition) question;
              questionID = questionDefinition.getID();
            }
            // A link needs the same ID, a non-null entity name equal to the list question's, and a
            // source that comes earlier or sits on the same page.
            if (questionID.equals(identifier)) {

              if (question.getEntityName() != null && question.getEntityName()
                .equals(listQuestion.getEntityName())) {

                if (isDependencyValid(question, listQuestion)) {
                  DependencyLink link =
                    new DependencyLink(question, listQuestion);
                  question.getDependencyLinks().add(link);
                  listQuestion.getDependencyLinks().add(link);
                  dependencyAdded = true;
                }
              }
            }
          }

          // Fallback for age: when no question named by the identifier gave a link, every
          // dateOfBirth question of the same entity is linked instead; dependencyAdded is reset
          // for each identifier.
          if (!dependencyAdded && (identifier.equals("age")
            || identifier.equals("Person.age"))) {
            // for age, check DOB question
            for (final ScriptElement question : questions) {
              String questionID = null;
              if (question.isSetAttribute()) {
                SetAttribute setAttribute = (SetAttribute) question;
                questionID = setAttribute.getID();
              } else {
                QuestionDefinition questionDefinition =
                  (QuestionDefinition) question;
                questionID = questionDefinition.getID();
              }
              if (questionID.equals("dateOfBirth")) {

                if (question.getEntityName() != null && question.getEntityName()
                  .equals(listQuestion.getEntityName())) {

                  if (isDependencyValid(question, listQuestion)) {
                    DependencyLink link =
                      new DependencyLink(question, listQuestion);
                    question.getDependencyLinks().add(link);
                    listQuestion.getDependencyLinks().add(link);
                  }
                }
              }
            }
          }
        }
      }
    }

    // Conditions outside summary pages depend on list questions and questions whose fully
    // qualified IDs appear in their expressions.
    List<ScriptElement> conditions = new ArrayList<>();
    for (final ScriptElement element : getElements()) {
      conditions.addAll(element.getConditionsExcludeSummary());
    }

    for (final ScriptElement condition : conditions) {
      Condition conditionObject = (Condition) condition;

      String expression = conditionObject.getExpression();

      List<String> questionIDs = IEGExpressionUtil.getExpressionIdentifiers(
        expression);
      for (final String questionID : questionIDs) {
        List<ScriptElement> dependencySources = new ArrayList<>();
        for (final ScriptElement scriptElement : listQuestions) {
          String currentListQuestionID = scriptElement.getFullyQualifiedID();
          if (currentListQuestionID.equals(questionID)) {
            dependencySources.add(scriptElement);
          }
        }
        for (final ScriptElement scriptElement : questions) {
          String currentQuestionID = scriptElement.getFullyQualifiedID();
          if (currentQuestionID.equals(questionID)) {
            dependencySources.add(scriptElement);
          }
        }
        // Each link object is shared by both ends, added to the source's and the condition's
        // dependency lists.
        for (ScriptElement dependencySource : dependencySources) {
          if (isDependencyValid(dependencySource, condition)) {
            DependencyLink link = new DependencyLink(dependencySource, condition);
            dependencySource.getDependencyLinks().add(link);
            condition.getDependencyLinks().add(link);
          }
        }
      }
    }
  }

  // Collects every list question and question whose fully qualified ID equals an identifier of the
  // criteria, prefixed with the entity when one is given, then links each valid source to the
  // loop. Null or empty criteria add nothing.
  private void getLoopDependencies(List<ScriptElement> listQuestions,
    List<ScriptElement> questions, ScriptElement loop, String entity,
    String criteria) throws AppException {

    if (!StringUtil.isNullOrEmpty(criteria)) {
      List<ScriptElement> dependencySources = new ArrayList<>();

      List<String> attributes =
        IEGExpressionUtil.getExpressionIdentifiers(criteria);

      for (String attribute : attributes) {
        String questionID = attribute;
        if (!StringUtil.isNullOrEmpty(entity)) {
          questionID = entity + "." + questionID;
        }
        for (final ScriptElement scriptElement : listQuestions) {
          String currentListQuestionID =
            scriptElement.getFullyQualifiedID();
          if (currentListQuestionID.equals(questionID)) {
            dependencySources.add(scriptElement);
          }
        }
        for (final ScriptElement scriptElement : questions) {
          String currentQuestionID = scriptElement.getFullyQualifiedID();
          if (currentQuestionID.equals(questionID)) {
            dependencySources.add(scriptElement);
          }
        }
      }

      // Sources from all identifiers are linked together after matching, each through one link
      // object held by both the source and the loop.
      for (ScriptElement dependencySource : dependencySources) {
        if (isDependencyValid(dependencySource, loop)) {
          DependencyLink link = new DependencyLink(dependencySource, loop);
          dependencySource.getDependencyLinks().add(link);
          loop.getDependencyLinks().add(link);
        }
      }
    }
  }


  /**
   * Ensures that any dependencies with list questions/row conditions are
   * only tied to a question on the same or previous page.
   *
   * @param sourceElement
   * @param targetElement
   * @return true if valid
   */
  private boolean isDependencyValid(ScriptElement sourceElement,
    ScriptElement targetElement) {

    // A source is valid if it comes earlier in scriptElements or sits on the same page as the
    // target; a later element on another page is rejected.
    boolean valid = isBefore(sourceElement, targetElement)
      || isSamePage(sourceElement, targetElement);

    return valid;
  }

  private boolean isBefore(ScriptElement firstElement,
    ScriptElement secondElement) {
    // Relies on scriptElements from buildDependencies; indexOf gives -1 for an element not in the
    // list, which then counts as earlier than every listed element.
    return scriptElements.indexOf(
      firstElement) < scriptElements.indexOf(secondElement);
  }

  private boolean isSamePage(ScriptElement firstElement,
    ScriptElement secondElement) {

    // Climbs parents until a page is reached; an element with no page ancestor makes the answer
    // false.
    ScriptElement firstElementPage = firstElement;
    while (!firstElementPage.isPage()) {
      firstElementPage = firstElementPage.getParent();
      if (firstElementPage == null) {
        return false;
      }
    }

    ScriptElement secondElementPage = secondElement;
    while (!secondElementPage.isPage()) {
      secondElementPage = secondElementPage.getParent();
      if (secondElementPage == null) {
        return false;
      }
    }
    // Identity comparison: both must resolve to the same page object, not merely to pages with
    // equal IDs.
    return firstElementPage == secondElementPage;
  }

  private QuestionPageDefinition getQuestionPageDefinition(
    ScriptElement el, String pageID) {

    QuestionPageDefinition retval = null;

    // The element itself is checked before its children, so an outer page wins over a nested page
    // with the same ID.
    if (el.isPage()) {
      QuestionPageDefinition def = (QuestionPageDefinition) el;

      if (def.getID().equals(pageID)) {
        return def;
      }
    }

    // Search the child elements for the page
    for (final ScriptElement scriptElement : el.getElements()) {

      retval = getQuestionPageDefinition(scriptElement, pageID);

      if (retval != null) {
        break;
      }
    }

    return retval;
  }

  private ScriptElement getQuestionDefinition(
    ScriptElement currentScriptElement, String questionID) {

    ScriptElement questionDefinition = null;
    // Compare id of the question or list question with the one requested
    if (currentScriptElement.isQuestion()
      || currentScriptElement.isListQuestion()) {
      if (currentScriptElement.isQuestion()) {
        QuestionDefinition currentQuestionDefinition =
          (QuestionDefinition) currentScriptElement;
        if (currentQuestionDefinition.getID().equals(questionID)) {
          return currentQuestionDefinition;
        }
      } else {
        ListQuestionDefinition currentListQuestionDefinition =
          (ListQuestionDefinition) currentScriptElement;
        if (currentListQuestionDefinition.getID().equals(questionID)) {
          return currentListQuestionDefinition;
        }
      }
    }

    // Any element that did not match, including a question with another ID, is searched
    // depth-first through its children.
    for (final ScriptElement scriptElement : currentScriptElement
      .getElements()) {

      questionDefinition =
        getQuestionDefinition(scriptElement, questionID);

      if (questionDefinition != null) {

        break;

      }

    }

    return questionDefinition;
  }

  // Collects pages below the given element without adding the element itself. Non-summary pages
  // and relationship elements are added and not descended into, summary pages are added only when
  // requested and otherwise searched like any container, and elements without children end the
  // recursion.
  private List<QuestionPageDefinition> getPagesForCurrentScriptElement(
    ScriptElement currentScriptElement, boolean includeSummaryPages) {
    final List<QuestionPageDefinition> pages =
      new ArrayList<QuestionPageDefinition>();
    for (final ScriptElement element : currentScriptElement.getElements()) {
      if ((element.isPage() && !element.isSummaryPage())
        || element.isRelationship()) {
        pages.add((QuestionPageDefinition) element);
      } else if (element.isSummaryPage() && includeSummaryPages) {
        pages.add((SummaryPageDefinition) element);
      } else if (element.getElements().size() > 0) {
        pages.addAll(getPagesForCurrentScriptElement(element,
          includeSummaryPages));
      }
    }
    return pages;
  }
}
