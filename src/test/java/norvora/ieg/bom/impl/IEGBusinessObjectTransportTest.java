/*
 * Imports small IEG scripts through IEGScriptAdmin, then drives them through the ReadAndUpsertBOM,
 * DeleteBOM and ExistenceBOM modules taken from the Guice injector's multibound sets. Each test
 * builds a BusinessObjectIdentifier of type "IEG" from the script key and exports the script's
 * records to an XML Document. It then feeds that same Document back into a delete, an upsert or an
 * existence check, and compares the outcome with the script admin's own view. The tests import
 * each subscript before the script that calls it.
 */
package norvora.ieg.bom.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import norvora.ieg.entity.fact.IEGScriptRelsFactory;
import norvora.ieg.entity.intf.IEGScriptRels;
import norvora.ieg.entity.struct.IEGScriptRelsDtls;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.util.ctm.bom.DeleteBOM;
import norvora.util.ctm.bom.ExistenceBOM;
import norvora.util.ctm.bom.ReadAndUpsertBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.Blob;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Transports an imported script (with one subscript) through the business-object modules the
 * Guice injector hands out.
 */
class IEGBusinessObjectTransportTest {

  /**
   * Imports a script with one page, calling the subscripts named.
   */
  private static IEGScriptKey importScript(final String id, final String... subscriptIDs)
    throws Exception {
    // Builds one ieg-sub-script element per ID, each with the parent's type BOMTest and version
    // V1; with no IDs the string stays empty and the script has no subscripts.
    String subscript = "";
    for (final String subscriptID : subscriptIDs) {
      subscript += "<ieg-sub-script><identifier id=\"" + subscriptID
        + "\" type=\"BOMTest\" scriptversionnumber=\"V1\"/></ieg-sub-script>";
    }
    // The script has a single question page Page1, whose title id is Page1.title, and the
    // subscript elements follow the page inside ieg-script.
    final String xml = "<ieg-script><identifier id=\"" + id
      + "\" type=\"BOMTest\" scriptversionnumber=\"V1\"/>"
      + "<question-page id=\"Page1\" entity=\"Application\"><title id=\"Page1.title\"/>"
      + "</question-page>" + subscript + "</ieg-script>";
    final IEGScriptContentImportDetails details = new IEGScriptContentImportDetails();
    details.content = new Blob(xml.getBytes(StandardCharsets.UTF_8));
    details.name = id;
    details.overwriteInd = true;
    IEGScriptAdminFactory.newInstance().importScript(details);
    // The returned key repeats the identifier written into the XML above, so the ID, version and
    // type here must stay in step with it.
    final IEGScriptKey key = new IEGScriptKey();
    key.scriptID = id;
    key.scriptVersion = "V1";
    key.scriptType = "BOMTest";
    return key;
  }

  /**
   * Returns the one module bound in the injector's set of a type.
   */
  private static <T> T module(final Class<T> type) {
    // Types.setOf builds the Set<T> type at run time, so the instance comes back untyped and the
    // cast is unchecked; the assert fails the test unless exactly one module is bound for the
    // type.
    @SuppressWarnings("unchecked")
    final Set<T> set = (Set<T>) GuiceWrapper.getInjector().getInstance(
      Key.get(TypeLiteral.get(Types.setOf(type))));
    assertEquals(1, set.size());
    return set.iterator().next();
  }

  /**
   * Returns the identifier of a script.
   */
  private static BusinessObjectIdentifier identifier(final IEGScriptKey key) {
    // The identifier text joins ID, version and type with commas, e.g. "BOMParent,V1,BOMTest" for
    // the parent in roundTrip.
    return BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectIdentifier("IEG",
      key.scriptID + "," + key.scriptVersion + "," + key.scriptType);
  }

  /**
   * Serialises a document.
   */
  private static String text(final Document document) throws Exception {
    // A default Transformer copies the DOM to text, so two documents compare equal in these tests
    // only when their serialised forms match character for character.
    final StringWriter out = new StringWriter();
    TransformerFactory.newDefaultInstance().newTransformer()
      .transform(new DOMSource(document), new StreamResult(out));
    return out.toString();
  }

  /**
   * Export to XML, delete, upsert: the business object and the script export the same.
   */
  @Test
  void roundTrip() throws Exception {
    importScript("BOMChild");
    final IEGScriptKey key = importScript("BOMParent", "BOMChild");
    final IEGScriptAdmin admin = IEGScriptAdminFactory.newInstance();
    final BusinessObjectIdentifier id = identifier(key);
    final ReadAndUpsertBOM readAndUpsert = module(ReadAndUpsertBOM.class);
    final Document document = readAndUpsert.convertBusinessObjectContentToXML(id);
    final String xml = text(document);
    // The export must name the IEGScriptRels table and hold a name column that joins script ID,
    // version, type and page ID with underscores.
    assertTrue(xml.contains("name=\"IEGScriptRels\""), xml);
    assertTrue(xml.contains("<Column name=\"name\">BOMParent_V1_BOMTest_Page1</Column>"), xml);
    // The admin export is captured before the delete so it can be compared with the export after
    // the upsert.
    final String script = admin.exportScript(key).content;

    // Delete and upsert both take the Document exported above; once the delete has removed the
    // script, the upsert alone has to rebuild it.
    module(DeleteBOM.class).delete(id, document);
    assertFalse(admin.scriptExists(key).scriptExists);
    readAndUpsert.upsert(id, document);

    // Both the business-object XML and the admin export must equal their values from before the
    // delete.
    assertEquals(xml, text(readAndUpsert.convertBusinessObjectContentToXML(id)));
    assertEquals(script, admin.exportScript(key).content);
  }

  /**
   * Upserting over a script that links to the last of its subscripts only keeps every link the business
   * object holds.
   */
  @Test
  void upsertKeepsEverySubscriptLink() throws Exception {
    importScript("BOMFirst");
    importScript("BOMSecond");
    // With two subscripts linked, the parent starts with two subscript links.
    final IEGScriptKey key = importScript("BOMLinks", "BOMFirst", "BOMSecond");
    final BusinessObjectIdentifier id = identifier(key);
    final ReadAndUpsertBOM readAndUpsert = module(ReadAndUpsertBOM.class);
    // The Document is exported while both links still exist.
    final Document document = readAndUpsert.convertBusinessObjectContentToXML(id);
    final IEGScriptAdmin admin = IEGScriptAdminFactory.newInstance();
    // Index 1 is the second of the two subscripts returned, the only one linked again below.
    final String last = admin.getSubscripts(key).dtls.get(1).scriptID;
    final IEGScriptRels rels = IEGScriptRelsFactory.newInstance();
    // All links of the parent are removed and one link to that subscript is inserted; the child's
    // version and type are taken from the parent's key because all three scripts share V1 and
    // BOMTest.
    rels.removeChildrenForParent(key);
    final IEGScriptRelsDtls link = new IEGScriptRelsDtls();
    link.parentID = key.scriptID;
    link.parentVersion = key.scriptVersion;
    link.parentType = key.scriptType;
    link.childID = last;
    link.childVersion = key.scriptVersion;
    link.childType = key.scriptType;
    rels.insert(link);

    // The upsert from the earlier Document must put back the missing link as well as keep the
    // present one, giving two subscripts.
    readAndUpsert.upsert(id, document);
    assertEquals(2, admin.getSubscripts(key).dtls.size());
  }

  /**
   * The script's records exist before the delete and not after it.
   */
  @Test
  void existenceBeforeAndAfterDelete() throws Exception {
    final IEGScriptKey key = importScript("BOMGone");
    final BusinessObjectIdentifier id = identifier(key);
    final Document document = module(ReadAndUpsertBOM.class).convertBusinessObjectContentToXML(id);
    final ExistenceBOM existence = module(ExistenceBOM.class);
    // The same Document is passed before and after the delete, so the false result afterwards
    // depends on the stored records, not on the Document.
    assertTrue(existence.isBusinessObjectExist(id, document));
    module(DeleteBOM.class).delete(id, document);
    assertFalse(existence.isBusinessObjectExist(id, document));
  }
}
