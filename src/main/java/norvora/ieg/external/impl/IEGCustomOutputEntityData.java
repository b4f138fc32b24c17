/*
 * Declares one operation that, given an IEGScriptExecution, yields custom output entities as a
 * list of strings and may raise AppException or InformationalException.
 */
package norvora.ieg.external.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

@AccessLevel(AccessLevelType.EXTERNAL)
public interface IEGCustomOutputEntityData {

  public List<String> getRequiredEntitiesForCustomOutput(IEGScriptExecution execution)
    throws AppException, InformationalException;

}
