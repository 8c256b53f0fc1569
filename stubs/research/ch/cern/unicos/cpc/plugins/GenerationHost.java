// Stand-in for the host framework, which is not to be had: the host's part of a start and no more.
package research.ch.cern.unicos.cpc.plugins;

import java.io.IOException;

import research.ch.cern.unicos.plugins.ccg.CodesysCodeGenerator;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Opens an application and runs the generator plug-in on it.
 */
public class GenerationHost
{
  /** Opens the configuration and the specification, and creates the generator on them. */
  public static AInstanceGenerator open(String theConfigFile, String theSpecFile) throws IOException
  {
    new XMLConfigMapper(theConfigFile);
    AInstanceGenerator theGenerator = new CodesysCodeGenerator();
    theGenerator.theProject = IInstancesFacade.read(theSpecFile);
    return theGenerator;
  }

  /** Starts the generator on an application: args are the configuration and the specification files. */
  public static void main(String[] args) throws IOException
  {
    AInstanceGenerator theGenerator = open(args[0], args[1]);
    System.out.println(theGenerator.getId() + " " + theGenerator.getVersionId() + ": " + theGenerator.getDescription());
    boolean theSuccess = false;
    try
    {
      theGenerator.generate();
      theSuccess = !theGenerator.errorsFound();
    }
    catch (GenerationException e)
    {
      AInstanceGenerator.log("ERROR", e.getMessage() + " " + e.getAction());
    }
    catch (Exception e)
    {
      AInstanceGenerator.log("ERROR", String.valueOf(e));
    }
    System.out.println("Target location: " + theGenerator.getTargetLocation());
    System.exit(theSuccess ? 0 : 1);
  }
}
