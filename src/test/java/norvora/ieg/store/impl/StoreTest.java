package norvora.ieg.store.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.util.type.Date;
import norvora.util.type.Money;

/**
 * The datastore stand-in through the engine's StoreFactory and SchemaFactory, over example/ExampleSchema.xsd.
 */
class StoreTest {

  /** The schema name the example schema is registered under. */
  private static final String kSchema = "ExampleSchema";

  /**
   * Registers the example schema.
   *
   * @throws Exception on failure
   */
  @BeforeAll
  static void registerSchema() throws Exception {
    // Registered once before all tests; every test looks the schema up by kSchema, so none may run
    // before this insert.
    final DatastoreSchemaDtls details = new DatastoreSchemaDtls();
    details.schemaName = kSchema;
    // Path.of resolves against the working directory, so the tests must run where the example
    // folder sits.
    details.schemaText = Files.readString(Path.of("example", "ExampleSchema.xsd"));
    DatastoreSchemaFactory.newInstance().insert(details);
  }

  /**
   * Adds a Person under the root.
   *
   * @param store the store
   * @param root the root entity
   * @param firstName the first name
   * @param dateOfBirth yyyyMMdd
   * @return the stored person
   */
  private static Entity addPerson(final Store store, final Entity root, final String firstName,
    final String dateOfBirth) {
    // The person is only attached to the root here; ann.save() later is what persists the
    // isPrimary change made after attaching.
    final Entity person = store.newEntity("Person");
    person.setAttributeValue("firstName", firstName);
    // Passed as a yyyyMMdd string; a typed read returns it as a Date, e.g. "19800131" for
    // Date.fromISO8601("19800131").
    person.setAttributeValue("dateOfBirth", dateOfBirth);
    root.setRelatedEntity(person);
    return person;
  }

  /**
   * Returns the first names of persons.
   *
   * @param persons the persons
   * @return their first names
   */
  private static List<String> names(final List<Entity> persons) {
    final List<String> names = new ArrayList<>();
    persons.forEach(person -> names.add(person.getAttributeValue("firstName")));
    return names;
  }

  /**
   * The example schema opens and describes its types and domains.
   *
   * @throws Exception on failure
   */
  @Test
  void opensExampleSchema() throws Exception {
    final Schema schema = SchemaFactory.newInstance().getSchema(kSchema);
    assertEquals(List.of("Person"), schema.getTopLevelEntities());
    assertTrue(schema.isCodetable("Person", "gender"));
    assertEquals("Gender", schema.getCodetableName("Person", "gender"));
    assertEquals("SVR_DATE", schema.getBaseDomain("Person", "dateOfBirth"));
    assertEquals("false", schema.getDefaultValue("Relationship", "caretakerInd"));
    assertTrue(schema.isForcedEntityCreation("Person"));
    assertThrows(NoSuchAttributeException.class, () -> schema.getDataType("Person", "unknown"));
  }

  /**
   * Entities: children in order, string and typed attributes, a criteria filter, a referenced entity,
   * delete with children.
   *
   * @throws Exception on failure
   */
  @Test
  void storesAndReadsEntities() throws Exception {
    final Store store = StoreFactory.newInstance().getStore(kSchema);
    final long rootID = store.init();
    final Entity root = store.readEntity(rootID);
    final Entity ann = addPerson(store, root, "Ann", "19800131");
    final Entity bob = addPerson(store, root, "Bob", "20100615");
    ann.setTypedAttributeValue("isPrimary", Boolean.TRUE);
    ann.save();

    // Read back from the store by rootID rather than through root, so the checks see stored state
    // rather than the objects built above.
    final List<Entity> persons = store.readEntity(rootID).getRelatedEntities("Person");
    // Children come back in the order they were attached, so persons.get(0) is Ann.
    assertEquals(List.of("Ann", "Bob"), names(persons));
    final Entity readAnn = persons.get(0);
    assertEquals("19800131", readAnn.getAttributeValue("dateOfBirth"));
    assertEquals(Date.fromISO8601("19800131"), readAnn.getTypedAttributeValue("dateOfBirth"));
    assertEquals(Boolean.TRUE, readAnn.getTypedAttributeValue("isPrimary"));
    // Bob never sets isPrimary, yet his value reads as "false".
    assertEquals("false", persons.get(1).getAttributeValue("isPrimary"));
    // An attribute that was never set reads as an empty string, not null.
    assertEquals("", readAnn.getAttributeValue("lastName"));
    // The personID attribute holds the entity's own unique ID.
    assertEquals(ann.getUniqueID(), readAnn.getTypedAttributeValue("personID"));
    assertEquals(rootID, readAnn.getParentEntity().getUniqueID());
    // An attribute the schema does not define throws rather than returning null or "".
    assertThrows(NoSuchAttributeException.class, () -> readAnn.getAttributeValue("unknown"));

    final Entity income = store.newEntity("Income");
    income.setAttributeValue("type", "IT1");
    income.setTypedAttributeValue("amount", new Money(1250.5));
    readAnn.setRelatedEntity(income);
    // Money is written with two decimals: new Money(1250.5) reads back as "1250.50".
    assertEquals("1250.50", readAnn.getRelatedEntities("Income").get(0).getAttributeValue("amount"));

    // A criterion may name the attribute with its entity ("Person.isPrimary") or without it
    // ("isPrimary").
    assertEquals(List.of("Ann"), names(root.getRelatedEntities("Person", "Person.isPrimary == true")));
    assertEquals(List.of("Bob"), names(root.getRelatedEntities("Person", "isPrimary == false")));
    // Money compares numerically in a criterion: 1250.50 > 1000 matches the one income.
    assertEquals(1, readAnn.getRelatedEntities("Income", "Income.amount > 1000").size());

    final Entity relationship = store.newEntity("Relationship");
    relationship.setAttributeValue("relationshipType", "RT3");
    // The reference to Bob goes through the personID attribute; Bob stays a child of the root, not
    // of Ann.
    relationship.setReferencedEntity("personID", bob);
    ann.setRelatedEntity(relationship);
    final Entity related = ann.getRelatedEntities("Relationship").get(0);
    assertEquals("Bob", related.getReferencedEntity("personID").getAttributeValue("firstName"));

    // Deleting Ann also removes her child entities, so readEntity gives null for each of them. Bob
    // is only referenced from Ann's relationship, so he stays.
    ann.delete();
    assertNull(store.readEntity(ann.getUniqueID()));
    assertNull(store.readEntity(income.getUniqueID()));
    assertNull(store.readEntity(relationship.getUniqueID()));
    assertEquals(List.of("Bob"), names(root.getRelatedEntities("Person")));
  }

  /**
   * An unknown schema gives NoSuchSchemaException.
   */
  @Test
  void unknownSchema() {
    assertThrows(NoSuchSchemaException.class,
      () -> StoreFactory.newInstance().getStore("NoSuchSchema"));
    assertThrows(NoSuchSchemaException.class,
      () -> SchemaFactory.newInstance().getSchema("NoSuchSchema"));
  }
}
