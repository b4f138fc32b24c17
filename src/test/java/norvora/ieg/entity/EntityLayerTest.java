/*
 * Exercises the IEGScriptInfo, IEGScriptRels and IEGExecutionState entities as their factories
 * create them. The tests cover inserts, keyed reads, the optimistic lock on modify, a LIKE search,
 * removal of one parent's relations and a count of executions. The script and key helpers both use
 * version V1 and type T, so a key built from an ID matches the details built from the same ID.
 * Each test uses its own IDs to keep its rows apart from those of other tests.
 */
package norvora.ieg.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import norvora.ieg.entity.fact.IEGExecutionStateFactory;
import norvora.ieg.entity.fact.IEGScriptInfoFactory;
import norvora.ieg.entity.fact.IEGScriptRelsFactory;
import norvora.ieg.entity.intf.IEGScriptInfo;
import norvora.ieg.entity.intf.IEGScriptRels;
import norvora.ieg.entity.struct.IEGExecutionStateDtls;
import norvora.ieg.entity.struct.IEGScriptInfoDtls;
import norvora.ieg.entity.struct.IEGScriptInfoKey;
import norvora.ieg.entity.struct.IEGScriptName;
import norvora.ieg.entity.struct.IEGScriptRelsDtls;
import norvora.ieg.entity.struct.IEGScriptSummaryDtlsList;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiParentKey;
import norvora.util.exception.AppException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.type.NotFoundIndicator;

import org.junit.jupiter.api.Test;

/**
 * Tests the entity layer of the first commit on the data-access stand-in.
 */
class EntityLayerTest {

  /**
   * Builds script details.
   */
  private static IEGScriptInfoDtls script(final String id, final String name) {

    // Every script these tests insert gets type T, status ACTIVE and a minimal ieg-script element
    // as its definition.
    final IEGScriptInfoDtls dtls = new IEGScriptInfoDtls();
    dtls.scriptID = id;
    dtls.scriptVersion = "V1";
    dtls.type = "T";
    dtls.name = name;
    dtls.status = "ACTIVE";
    dtls.scriptDefinition = "<ieg-script/>";
    return dtls;
  }

  /**
   * Builds the key of a script.
   */
  private static IEGScriptInfoKey key(final String id) {

    final IEGScriptInfoKey key = new IEGScriptInfoKey();
    key.scriptID = id;
    key.scriptVersion = "V1";
    key.type = "T";
    return key;
  }

  /**
   * Insert, read, and modify with the optimistic lock.
   */
  @Test
  void insertReadAndModifyWithVersionNo() throws Exception {

    final IEGScriptInfo info = IEGScriptInfoFactory.newInstance();
    info.insert(script("EL1", "Entity layer one"));
    final IEGScriptInfoDtls read = info.read(key("EL1"));
    assertEquals("Entity layer one", read.name);
    // A fresh insert starts versionNo at 1.
    assertEquals(1, read.versionNo);

    // stale is read before the modify, so it keeps versionNo 1 while the row moves on to 2.
    final IEGScriptInfoDtls stale = info.read(key("EL1"));
    read.name = "Renamed";
    info.modify(key("EL1"), read);
    // modify writes the incremented versionNo back into the details it was given, here from 1 to
    // 2.
    assertEquals(2, read.versionNo);
    assertEquals("Renamed", info.read(key("EL1")).name);

    stale.name = "Stale";
    // Modifying with versionNo 1 while the row holds 2 throws AppException and leaves the stored
    // name as it was.
    assertThrows(AppException.class, () -> info.modify(key("EL1"), stale));
    assertEquals("Renamed", info.read(key("EL1")).name);
  }

  /**
   * A missing row throws, unless a NotFoundIndicator is given.
   */
  @Test
  void readMissingRow() throws Exception {

    final IEGScriptInfo info = IEGScriptInfoFactory.newInstance();
    // Without an indicator a missing key throws RecordNotFoundException; with one, read returns
    // null and records the miss in the indicator.
    assertThrows(RecordNotFoundException.class, () -> info.read(key("NONE")));
    final NotFoundIndicator nf = new NotFoundIndicator();
    assertNull(info.read(nf, key("NONE")));
    assertTrue(nf.isNotFound());
  }

  /**
   * searchByScriptName runs the entity's SQL with its LIKE and ORDER BY.
   */
  @Test
  void searchByScriptNameLikeOrdered() throws Exception {

    final IEGScriptInfo info = IEGScriptInfoFactory.newInstance();
    info.insert(script("SN2", "Search zeta"));
    info.insert(script("SN1", "Search alpha"));
    info.insert(script("SN3", "Other"));
    final IEGScriptName name = new IEGScriptName();
    // The upper-case pattern is expected to match the mixed-case names "Search zeta" and "Search
    // alpha", while SN3's name "Other" does not match.
    name.name = "SEARCH%";
    final IEGScriptSummaryDtlsList found = info.searchByScriptName(name);
    assertEquals(2, found.dtls.size());
    // SN2 was inserted first yet SN1 comes back first, so the order comes from the query's ORDER
    // BY and not from the order of insertion.
    assertEquals("SN1", found.dtls.item(0).scriptID);
    assertEquals("Search alpha", found.dtls.item(0).scriptName);
    assertEquals("SN2", found.dtls.item(1).scriptID);
  }

  /**
   * removeChildrenForParent removes only that parent's relations.
   */
  @Test
  void removeChildrenForParent() throws Exception {

    final IEGScriptRels rels = IEGScriptRelsFactory.newInstance();
    // P1 gets two relations and P2 one; System.nanoTime gives each child a different ID, so the
    // two P1 rows do not share a key.
    for (final String parent : new String[] {"P1", "P1", "P2" }) {
      final IEGScriptRelsDtls dtls = new IEGScriptRelsDtls();
      dtls.parentID = parent;
      dtls.parentVersion = "V1";
      dtls.parentType = "T";
      dtls.childID = "C" + System.nanoTime();
      dtls.childVersion = "V1";
      dtls.childType = "T";
      rels.insert(dtls);
    }
    final IEGScriptKey key = new IEGScriptKey();
    key.scriptID = "P1";
    key.scriptVersion = "V1";
    key.scriptType = "T";
    // The facade key's scriptType stands for the relation's parentType here.
    rels.removeChildrenForParent(key);

    final IEGScriptRelationshipReadmultiParentKey parent =
      new IEGScriptRelationshipReadmultiParentKey();
    parent.parentID = "P1";
    parent.parentVersion = "V1";
    parent.parentType = "T";
    // P1 must have no children left, while P2 keeps its one.
    assertEquals(0, rels.searchChildren(parent).dtls.size());
    parent.parentID = "P2";
    assertEquals(1, rels.searchChildren(parent).dtls.size());
  }

  /**
   * countExecutingByScriptKey counts the executions of one script.
   */
  @Test
  void countExecutingByScriptKey() throws Exception {

    final norvora.ieg.entity.intf.IEGExecutionState state =
      IEGExecutionStateFactory.newInstance();
    // Execution IDs 900 and 901 give two rows for script CE.
    for (long id = 900L; id < 902L; id++) {
      final IEGExecutionStateDtls dtls = new IEGExecutionStateDtls();
      dtls.executionID = id;
      dtls.scriptID = "CE";
      dtls.scriptVersion = "V1";
      dtls.type = "T";
      dtls.executionXML = "<Execution/>";
      state.insert(dtls);
    }
    final IEGScriptKey key = new IEGScriptKey();
    key.scriptID = "CE";
    key.scriptVersion = "V1";
    key.scriptType = "T";
    assertEquals(2, state.countExecutingByScriptKey(key).numberOfRecords);
    key.scriptID = "NONE";
    // A script with no executions counts 0 rather than failing.
    assertEquals(0, state.countExecutingByScriptKey(key).numberOfRecords);
  }
}
