// Stand-in for the host framework, which is not to be had: only what the plug-in uses.
package research.ch.cern.unicos.userreport;

import java.util.Map;

import research.ch.cern.unicos.cpc.plugins.AInstanceGenerator;
import research.ch.cern.unicos.utilities.IPLCMemoryMapper;

/**
 * Writes the generation settings to the log.
 */
public class GenerationLogWriter
{
  /** Logs the resources version and the device types chosen. */
  public static void write(String theResourcesVersion, Map<String, Object> theTypes, IPLCMemoryMapper theMapper)
  {
    AInstanceGenerator.log("INFO", "Resources version: " + theResourcesVersion);
    AInstanceGenerator.log("INFO", "Device types chosen: " + theTypes.entrySet().stream()
        .filter(theType -> Boolean.parseBoolean(String.valueOf(theType.getValue()))).map(Map.Entry::getKey).toList());
  }
}
