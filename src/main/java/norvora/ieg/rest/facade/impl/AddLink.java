package norvora.ieg.rest.facade.impl;

import java.util.Map;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * The add link of a list. On a nested list it offers one item per record of
 * the parent list; a quick add list may give it its own page title.
 */
public class AddLink extends ActionLink {

  private static final long serialVersionUID = -2113975245613585312L;

  /**
   * The options of a nested list's add link (option ID to label), or null.
   */
  private Map<String, String> items;

  /**
   * The title of the page the link starts, or null.
   */
  private String pageTitle;

  /**
   * @return the options (option ID to label), or null.
   */
  public Map<String, String> getItems() {

    return items;
  }

  /**
   * @param items the options to set, or null.
   */
  public void setItems(final Map<String, String> items) {

    this.items = items;
  }

  /**
   * Adds an option; setItems must have given a map first.
   *
   * @param id the option ID.
   * @param value the option label.
   */
  public void addItem(final String id, final String value) {

    // Throws NullPointerException unless setItems was first given a non-null map.
    items.put(id, value);
  }

  /**
   * @param pageTitle the title of the page the link starts.
   */
  public void setPageTitle(final String pageTitle) {

    this.pageTitle = pageTitle;
  }

  /**
   * Adds the page title and the options to the link's JSON object.
   *
   * @return the JSON object of this link.
   * @throws JSONException if the JSON cannot be built.
   */
  @Override
  protected JSONObject toJSON() throws JSONException {

    final JSONObject link = super.toJSON();
    // The base keys are built first, and these two are added to them. An empty page title is
    // dropped, but the items map is written even when it is empty.
    IEGScriptJSONParser.putOptionalElement(link, "pageTitle", pageTitle);
    if (items != null) {
      link.put("items", items);
    }
    return link;
  }
}
