package norvora.ieg.store.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vendor/database independent interface for a Schema.
 */
public interface Schema {

  /**
   * The attribute queries take an entity and an attribute name and declare the unchecked
   * NoSuchAttributeException, so callers are not forced to catch it.
   */
  public boolean isCodetable(String entityName, String attributeName)
      throws NoSuchAttributeException;

  /*
   * Indicates that all domains are to be checked.
   */
  public static final String kAllDomains = "_ALL_DOMAINS";

  /**
   * Attribute queries on the schema by entity and attribute name; an unknown attribute is reported
   * through the unchecked exception.
   */
  public boolean isDescendantDomainOrSelf(String entityName,
    String attributeName, String domainName)
      throws NoSuchAttributeException;

  public String getCodetableName(String entityName, String attributeName)
    throws NoSuchAttributeException;

  public String getBaseDomain(String entityName, String attributeName)
      throws NoSuchAttributeException;

  public String getDefaultValue(String entityName, String attributeName)
    throws NoSuchAttributeException;

  public String getDataType(String entityName, String attributeId)
      throws NoSuchAttributeException;

  /** Returns {@code true} if all child entities should be created by default
   * otherwise {@code false}. */
  public boolean isForcedEntityCreation(final String entityType);

  /** Returns {@link List<String>} of top level entities. */
  public List<String> getTopLevelEntities();

  /** Returns Domain model data in an XML */
  public String getDomainXML();

  /* Check if an entity is defined in the schema, return true/false */
  public boolean isEntityTypeDefined(String entityTypeName);

  /*
   * The Map is organised below
   *
   * entityName | Hashmap (key = attribute name,value = full config
   * attribute element
   */
  /** Get a map of all entities with the attributes of each entity. */
  public Map<String, HashMap<String, String>> getEntityAttributeMap();

  /* Parent-Child Entity Map - key = parent entity, value = child entities */
  /** Returns {@link Map<String, List<String>>} of Parent-Child Entity. */
  public Map<String, List<String>> getParentChildEntityMap();
}
