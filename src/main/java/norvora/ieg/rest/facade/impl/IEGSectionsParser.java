package norvora.ieg.rest.facade.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Converts page sections between Section lists and the JSON arrays exchanged with the client.
 */
public final class IEGSectionsParser {

  /**
   * Hide constructor
   */
  private IEGSectionsParser() {

  }

  /**
   * Converts the provided array list of Section arrays to an
   * <code>JSONArray</code> in a format for the <code>Section</code> objects.
   *
   * @param runtimeSections The array list of section 'snapshot' definitions.
   * @return A JSON representation of a custom <code>Section</code> arrays.
   *         Returned JSON will be of the format of a Section array of JSON
   *         objects:<br>
   *         <code>[&#123;"id":&quot;id&quot;,
   *         "title":&quot;title&quot;,&quot;gotoPage&quot;:&quot;gotoPageID&quot;,
   *         "enabled":false,"current":false&#125;, &#123;"id": "terminate",
   *         "title": "Terminate", "gotoPage": "Page3", "enabled": false,
   *         "current": false&#125;]</code>
   * @throws JSONException
   */
  public static JSONArray toJSONArray(List<Section> runtimeSections)
    throws JSONException {

    // Null or empty input yields an empty array, never null.
    JSONArray sections = new JSONArray();
    JSONObject section = null;
    if (runtimeSections != null && !runtimeSections.isEmpty()) {
      sections = new JSONArray();
      // The show-sections flag is read from the first section's page only and applies to all
      // sections. That metadata chain must be non-null.
      boolean showSections = Boolean.parseBoolean(runtimeSections.get(0)
        .getPage().getMetadata().getIEGConfigMetadata().getShowSections());

      // The condition reduces to: showSections, or enabled, or current, or has a goto page.
      for (Section iegSection : runtimeSections) {

        // Show the section unless sections are hidden and the section is
        // disabled, not current and not the target of a goto page.
        if (
              showSections
              ||
              (!showSections && iegSection.isEnabled())
              ||
              (!showSections && !iegSection.isEnabled()
                && iegSection.isCurrentSection())
              ||
              (!showSections && !iegSection.isEnabled()
                && !iegSection.isCurrentSection()
                && iegSection.getGotoPageID() != null))
        {
          section = new JSONObject();
          section.put("id", iegSection.getId());
          section.put("title", iegSection.getTitle());
          section.put("gotoPage", iegSection.getGotoPageID());
          section.put("enabled", iegSection.isEnabled());
          section.put("current", iegSection.isCurrentSection());
          sections.add(section);
        }
      }

    }
    return sections;
  }

  /**
   * Converts the provided <code>JSONArray</code> of sections to a Java array
   * list of sections.
   *
   * @param sections Section array of JSON objects in the following format &mdash;
   *        <code>[&#123;"id":"id", "title":"title","gotoPage":"gotoPageID",
   *         "enabled":false, "current":true&#125;, &#123;"id": "terminate",
   *        "title": "Terminate", "gotoPage": "Page3", "enabled": false,
   *         "current": false&#125;]</code>
   * @return An array list of custom <code>Section</code> objects.
   * @throws JSONException
   */
  @SuppressWarnings({
    "unchecked"
  })
  public static List<Section> fromJSONArray(JSONArray sections)
    throws JSONException {

    // Null or empty input yields an empty list.
    List<Section> iegSections = new ArrayList<>();
    if (sections != null && !sections.isEmpty()) {
      Iterator<JSONObject> sectionsIterator = sections.iterator();
      while (sectionsIterator.hasNext()) {
        // Every element must be a JSON object, or the cast throws.
        JSONObject section = (JSONObject)sectionsIterator.next();
        Section iegSection = new Section();
        // id, title, enabled and current are required; a missing key throws JSONException.
        iegSection.setId(section.getString("id"));
        iegSection.setTitle(section.getString("title"));
        // An absent gotoPage key maps to null; a present key goes through optString.
        iegSection.setGotoPageID(
          (section.containsKey("gotoPage"))
            ? section.optString("gotoPage") : null);
        iegSection.setEnabled(section.getBoolean("enabled"));
        iegSection
          .setCurrentSection(section.getBoolean("current"));
        iegSections.add(iegSection);
      }
    }

    return iegSections;
  }

}
