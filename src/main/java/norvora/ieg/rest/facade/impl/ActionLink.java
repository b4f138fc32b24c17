package norvora.ieg.rest.facade.impl;

import java.util.Map;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * An add, edit or delete link of a list or cluster: the page it starts, its
 * label and, for delete links, the confirmation texts.
 */
public class ActionLink extends PageItem {

  private static final long serialVersionUID = 1853360744281620934L;

  /**
   * The kinds of action link.
   */
  public enum ActionLinkType {
    /** Adds a record. */
    ADD,
    /** Edits a record. */
    EDIT,
    /** Deletes a record. */
    DELETE
  }

  /**
   * The kind of link.
   */
  private ActionLinkType type;

  /**
   * The list or cluster the link belongs to.
   */
  private PageItem parent;

  /**
   * The ID of the page the link starts.
   */
  private String pageId;

  /**
   * The link label.
   */
  private String title;

  /**
   * The confirmation texts of a delete link (message, ok, title, cancel,
   * description), or null.
   */
  private Map<String, String> confirmation;

  /**
   * @return the kind of link.
   */
  public ActionLinkType getType() {

    return type;
  }

  /**
   * @param type the kind of link to set.
   */
  public void setType(final ActionLinkType type) {

    this.type = type;
  }

  /**
   * @param parent the list or cluster the link belongs to.
   */
  public void setParent(final PageItem parent) {

    this.parent = parent;
  }

  /**
   * @param pageId the ID of the page the link starts.
   */
  public void setPageId(final String pageId) {

    this.pageId = pageId;
  }

  /**
   * @param title the link label to set.
   */
  public void setTitle(final String title) {

    this.title = title;
  }

  /**
   * @param confirmation the confirmation texts of a delete link.
   */
  public void setConfirmation(final Map<String, String> confirmation) {

    this.confirmation = confirmation;
  }

  /**
   * Builds the "links" metadata of a list or cluster: one JSON object per link
   * (id, type, title, pageId, parent, confirmation; add links also pageTitle
   * and items).
   *
   * @param actionLinks the links; null entries are skipped.
   * @return the links as a JSON array (empty when there are none).
   * @throws JSONException if the JSON cannot be built.
   */
  public static JSONArray getJSONSchema(
    final java.util.List<ActionLink> actionLinks) throws JSONException {

    final JSONArray links = new JSONArray();
    // A null list gives an empty array, never null. Callers pass it to putOptionalElement, which
    // drops an empty JSONArray because it is a Collection, so a cluster without links gets no
    // "links" key.
    if (actionLinks != null) {
      for (final ActionLink actionLink : actionLinks) {
        if (actionLink != null) {
          links.add(actionLink.toJSON());
        }
      }
    }
    return links;
  }

  /**
   * Builds the JSON object of this link.
   *
   * @return the JSON object of this link.
   * @throws JSONException if the JSON cannot be built.
   */
  protected JSONObject toJSON() throws JSONException {

    final JSONObject link = new JSONObject();
    link.put("id", getId());
    // The enum name is lower-cased, so ADD is written as "add". A null type leaves the key out.
    IEGScriptJSONParser.putOptionalElement(link, "type",
      type == null ? null : type.name().toLowerCase());
    IEGScriptJSONParser.putOptionalElement(link, "title", title);
    IEGScriptJSONParser.putOptionalElement(link, "pageId", pageId);
    IEGScriptJSONParser.putOptionalElement(link, "parent",
      parent == null ? null : parent.getId());
    if (confirmation != null) {
      // Unlike the optional fields above, the confirmation map is written even when it is empty.
      link.put("confirmation", confirmation);
    }
    return link;
  }
}
