/*
 * A read-only text item: its schema is a plain string, and its UI schema names the display-text
 * widget and carries the text. It holds no answer, so getFormData returns null, and Container
 * turns the text into the property's default. Its id always carries the "ieg-" prefix.
 */
package norvora.ieg.rest.facade.impl;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class DisplayText extends ClusterItem implements JSONSchemaForm {

  private static final long serialVersionUID = 6834464854718496167L;

  private final String      text;

  /**
   * Fixes the widget type to "display-text", which Container.getUISchema copies into ui:widget.
   */
  public DisplayText(final long internalId, final String id,
    final String text) {

    this.internalId = internalId;
    this.id = id;
    this.text = text;

    super.setWidgetType("display-text");
  }

  public String getText() {

    return this.text;
  }

  @Override
  public boolean isDisplayText() {

    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getJSONSchema() throws JSONException {

    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("type", "string");

    return jsonObject;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    final JSONObject jsonObject = new JSONObject();

    jsonObject.put("ui:widget", "display-text");
    jsonObject.put("ui:text", getText());

    return jsonObject;
  }

  /**
   * Gets the id of this element
   * 
   * @return ID
   */
  @Override
  public String getId() {

    // Prefix the id with "ieg-" unless it already contains it.
    return super.getId().contains("ieg-") ? super.getId() : "ieg-"
      + super.getId();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getFormData() throws JSONException {

    return null;
  }
}
