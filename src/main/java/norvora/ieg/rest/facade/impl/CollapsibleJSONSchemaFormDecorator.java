package norvora.ieg.rest.facade.impl;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Decorates the UI schema of a page item with its collapsible and collapsed
 * state ("ui:collapsible", "ui:collapsed").
 */
public class CollapsibleJSONSchemaFormDecorator extends JSONSchemaFormDecorator {

  /**
   * Whether the item can be collapsed.
   */
  private final boolean collapsible;

  /**
   * Whether the item is collapsed.
   */
  private final boolean collapsed;

  /**
   * Constructor.
   *
   * @param decoratedJSONSchemaForm The form to decorate.
   * @param collapsible Whether the item can be collapsed.
   * @param collapsed Whether the item is collapsed.
   */
  public CollapsibleJSONSchemaFormDecorator(
    final JSONSchemaForm decoratedJSONSchemaForm, final boolean collapsible,
    final boolean collapsed) {

    super(decoratedJSONSchemaForm);
    this.collapsible = collapsible;
    this.collapsed = collapsed;
  }

  /**
   * Adds the collapsible and collapsed state to the decorated UI schema.
   *
   * @return UI Schema.
   * @throws JSONException if the JSON cannot be built.
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    JSONObject uiSchema = super.getUISchema();
    // The decorated form may return null. A fresh object is used so that the two flags are still
    // emitted.
    if (uiSchema == null) {
      uiSchema = new JSONObject();
    }
    // Both flags are always written, false included.
    uiSchema.put("ui:collapsible", collapsible);
    uiSchema.put("ui:collapsed", collapsed);

    return uiSchema;
  }
}
