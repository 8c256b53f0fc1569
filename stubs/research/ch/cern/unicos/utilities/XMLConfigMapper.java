// Stand-in for the host framework, which is not to be had: only what the plug-in and the host use.
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The application's configuration: key/value entries read from a Java XML properties file.
 */
public class XMLConfigMapper
{
  // The configuration that the host opened last
  private static XMLConfigMapper theOpenConfig;
  // The entries of the file
  private final Properties theEntries = new Properties();
  // The folder of the configuration file
  private final String theFolder;

  /** Reads the configuration file and makes it the open one. */
  public XMLConfigMapper(String thePath) throws IOException
  {
    try (InputStream theStream = new FileInputStream(thePath))
    {
      theEntries.loadFromXML(theStream);
    }
    theFolder = new File(thePath).getAbsoluteFile().getParent();
    theOpenConfig = this;
  }

  /** @return the configuration that the host opened last */
  public static XMLConfigMapper getOpenConfig()
  {
    return theOpenConfig;
  }

  /** @return the folder of the configuration file */
  public String getFolder()
  {
    return theFolder;
  }

  /** @return the value of the key, or null when it is missing */
  public String getParameter(String theKey)
  {
    return theEntries.getProperty(theKey);
  }

  /** @return the entries whose keys start with the prefix, sorted and keyed by the rest of the key */
  public Map<String, Object> getParameterMap(String thePrefix)
  {
    Map<String, Object> theMap = new TreeMap<String, Object>();
    for (String theKey : theEntries.stringPropertyNames())
    {
      if (theKey.startsWith(thePrefix))
      {
        theMap.put(theKey.substring(thePrefix.length()), theEntries.getProperty(theKey));
      }
    }
    return theMap;
  }

  /** @return the version of the generation resources */
  public String getResourcesVersion()
  {
    return getParameter("ResourcesVersion");
  }
}
