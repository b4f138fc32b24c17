package norvora.ieg.facade.impl;

import static norvora.ieg.facade.impl.AdminScripts.key;
import static norvora.ieg.facade.impl.AdminScripts.script;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.struct.IEGScriptImportDetails;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;

/**
 * Bulk import of scripts from folders through IEGDataImport, IEGComponentImport and IEGSubdirectoryImport.
 */
class DataImportTest {

  /**
   * Returns import details naming a folder.
   *
   * @param directory the folder
   * @return the details
   */
  private static IEGScriptImportDetails folder(final Path directory) {
    final IEGScriptImportDetails details = new IEGScriptImportDetails();
    details.directory = directory.toString();
    return details;
  }

  /**
   * Writes a minimal script that refers to a subscript.
   *
   * @param file the file
   * @param scriptID the script ID
   * @param subscriptID the subscript ID
   * @throws Exception on failure
   */
  private static void writeReference(final Path file, final String scriptID, final String subscriptID)
    throws Exception {
    // The type is DimTest, so key("Dim", "CycA") finds the script DimCycA.
    final String identifier = "<identifier id=\"%s\" scriptversionnumber=\"V1\" type=\"DimTest\"/>";
    Files.writeString(file, "<ieg-script>" + identifier.formatted(scriptID) + "<ieg-sub-script>"
      + identifier.formatted(subscriptID) + "</ieg-sub-script></ieg-script>");
  }

  /**
   * Returns whether version V1 of a script of type &lt;prefix&gt;Test exists.
   *
   * @param prefix the prefix
   * @param name the rest of the ID
   * @return true when stored
   * @throws Exception on failure
   */
  private static boolean exists(final String prefix, final String name) throws Exception {
    // Builds the same key as AdminScripts.key, version V1 of type prefix + "Test".
    return IEGScriptAdminFactory.newInstance().scriptExists(key(prefix, name)).scriptExists;
  }

  /**
   * A folder of .sx files (a script and its subscript) is imported; other files are left alone.
   *
   * @param dir the folder
   * @throws Exception on failure
   */
  @Test
  void importsFolderOfScripts(@TempDir final Path dir) throws Exception {
    Files.writeString(dir.resolve("a.sx"), script("AdminMain.xml", "Dim"));
    Files.writeString(dir.resolve("b.sx"), script("AdminSub.xml", "Dim"));
    // Only .sx files are read, so the Dix script in c.xml must not be stored.
    Files.writeString(dir.resolve("c.xml"), script("AdminSub.xml", "Dix"));
    new IEGDataImport().importIEGData(folder(dir));
    assertTrue(exists("Dim", "Main") && exists("Dim", "Sub"));
    assertFalse(exists("Dix", "Sub"));
  }

  /**
   * Scripts that refer to each other, and a script whose subscript is neither imported nor stored, are refused.
   *
   * @param dir the folder
   * @throws Exception on failure
   */
  @Test
  void refusesCyclesAndUndefinedSubscripts(@TempDir final Path dir) throws Exception {
    // Each case gets its own folder so the second import does not see the cycle files.
    final Path cycle = Files.createDirectory(dir.resolve("cycle"));
    writeReference(cycle.resolve("a.sx"), "DimCycA", "DimCycB");
    writeReference(cycle.resolve("b.sx"), "DimCycB", "DimCycA");
    final AppException cycleError =
      assertThrows(AppException.class, () -> new IEGDataImport().importIEGData(folder(cycle)));
    assertEquals(IEG.ID_IMPORT_FAILED_CYCLE, cycleError.getCatEntry());
    // The message names a script in the cycle.
    assertTrue(cycleError.getMessage().contains("DimCycA"));

    final Path undefined = Files.createDirectory(dir.resolve("undefined"));
    writeReference(undefined.resolve("a.sx"), "DimUndA", "DimMissing");
    final AppException undefinedError =
      assertThrows(AppException.class, () -> new IEGDataImport().importIEGData(folder(undefined)));
    assertEquals(IEG.ID_IMPORT_FAILED_UNDEFINED, undefinedError.getCatEntry());
    // A refused import stores nothing, neither the cycle script nor the one with the missing
    // subscript.
    assertFalse(exists("Dim", "CycA") || exists("Dim", "UndA"));
  }

  /**
   * A component's ieg2 folder, and the ieg2 folders of all components under a folder, are imported.
   *
   * @param dir the folder
   * @throws Exception on failure
   */
  @Test
  void importsComponentFolders(@TempDir final Path dir) throws Exception {
    final Path component = Files.createDirectories(dir.resolve("Component/ieg2"));
    Files.writeString(component.resolve("s.sx"), script("AdminSub.xml", "Dco"));
    // importIEGComponent is given the component folder, the parent of ieg2, not ieg2 itself.
    new IEGComponentImport().importIEGComponent(folder(component.getParent()));
    assertTrue(exists("Dco", "Sub"));

    final Path components = Files.createDirectories(dir.resolve("components/Other/ieg2"));
    Files.writeString(components.resolve("s.sx"), script("AdminSub.xml", "Dsd"));
    // importIEGSubDirectories is given the folder that holds the components, each with its own
    // ieg2 folder.
    new IEGSubdirectoryImport().importIEGSubDirectories(folder(dir.resolve("components")));
    assertTrue(exists("Dsd", "Sub"));
  }
}
