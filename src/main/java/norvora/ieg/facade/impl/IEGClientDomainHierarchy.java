package norvora.ieg.facade.impl;

import norvora.ieg.facade.struct.IEGDomainHierarchy;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.SchemaFactory;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppRuntimeException;

/**
 * Retrieves the list of domains defined across all the scripts in pre-defined
 * '_ALL_DOMAINS' system script.
 */
public class IEGClientDomainHierarchy
    extends norvora.ieg.facade.base.IEGClientDomainHierarchy {

  /**
   * Loads the '_ALL_DOMAINS' system schema on every call. Any failure while loading it or reading
   * its domain XML is rethrown as an unchecked AppRuntimeException, so callers never get a partly
   * filled result.
   */
  @Override
  public IEGDomainHierarchy get() {

    IEGDomainHierarchy domainHierarchy = new IEGDomainHierarchy();
    try {

      Schema schema =
        SchemaFactory.newInstance().getSchema("_ALL_DOMAINS"); //$NON-NLS-1$

      // Extract domain XML from schema.
      domainHierarchy.document = schema.getDomainXML();
    } catch (Exception exp) {
      // Wrap as AppRuntimeException.
      throw new AppRuntimeException(IEG.RUN_IOEXCEPTION, exp);
    }
    return domainHierarchy;
  }
}
