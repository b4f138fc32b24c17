/*
 * Registers this component's implementations with Guice. configure declares set bindings for seven
 * BOM interfaces and a string-keyed map binding for engine API hook points, then adds one
 * implementation to each. Multibinder and MapBinder merge contributions from every installed
 * module, so consumers that inject these sets or the map see these entries alongside any bound
 * elsewhere.
 */
package norvora.ieg.impl;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;

import norvora.ieg.bom.impl.IEGDeleteBOMImpl;
import norvora.ieg.bom.impl.IEGDependentBOMImpl;
import norvora.ieg.bom.impl.IEGExistenceBOMImpl;
import norvora.ieg.bom.impl.IEGInformationalBOMImpl;
import norvora.ieg.bom.impl.IEGPreCommitActionTypeBOMImpl;
import norvora.ieg.bom.impl.IEGReadAndUpsertBOMImpl;
import norvora.ieg.bom.impl.IEGSecurityBOMImpl;
import norvora.ieg.rest.facade.impl.IEGEngineAPIHookPoints;
import norvora.ieg.rest.facade.impl.IEGEngineAPIHookPointsDefaultImpl;
import norvora.util.ctm.bom.DeleteBOM;
import norvora.util.ctm.bom.DependentBOM;
import norvora.util.ctm.bom.ExistenceBOM;
import norvora.util.ctm.bom.InformationalBOM;
import norvora.util.ctm.bom.PreCommitActionTypeBOM;
import norvora.util.ctm.bom.ReadAndUpsertBOM;
import norvora.util.ctm.bom.SecurityBOM;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 *
 * This class specifies bindings for the Guice plug-in framework
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class Module extends AbstractModule {

  /**
   * {@inheritDoc}
   *
   * Specify bindings
   */
  public void configure() {

    // Each newSetBinder call joins the shared Set binding for its interface, so injecting
    // Set<DeleteBOM> yields this implementation together with any added by other modules.
    final Multibinder<DeleteBOM> deleteBOMBinder =
      Multibinder.newSetBinder(binder(), DeleteBOM.class);
    final Multibinder<ExistenceBOM> existenceBOMBinder =
      Multibinder.newSetBinder(binder(), ExistenceBOM.class);
    final Multibinder<SecurityBOM> securityBOMBinder =
      Multibinder.newSetBinder(binder(), SecurityBOM.class);
    final Multibinder<ReadAndUpsertBOM> readAndUpsertBOMBinder =
      Multibinder.newSetBinder(binder(), ReadAndUpsertBOM.class);
    final Multibinder<InformationalBOM> informationalBOMBinder =
      Multibinder.newSetBinder(binder(), InformationalBOM.class);
    final Multibinder<DependentBOM> dependentBOMBinder =
      Multibinder.newSetBinder(binder(), DependentBOM.class);
    final Multibinder<PreCommitActionTypeBOM> preCommitActionTypeBOMBinder =
      Multibinder.newSetBinder(binder(),
          PreCommitActionTypeBOM.class);

    // Injecting Map<String, IEGEngineAPIHookPoints> lets callers look up a hook point
    // implementation by its string key.
    final MapBinder<String, IEGEngineAPIHookPoints> mapBinder =
      MapBinder.newMapBinder(binder(), String.class,
          IEGEngineAPIHookPoints.class);

    // Binding to a class rather than an instance lets Guice construct each implementation and
    // inject its dependencies.
    deleteBOMBinder.addBinding().to(IEGDeleteBOMImpl.class);
    existenceBOMBinder.addBinding().to(IEGExistenceBOMImpl.class);
    securityBOMBinder.addBinding().to(IEGSecurityBOMImpl.class);
    readAndUpsertBOMBinder.addBinding().to(IEGReadAndUpsertBOMImpl.class);
    informationalBOMBinder.addBinding().to(IEGInformationalBOMImpl.class);
    dependentBOMBinder.addBinding().to(IEGDependentBOMImpl.class);
    preCommitActionTypeBOMBinder.addBinding()
      .to(IEGPreCommitActionTypeBOMImpl.class);

    // Keys must be unique across all modules contributing to this map; by default Guice rejects a
    // second binding for "IEG" when the injector is created.
    mapBinder.addBinding("IEG").to(IEGEngineAPIHookPointsDefaultImpl.class);
  }
}
