/*
 * Holds one of two kinds of warning: a deprecation warning built from a name, identifier type,
 * identifier and optional comment, or a single ready-made warning string. The constructor used
 * sets isDeprecationWarning, and each getter returns an empty string for the other kind.
 * Deprecation text is localised through LocalisableString.
 */
package norvora.ieg.validation.impl;

import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.LocalisableString;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.ProgramLocale;

public class ValidationWarning {

  private String name;
  private String identifierType;
  private String identifier;
  private String comment;
  /**
   * Defaults to true, so the four-argument constructor yields a deprecation warning; only the
   * single-string constructor clears it.
   */
  private boolean isDeprecationWarning = true;
  private String otherWarning;

  public ValidationWarning(final String name, final String identifierType,
    final String identifier, final String comment) {
    this.name = name;
    this.identifierType = identifierType;
    this.identifier = identifier;
    this.comment = comment;
  }

  public ValidationWarning(final String otherWarning) {
    this.otherWarning = otherWarning;
    this.isDeprecationWarning = false;
  }

  public String getDeprecationValidationWarning() {
    if (this.isDeprecationWarning) {
      final LocalisableString localisableString = new LocalisableString(
        INFRASTRUCTURE.ID_REFERENCE_DEPRECATED_OBJECT);
      localisableString.arg(this.name);
      localisableString.arg(this.identifierType);
      localisableString.arg(this.identifier);
      // A null comment adds no fourth argument; otherwise the comment is first wrapped in its own
      // localised message.
      if (this.comment != null) {
        localisableString.arg(new LocalisableString(
          IEG.ID_DEPRECATION_COMMENT).arg(this.comment).getMessage());
      }
      // With no default server locale set, the message falls back to the no-argument getMessage.
      final String locale = ProgramLocale.getDefaultServerLocale();
      String message;
      if (locale != null) {
        message = localisableString.getMessage(locale);
      } else {
        message = localisableString.getMessage();
      }
      return message;
    } else {
      return "";
    }
  }

  /**
   * Deprecation warnings return an empty string here, so callers check isDeprecationWarning to
   * pick the right getter.
   */
  public String getValidationWarning() {
    if (!this.isDeprecationWarning) {
      return this.otherWarning;
    } else {
      return "";
    }
  }

  public boolean isDeprecationWarning() {
    return this.isDeprecationWarning;
  }
}
