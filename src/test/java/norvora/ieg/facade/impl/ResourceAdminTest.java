/*
 * Calls the ResourceAdmin facade the way a host does. Resources are added through add and then
 * read by ID or by locale, listed, filtered by category, exported, modified under the version
 * check, removed and published to PropertiesResourceCache. add stores the text as a UTF-8 blob
 * with content type text/plain and returns the new resourceID, which idKey wraps for the ID-based
 * calls; key builds the name-and-locale keys for the others. Each test uses resource names of its
 * own, so rows added by other tests do not change its results.
 */
package norvora.ieg.facade.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import norvora.ieg.facade.fact.ResourceAdminFactory;
import norvora.ieg.facade.intf.ResourceAdmin;
import norvora.ieg.facade.struct.ResourceCategory;
import norvora.ieg.facade.struct.ResourceContent;
import norvora.ieg.facade.struct.ResourceDetails;
import norvora.ieg.facade.struct.ResourceDetailsIn;
import norvora.ieg.facade.struct.ResourceFullDetails;
import norvora.ieg.facade.struct.ResourceIDKey;
import norvora.ieg.facade.struct.ResourceKey;
import norvora.ieg.facade.struct.ResourceModifyDetails;
import norvora.util.exception.AppException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.type.Blob;

/**
 * The ResourceAdmin facade over the resource store stand-in, as the host calls it.
 */
class ResourceAdminTest {

  /** The facade. */
  private final ResourceAdmin admin = ResourceAdminFactory.newInstance();

  /**
   * Adds a resource through the facade.
   *
   * @param name the name
   * @param locale the locale, "" for none
   * @param text the content
   * @param category the category
   * @return the new id
   * @throws Exception on failure
   */
  private long add(final String name, final String locale, final String text, final String category)
    throws Exception {
    // An empty locale or category is passed through as given; the tests use "" for a resource with
    // no locale.
    final ResourceDetailsIn details = new ResourceDetailsIn();
    details.name = name;
    details.locale = locale;
    details.content = blob(text);
    details.contentType = "text/plain";
    details.category = category;
    return admin.addResource(details).resourceID;
  }

  /**
   * Makes a blob of a text.
   *
   * @param text the text
   * @return the blob
   */
  private static Blob blob(final String text) {
    return new Blob(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Returns the text of a blob.
   *
   * @param content the blob
   * @return the text
   */
  private static String text(final Blob content) {
    // The bytes are decoded as UTF-8, matching the encoding used by blob.
    return new String(content.copyBytes(), StandardCharsets.UTF_8);
  }

  /**
   * Makes a key by name and locale.
   *
   * @param name the name
   * @param locale the locale
   * @return the key
   */
  private static ResourceKey key(final String name, final String locale) {
    final ResourceKey key = new ResourceKey();
    key.name = name;
    key.locale = locale;
    return key;
  }

  /**
   * Makes an id key.
   *
   * @param id the id
   * @return the key
   */
  private static ResourceIDKey idKey(final long id) {
    final ResourceIDKey key = new ResourceIDKey();
    key.resourceID = id;
    return key;
  }

  @Test
  void addResourceThenReadResource() throws Exception {
    final long id = add("ResAdd", "en", "hello", "ResCat");
    final ResourceFullDetails read = admin.readResource(idKey(id));
    assertEquals(id, read.resourceID);
    assertEquals("ResAdd", read.name);
    assertEquals("en", read.locale);
    assertEquals("hello", text(read.content));
    // A new resource starts at versionNo 1, which the modify tests rely on.
    assertEquals(1, read.versionNo);
  }

  @Test
  void readResourceByLocaleFallsBackToLanguageThenDefault() throws Exception {
    // Traced: fr_CA finds its exact row, fr_FR has no row and falls back to language fr, de_DE has
    // neither de_DE nor de and ends at the default en, and en_GB falls back to en.
    add("ResLocale", "en", "english", "");
    add("ResLocale", "fr", "french", "");
    add("ResLocale", "fr_CA", "canadian", "");
    assertEquals("canadian", text(admin.readResourceByLocale(key("ResLocale", "fr_CA")).content));
    assertEquals("fr", admin.readResourceByLocale(key("ResLocale", "fr_FR")).locale);
    assertEquals("english", text(admin.readResourceByLocale(key("ResLocale", "de_DE")).content));
    assertEquals("en", admin.readResourceByLocale(key("ResLocale", "en_GB")).locale);
    add("ResNoDefault", "fr", "french", "");
    // With no matching row and no default row, readResourceByLocale returns empty content instead
    // of throwing.
    assertEquals(0, admin.readResourceByLocale(key("ResNoDefault", "de")).content.length());
  }

  /**
   * With no locale asked, or none of the locales found, the resource without a locale is read; a
   * server locale with a country ends the fallback too.
   */
  @Test
  @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  void readResourceByLocaleEndsWithTheResourceWithoutLocale() throws Exception {
    // Asking with an empty locale reads the row that has no locale.
    add("ResNoLocale", "", "plain", "");
    assertEquals("plain", text(admin.readResourceByLocale(key("ResNoLocale", "")).content));
    // With the server locale set to en_US and no de_DE, de, en_US or en row, the lookup must end
    // at the row without a locale; the timeout fails the test if the call does not return within
    // 10 seconds.
    System.setProperty("norvora.program.locale", "en_US");
    try {
      assertEquals("plain", text(admin.readResourceByLocale(key("ResNoLocale", "de_DE")).content));
    } finally {
      // The property is cleared in finally so it cannot carry over into other tests in the same
      // JVM.
      System.clearProperty("norvora.program.locale");
    }
  }

  @Test
  void readAllResourcesGivesEachRowItsUri() throws Exception {
    add("ResAll", "", "none", "");
    add("ResAll", "en", "english", "");
    final Map<String, String> uris = admin.readAllResources().dtls.stream()
      .filter(d -> "ResAll".equals(d.name)).collect(Collectors.toMap(d -> d.locale, d -> d.uri));
    // Each uri names the resource with r, adds l=<locale> only when the row has a locale, and ends
    // with d=a.
    assertEquals(Map.of("", "../servlet/resource?r=ResAll&d=a", "en", "../servlet/resource?r=ResAll&l=en&d=a"),
      uris);
  }

  @Test
  void readResourcesByCategoryGivesOnlyThatCategory() throws Exception {
    add("ResCatA", "en", "a", "ResImages");
    add("ResCatB", "", "b", "ResOther");
    final ResourceCategory category = new ResourceCategory();
    category.category = "ResImages";
    final ResourceDetails[] rows = admin.readResourcesByCategory(category).dtls.items();
    // Only ResCatA is in the ResImages category, and its uri includes l=en because it has a
    // locale.
    assertEquals(1, rows.length);
    final ResourceDetails only = rows[0];
    assertEquals("ResCatA", only.name);
    assertEquals("../servlet/resource?r=ResCatA&l=en&d=a", only.uri);
  }

  @Test
  void exportResourceNamesTheFileWithItsLocale() throws Exception {
    add("ResExport", "en_GB", "british", "");
    add("ResExport", "", "plain", "");
    final ResourceContent british = admin.exportResource(key("ResExport", "en_GB"));
    // fileName is the name, followed by an underscore and the locale when the locale is not empty.
    assertEquals("ResExport_en_GB", british.fileName);
    assertEquals("british", text(british.content));
    assertEquals("ResExport", admin.exportResource(key("ResExport", "")).fileName);
  }

  @Test
  void modifyResourceKeepsOrReplacesContentAndRefusesStaleVersion() throws Exception {
    final long id = add("ResModify", "en", "first", "");
    final ResourceModifyDetails details = new ResourceModifyDetails();
    details.resourceID = id;
    details.name = "ResModify";
    details.locale = "en";
    // versionNo 1 matches the row as added; with newContent unset the content stays "first" and
    // only the description changes.
    details.versionNo = 1;
    details.originalContent = blob("first");
    details.description = "changed";
    admin.modifyResource(details);
    ResourceFullDetails read = admin.readResource(idKey(id));
    assertEquals("first", text(read.content));
    assertEquals("changed", read.description);
    // Taking the row's new versionNo lets the second modify pass the version check, and newContent
    // then replaces the content.
    details.versionNo = read.versionNo;
    details.newContent = blob("second");
    admin.modifyResource(details);
    read = admin.readResource(idKey(id));
    assertEquals("second", text(read.content));
    // details still holds the version used by the second modify, which is now out of date, so the
    // third call fails with ID_RECORD_CHANGED and the content stays "second".
    final AppException stale = assertThrows(AppException.class, () -> admin.modifyResource(details));
    assertEquals(INFRASTRUCTURE.ID_RECORD_CHANGED.getMessageID(), stale.getCatEntry().getMessageID());
    assertEquals("second", text(admin.readResource(idKey(id)).content));
  }

  @Test
  void removeResourceRemovesOnlyThatLocale() throws Exception {
    final long en = add("ResRemove", "en", "english", "");
    final long fr = add("ResRemove", "fr", "french", "");
    // Removing by name and locale deletes only the en row; the fr row of the same name stays
    // readable.
    admin.removeResource(key("ResRemove", "en"));
    assertThrows(RecordNotFoundException.class, () -> admin.readResource(idKey(en)));
    assertEquals("french", text(admin.readResource(idKey(fr)).content));
  }

  @Test
  void removeResourceByIDRemovesThatRow() throws Exception {
    final long id = add("ResRemoveID", "", "gone", "");
    admin.removeResourceByID(idKey(id));
    assertThrows(RecordNotFoundException.class, () -> admin.readResource(idKey(id)));
    // The removed ID is also gone from the list that readAllResources returns.
    assertTrue(admin.readAllResources().dtls.stream().noneMatch(d -> d.resourceID == id));
  }

  @Test
  void publishResourceChangesLetsThePropertiesCacheReadTheChange() throws Exception {
    // The content is in properties format; Locale.ENGLISH finds it even though the row was added
    // with no locale.
    final long id = add("ResProps", "", "greeting=hello\n", "");
    final PropertiesResourceCache cache = PropertiesResourceCache.getInstance();
    // The cache is read once before the change, so the later asserts show that
    // publishResourceChanges makes it see the new content, including the new key farewell.
    assertEquals("hello", cache.getProperty("ResProps", "greeting", Locale.ENGLISH));
    final ResourceModifyDetails details = new ResourceModifyDetails();
    details.resourceID = id;
    details.name = "ResProps";
    details.versionNo = 1;
    details.newContent = blob("greeting=bonjour\nfarewell=adieu\n");
    admin.modifyResource(details);
    admin.publishResourceChanges();
    assertEquals("bonjour", cache.getProperty("ResProps", "greeting", Locale.ENGLISH));
    assertEquals("adieu", cache.getProperty("ResProps", "farewell", Locale.ENGLISH));
  }
}
