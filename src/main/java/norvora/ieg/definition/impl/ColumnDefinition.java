package norvora.ieg.definition.impl;

import norvora.ieg.store.impl.Schema;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Column definition.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "column")
@XmlType(propOrder = { "title", "layout" })
public class ColumnDefinition extends ScriptElement {

  /**
   * Column Title text description
   */
  private Text title;

  /**
   * Column unqualified ID
   */
  private String id;

  /**
   * Control field
   */
  private Boolean control = false;

  /**
   * Datatype of column
   */
  private String dataType;

  /**
   * Link entity
   */
  private String linkEntity;

  private LayoutDefinition layout;

  // Player output gets the entity-qualified ID, for example entity "Person" and id "age" give
  // "Person.age". Other output gets "age".
  @XmlAttribute(name = "id")
  public String getID() {
    // For the player the qualified ID is returned, otherwise the unqualified ID
    if (getScriptDefinition().getPlayerMarshaling()) {
      return getQualifiedID();
    } else {
      return id;
    }
  }

  public void setID(String id) {
    this.id = id;
  }

  @XmlElement
  public Text getTitle() {
    return title;
  }

  public void setTitle(Text title) {
    this.title = title;
  }

  @XmlTransient
  public String getQualifiedID() {
    // This uses the raw id field rather than getID, so the ID is qualified only once.
    return getEntityName() + "." + id;
  }

  public void setQualifiedID(String qualifiedID) {
    if (qualifiedID.equals("nothing")) {
      // The value is ignored
    }
  }

  @XmlAttribute(name = "control")
  public Boolean getControlField() {
    // The control flag is written only for the player. A null return leaves the attribute out. The
    // field defaults to false.
    if (!getScriptDefinition().getPlayerMarshaling()) {
      return null;
    } else {
      return control;
    }
  }

  public void setControlField(Boolean control) {
    this.control = control;
  }

  /**
   * Returns the list of DisplayText objects for any associated title and also
   * that of all children elements
   *
   * @return List of <code>DisplayText</code> objects or empty list if none
   *         found
   */
  @Override
  public List<DisplayText> getTexts() {
    List<DisplayText> returnTexts = new ArrayList<DisplayText>();
    // The title comes first, then the texts of nested elements.
    if (title != null) {
      returnTexts.add(title);
    }
    returnTexts.addAll(super.getTexts());
    return returnTexts;
  }

  /**
   * Binding getter. Returns the DataType
   *
   * @return data type
   */
  @XmlAttribute(name = "data-type")
  public String getDataTypeForBinding() {
    // The data type is only marshalled for the player
    if (!getScriptDefinition().getPlayerMarshaling()) {
      // A null return keeps data-type out of non-player output. getDataType returns the value
      // regardless.
      return null;
    } else {
      return dataType;
    }
  }

  /**
   * Gets the data type.
   *
   * @return data type.
   */
  public String getDataType() {
    return this.dataType;
  }

  /**
   * Binding Setter.
   *
   * @param dataType
   *          the data type to set
   */
  public void setDataTypeForBinding(String dataType) {
    this.dataType = dataType;
  }

  /**
   * Sets the data type from the schema if it is not yet set.
   *
   * @param schema
   * @throws AppException
   */
  public void setDataType(Schema schema) throws AppException {
    // The schema is consulted only when no data type came from XML or an earlier call. getID is
    // passed, so under player marshalling the lookup receives the qualified ID.
    if (dataType == null) {
      dataType = IEGUtil.getDataTypeForQuestion(getID(),
        getEntityName(), schema);
    }
  }

  @Override
  public boolean isColumn() {
    return true;
  }

  /**
   * Get the link-entity script attribute or <code>null</code> if no linked
   * entity is active.
   *
   * @return link-entity attribute or <code>null</code>
   */
  @XmlAttribute(name = "link-entity")
  public String getLinkEntity() {
    return linkEntity;
  }

  /**
   * Sets the link-entity script attribute.
   *
   * @param linkEntity link-entity attribute or <code>null</code>
   */
  public void setLinkEntity(String linkEntity) {
    this.linkEntity = linkEntity;
  }

  /**
   * Get the schema layout hints.
   * @return The layout hints.
   */
  @XmlElement
  public LayoutDefinition getLayout() {
    return this.layout;
  }

  public void setLayout(LayoutDefinition layout) {
    this.layout = layout;
  }
}
