/*
 * Models a group of cluster items that renders itself for a JSON Schema form: a JSON Schema
 * object, a matching UI schema and initial form data. Child items sit in a list created on first
 * use, and getJSONSchema, getRequiredElements, getUISchema and getFormData each walk it in
 * insertion order, branching on isQuestion and isDisplayText. Any item that is neither kind is
 * skipped by all of them. Questions supply their own schema pieces, while display texts become
 * read-only string properties whose default is their text.
 */
package norvora.ieg.rest.facade.impl;

import norvora.util.resources.StringUtil;

import java.util.ArrayList;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class Container extends ClusterItem implements JSONSchemaForm {

  private static final long serialVersionUID = 6834464854718496167L;

  private String title;

  private String helpText;

  private String hintText;

  /**
   * Created on first access by getContainerItems, so read it through that getter rather than
   * directly.
   */
  private java.util.List<ClusterItem> containerItems;

  public Container() {

  }

  /**
   * The required flag goes through the superclass setter while the id fields are assigned
   * directly; helpText and hintText stay null until their setters are called.
   */
  public Container(final long internalId, final String id, final String title,
    final Boolean required) {

    this.internalId = internalId;
    this.id = id;
    this.title = title;

    super.setRequired(required);
  }

  public String getTitle() {

    return this.title;
  }

  public String getHelpText() {

    return this.helpText;
  }

  public void setHelpText(final String helpText) {

    this.helpText = helpText;
  }

  public String getHintText() {

    return this.hintText;
  }

  public void setHintText(final String hintText) {

    this.hintText = hintText;
  }

  @Override
  public boolean isContainer() {

    return true;
  }

  /**
   * Returns the live list rather than a copy, so adding to it changes what every schema method
   * emits; an empty container yields an empty list, not null.
   */
  public java.util.List<ClusterItem> getContainerItems() {

    if (this.containerItems == null) {

      this.containerItems = new ArrayList<ClusterItem>();
    }

    return this.containerItems;
  }

  /**
   * Builds a new list on each call holding only the question items, in container order.
   */
  public java.util.List<Question> getQuestions() {

    final java.util.List<Question> questions = new ArrayList<Question>();
    for (final ClusterItem containerItem : getContainerItems()) {

      if (containerItem.isQuestion()) {

        questions.add((Question) containerItem);
      }
    }

    return questions;
  }

  public boolean addContainerItem(final ClusterItem item) {

    return getContainerItems().add(item);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getJSONSchema() throws JSONException {

    final JSONObject jsonObject = new JSONObject();
    IEGScriptJSONParser.putOptionalElement(jsonObject, "title", getTitle());
    jsonObject.put("type", "object");
    // Only question ids can appear here, so display text is never marked required.
    jsonObject.put("required", new JSONArray(getRequiredElements()));
    final JSONObject containerObj = new JSONObject();

    for (final ClusterItem containerItem : getContainerItems()) {

      // Properties are keyed by each item's id; items of other kinds leave no property behind.
      if (containerItem.isQuestion()) {

        containerObj.put(containerItem.getId(),
          ((Question) containerItem).getJSONSchema());
      } else if (containerItem.isDisplayText()) {

        final DisplayText divider = (DisplayText) containerItem;

        final JSONObject containerItemObj = divider.getJSONSchema();
        // The text becomes the property's default, e.g. a DisplayText with id "note" and text
        // "Read carefully" gives "ieg-note": {"type":"string","default":"Read carefully"}, since
        // DisplayText prefixes its id.
        if (divider.getText() != null) {

          containerItemObj.putOpt("default", divider.getText());
        }

        containerObj.put(containerItem.getId(), containerItemObj);
      }
    }

    jsonObject.put("properties", containerObj);

    return jsonObject;
  }

  /**
   * Gets the ids of the required questions in this container.
   *
   * @return the ids of the required questions
   */
  public java.util.List<String> getRequiredElements() {

    final java.util.List<String> requiredElements =
      new ArrayList<String>();

    for (final ClusterItem containerItem : getContainerItems()) {

      if (containerItem.isQuestion()) {

        final Question question = (Question) containerItem;

        if (question.getRequired()) {

          requiredElements.add(question.getId());
        }
      }
    }
    return requiredElements;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    final JSONObject uiSchemaContainer = new JSONObject();

    /** Attach Container specific UI schema here. **/
    uiSchemaContainer.put("ui:field", "container-field");

    // Collects the ids of display texts and questions in container order so the renderer keeps the
    // authored sequence.
    final JSONArray uiSchemaContainerOrder = new JSONArray();

    for (final ClusterItem containerItem : getContainerItems()) {

      final JSONObject uiSchemaContainerItem = new JSONObject();

      // Display text gets a read-only entry with no label; its widget type is the "display-text"
      // value set in the DisplayText constructor.
      if (containerItem.isDisplayText()) {

        uiSchemaContainerItem.put("ui:widget",
          containerItem.getWidgetType());
        uiSchemaContainerItem.put("ui:readonly", true);
        uiSchemaContainerItem.put("displayLabel", false);
        uiSchemaContainer.put(containerItem.getId(), uiSchemaContainerItem);
        uiSchemaContainerOrder.put(containerItem.getId());
      } else if (containerItem.isQuestion()) {

        // The question's own UI schema is placed into the container object by
        // IEGScriptJSONParser.putUISchema.
        uiSchemaContainerOrder.put(containerItem.getId());
        IEGScriptJSONParser.putUISchema(uiSchemaContainer,
          (JSONSchemaForm) containerItem);
      }
    }

    // Help and hint are added only when non-empty, so a blank string leaves the key out.
    if (!StringUtil.isNullOrEmpty(getHelpText())) {

      uiSchemaContainer.put("ui:help", getHelpText());
    }
    if (!StringUtil.isNullOrEmpty(getHintText())) {

      uiSchemaContainer.put("ui:hint", getHintText());
    }

    // classNames is written only when a layout exists and has non-empty class names.
    if (null != getLayout()
      && !StringUtil.isNullOrEmpty(getLayout().getClassNames())) {
      uiSchemaContainer.put("classNames", getLayout().getClassNames());
    }

    uiSchemaContainer.put("ui:order", uiSchemaContainerOrder);

    return uiSchemaContainer;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public Object getFormData() throws JSONException {

    // Stays null until the first qualifying question, so a container with no usable answers
    // returns null rather than an empty object.
    JSONObject formdataContainer = null;
    for (final ClusterItem containerItem : getContainerItems()) {

      if (containerItem.isQuestion()) {

        final Question question = (Question) containerItem;
        // A value is kept unless it is null, or the question is required and the value's string
        // form is empty; e.g. a required question holding "" is left out, while an optional one
        // holding "" is written as "".
        if (question.getValue() != null
          && (!question.getRequired() || !String
            .valueOf(question.getValue()).isEmpty())) {

          formdataContainer =
            formdataContainer == null ? new JSONObject() : formdataContainer;
          formdataContainer.put(question.getId(), question.getValue());
        }
      }
    }

    return formdataContainer;
  }
}
