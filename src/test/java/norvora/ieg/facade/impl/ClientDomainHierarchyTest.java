package norvora.ieg.facade.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The client domain hierarchy through IEGClientDomainHierarchy.
 */
class ClientDomainHierarchyTest {

  /**
   * The domain XML of the pseudo-schema _ALL_DOMAINS names the base and the project's domains.
   */
  @Test
  void returnsDomainXML() {
    final String document = new IEGClientDomainHierarchy().get().document;
    // Both a base domain and an IEG domain must appear. The document is the failure message.
    assertTrue(document.contains("SVR_STRING") && document.contains("IEG_MONEY"), document);
  }
}
