// Stand-in for the host framework, which is not to be had: only what the plug-in uses.
package research.ch.cern.unicos.utilities;

import java.io.File;

/**
 * Resolves path parameters of the open configuration.
 */
public class AbsolutePathBuilder
{
  /**
   * @return the parameter of the open configuration, put after its file's folder when relative,
   *         text kept as written; null when missing, empty when empty
   */
  public static String getTechnicalPathParameter(String theKey)
  {
    XMLConfigMapper theConfig = XMLConfigMapper.getOpenConfig();
    String theValue = theConfig.getParameter(theKey);
    if (theValue == null || theValue.isEmpty() || new File(theValue).isAbsolute())
    {
      return theValue;
    }
    return theConfig.getFolder() + File.separator + theValue;
  }
}
