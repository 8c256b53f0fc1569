// Stand-in for the host framework, which is not to be had: only what the plug-in and the host use.
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device instances of the specification.
 */
public interface IInstancesFacade
{
  /** @return the instances of the type in specification order, each a map column -> value */
  List<Map<String, String>> getDeviceTypeInstances(String theDeviceType);

  /**
   * Reads a semicolon-separated specification: the first line names the columns (DeviceType,
   * Name and any others), then one instance a line.
   */
  static IInstancesFacade read(String thePath) throws IOException
  {
    List<String> theLines = Files.readAllLines(Paths.get(thePath), StandardCharsets.UTF_8);
    String[] theColumns = theLines.get(0).split(";", -1);
    List<Map<String, String>> theInstances = new ArrayList<Map<String, String>>();
    for (String theLine : theLines.subList(1, theLines.size()))
    {
      String[] theValues = theLine.split(";", -1);
      Map<String, String> theInstance = new LinkedHashMap<String, String>();
      for (int i = 0; i < theColumns.length; i++)
      {
        theInstance.put(theColumns[i], i < theValues.length ? theValues[i] : "");
      }
      theInstances.add(theInstance);
    }
    return theDeviceType -> theInstances.stream()
        .filter(theInstance -> theDeviceType.equals(theInstance.get("DeviceType"))).toList();
  }
}
