/*
 * Answers schema questions about entity types and attributes from the datastore's type metadata.
 * Attribute queries go through getType, which finds the attribute by name or throws
 * NoSuchAttributeException; domain queries then walk the domain's parent chain toward the base
 * domain. Two maps, attribute names to domain names per entity and child type to parent types, are
 * built on first request by a recursive walk from the Application type that does not descend into
 * Relationship, and kept in fields for later calls.
 */
package norvora.ieg.store.datastore.impl;

import norvora.datastore.impl.AttributeType;
import norvora.datastore.impl.Datastore;
import norvora.datastore.impl.DomainType;
import norvora.datastore.impl.EntityType;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Datastore schema implementation.
 *
 *
 */
public class DatastoreSchemaAdapter implements Schema {

  private Datastore ds;

  /** EntityName -> [attributeName, dataType] */
  private Map<String, HashMap<String, String>> entityAttributeMap;

  /** entity name -> array list of children */
  private Map<String, List<String>> parentChildEntityMap;

  /**
   *
   * Constructor
   *
   */
  public DatastoreSchemaAdapter(final Datastore dsParameter) {
    this.ds = dsParameter;
  }

  @Override
  public boolean isCodetable(final String entityName,
    final String attributeName) throws NoSuchAttributeException {
    // The attribute's own domain is never tested; the loop checks its parent, grandparent and so
    // on up to and including the base domain. For a chain A to B to base, B and then base are
    // checked, and a base domain of its own gives false.
    DomainType domain = getType(entityName, attributeName).getDomain();

    while (!domain.isBaseDomain()) {
      domain = domain.getParent();
      if (domain.getDatatype().equals(DomainType.Base.CODETABLEROOT)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isDescendantDomainOrSelf(final String entityName,
    final String attributeName, final String domain)
    throws NoSuchAttributeException {
    // As in isCodetable, the attribute's own domain is not compared; each ancestor up to and
    // including the base domain is compared by datatype, not by name.
    DomainType domainType = getType(entityName, attributeName).getDomain();
    while (!domainType.isBaseDomain()) {
      domainType = domainType.getParent();
      if (domainType.getDatatype().equals(domain)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String getCodetableName(final String entityName,
    final String attributeName) throws NoSuchAttributeException {
    // The code table name is read as an option of the attribute's direct domain.
    return getType(entityName, attributeName).getDomain()
      .getOption(DomainType.Option.CODE_TABLE_NAME);
  }

  @Override
  public String getDefaultValue(final String entityName,
    final String attributeName) throws NoSuchAttributeException {
    return getType(entityName, attributeName).getDefaultValue();
  }

  @Override
  public String getDataType(final String entityName,
    final String attributeName) throws NoSuchAttributeException {
    // The reported data type is the name of the direct domain, not of the base domain.
    return getType(entityName, attributeName).getDomain().getName();
  }

  @Override
  public String getBaseDomain(final String entityName,
    final String attributeName) throws NoSuchAttributeException {
    // A base domain returns its own name; any other follows parent links until it reaches one.
    DomainType domain = getType(entityName, attributeName).getDomain();
    while (!domain.isBaseDomain()) {
      domain = domain.getParent();
    }
    return domain.getName();
  }

  @Override
  public boolean isForcedEntityCreation(final String entityName) {
    return checkDocumentation(entityName, "@norvora.ieg.forced.creation=true"); //$NON-NLS-1$
  }

  private boolean checkDocumentation(final String entityName,
    final String indicator) {
    // The entity type must exist; a plain substring search of its documentation decides, and
    // missing documentation gives false.
    final String documentation = this.ds.getEntityType(entityName)
      .getDocumentation();

    // look for indicator in documentation
    boolean indicatorPresent = false;

    if (documentation != null) {
      indicatorPresent = documentation.contains(indicator);
    }
    return indicatorPresent;
  }

  @Override
  public List<String> getTopLevelEntities() {

    final List<String> returnList = new ArrayList<String>();
    // Top-level entities are the direct child types of Application, in the order the type reports
    // them.
    final EntityType parentEntityType = this.ds.getEntityType("Application"); //$NON-NLS-1$

    final EntityType childEntities[] = parentEntityType.getChildEntityTypes();
    for (int i = 0; i < childEntities.length; i++) {
      final String childEntityName = childEntities[i].getName();
      returnList.add(childEntityName);
    }
    return returnList;
  }

  @Override
  public String getDomainXML() {
    return this.ds.getDomainXML();
  }

  @Override
  public boolean isEntityTypeDefined(final String entity) {
    // An unknown name gives a null type, reported as false.
    return (this.ds.getEntityType(entity) != null);
  }

  @Override
  public Map<String, HashMap<String, String>> getEntityAttributeMap() {
    // The map is built once and then reused, so later calls get the same instance.
    if (this.entityAttributeMap == null) {
      this.entityAttributeMap = new HashMap<String, HashMap<String, String>>();
      populateEntityAttributeMap();
    }
    return this.entityAttributeMap;
  }

  private void populateEntityAttributeMap() {
    // Application gets an empty attribute map; its own attributes are not read.
    this.entityAttributeMap.put("Application", new HashMap<String, String>()); //$NON-NLS-1$
    this.entityAttributeMap.putAll(populateEntityAttributes("Application")); //$NON-NLS-1$
  }

  private Map<String, HashMap<String, String>> populateEntityAttributes(
    final String currentEntityName) {
    final Map<String, HashMap<String, String>> returnMap = new HashMap<String, HashMap<String, String>>();
    final EntityType parentEntityType = this.ds.getEntityType(currentEntityName);

    final EntityType[] currentChildEntities = parentEntityType
      .getChildEntityTypes();

    final int numberOfChildEntities = currentChildEntities.length;

    for (int i = 0; i < numberOfChildEntities; i++) {
      final EntityType currentEntityType = currentChildEntities[i];

      // Entries go straight into the field as they are built, and this check skips types already
      // recorded, so a type reached through several parents is read only once.
      if (!this.entityAttributeMap
        .containsKey(currentEntityType.getName())) {

        final AttributeType[] entityAttributes = currentEntityType
          .getAttributeTypes();
        final String childEntityName = currentEntityType.getName();

        final HashMap<String, String> listOfEntityAttributeNamesAndType = new HashMap<String, String>();

        final int numberOfEntityAttributes = entityAttributes.length;

        for (int j = 0; j < numberOfEntityAttributes; j++) {
          final AttributeType currentEntityAttribute = entityAttributes[j];
          // Each attribute name maps to the name of its direct domain, not its base domain.
          listOfEntityAttributeNamesAndType.put(
            currentEntityAttribute.getName(),
            currentEntityAttribute.getDomain().getName());
        }

        this.entityAttributeMap.put(childEntityName,
          listOfEntityAttributeNamesAndType);

        // Call the method to get all the child nodes
        if (!childEntityName.equals("Relationship")) { //$NON-NLS-1$
          // To ensure that any circular references do not occur
          // we will skip the relationship attribute.
          // The relationship parentEntity maps each entity to
          // a relationship object.
          final Map<String, HashMap<String, String>> childNodes = populateEntityAttributes(
            childEntityName);

          returnMap.putAll(childNodes);
        }
      }
    }
    return returnMap;
  }

  @Override
  public Map<String, List<String>> getParentChildEntityMap() {
    if (this.parentChildEntityMap == null) {
      // Built once on first request and reused, like the entity attribute map.
      this.parentChildEntityMap = populateParentChildEntityMapForValidation();
    }
    return this.parentChildEntityMap;
  }

  private Map<String, List<String>> populateParentChildEntityMapForValidation() {
    return populateChildrenForValidation("Application"); //$NON-NLS-1$
  }

  private Map<String, List<String>> populateChildrenForValidation(
    final String entityName) {

    // Maps each type name below entityName to the names of its parent types. For example, if
    // Application has children Person and Case and both have child Address, the result maps Person
    // and Case to Application, and Address to Person and then Case.
    final Map<String, List<String>> returnMap = new HashMap<String, List<String>>();

    final EntityType parentEntityType = this.ds
      .getEntityType(entityName);

    final EntityType[] childEntities = parentEntityType
      .getChildEntityTypes();

    for (int i = 0; i < childEntities.length; i++) {
      final String childEntityName = childEntities[i].getName();

      List<String> parents = returnMap.get(childEntityName);
      // A child type already present gets this parent appended to its existing list.
      if (parents == null) {
        parents = new ArrayList<String>();
        returnMap.put(childEntityName, parents);
      }
      parents.add(entityName);

      if (!childEntityName.equals("Relationship")) { //$NON-NLS-1$
        final Map<String, List<String>> childNodes = populateChildrenForValidation(
          childEntityName);

        for (final Map.Entry<String, List<String>> entry : childNodes
          .entrySet()) {
          // A type reached through more than one subtree has its parent lists merged rather than
          // replaced.
          if (returnMap.containsKey(entry.getKey())) {
            returnMap.get(entry.getKey()).addAll(entry.getValue());
          }
          // add to the mapping
          else {
            returnMap.put(entry.getKey(), entry.getValue());
          }
        }
      }

    }
    return returnMap;
  }

  private AttributeType getType(final String entityName,
    final String attributeName) throws NoSuchAttributeException {
    // The first attribute whose name equals attributeName is returned; if none matches, every
    // caller above gets NoSuchAttributeException.
    for (final AttributeType attributeType : this.ds.getEntityType(entityName)
      .getAttributeTypes()) {
      if (attributeName.equals(attributeType.getName())) {
        return attributeType;
      }
    }
    throw new NoSuchAttributeException();
  }

}
