// Stand-in for the host framework, which is not to be had: only what the plug-in uses.
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes the output files.
 */
public class WriteOutputFile
{
  /** Writes the text to the file as given, in UTF-8. */
  public static void WriteXmlFile(String thePath, String theContent)
  {
    try
    {
      Files.write(Paths.get(thePath), theContent.getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
}
