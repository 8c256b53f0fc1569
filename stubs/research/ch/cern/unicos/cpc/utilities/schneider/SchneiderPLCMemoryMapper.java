// Stand-in for the host framework, which is not to be had: it maps no memory, and only reports.
package research.ch.cern.unicos.cpc.utilities.schneider;

import java.util.logging.Level;

import research.ch.cern.unicos.cpc.plugins.AInstanceGenerator;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.IPLCMemoryMapper;

/**
 * The PLC memory mapper of the Schneider platform.
 */
public class SchneiderPLCMemoryMapper implements IPLCMemoryMapper
{
  /** A mapper of the instances. */
  public SchneiderPLCMemoryMapper(IInstancesFacade theProject)
  {
  }

  /** Logs the mapping status at that level. */
  public void writeMappingStatus(Level theLevel)
  {
    AInstanceGenerator.log(theLevel.getName(), "PLC memory mapping: nothing to map in this host.");
  }
}
