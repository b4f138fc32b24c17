/*
 * Turns an explainer definition, supplied as a generic script element, into an Explainer facade
 * object with its id, localized title, optional description, layout and owning page. Callers set
 * the element through scriptElement before calling build.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ExplainerDefinition;
import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.rest.facade.impl.Explainer;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Builder to construct an Explainer instance.
 */
public class ExplainerBuilderImpl extends ClusterItemBuilderImpl<ExplainerBuilder>
  implements ExplainerBuilder {

  /** Explainer Definition */
  protected ScriptElement scriptElement;

  /**
   * {@inheritDoc}
   */
  @Override
  public ExplainerBuilder scriptElement(final ScriptElement scriptElement) {

    this.scriptElement = scriptElement;

    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Explainer build()
    throws AppException, InformationalException {
    // The element must be an ExplainerDefinition, or this cast throws ClassCastException; if none
    // was set, the call on the next lines fails with NullPointerException.
    final ExplainerDefinition explainerDefinition =
      (ExplainerDefinition) this.scriptElement;

    final Explainer explainer = new Explainer();
    explainer.setId(explainerDefinition.getInternalID());
    explainer.setTitle(getTextValue(explainerDefinition.getTitle()));
    explainer.setLayout(buildLayout());
    explainer.setPage(this.page);
    
    // A description is optional, so it is resolved only when the definition has one and otherwise
    // stays unset.
    if (explainerDefinition.getDescription() != null) {
      explainer.setDescription(getTextValue(explainerDefinition.getDescription()));
    }
    
    return explainer;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected LayoutDefinition getLayoutDefinition() {
    // Relies on the same cast as build, so the stored element must be an ExplainerDefinition.
    return ((ExplainerDefinition) this.scriptElement).getLayout();
  }
}
