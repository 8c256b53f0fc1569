// Stand-in for the host framework, which is not to be had: only what the plug-in and the host use.
// The templates run in the real Jython.
package research.ch.cern.unicos.templateshandling;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.python.util.PythonInterpreter;

import research.ch.cern.unicos.cpc.plugins.AInstanceGenerator;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Runs the Jython templates of a generation.
 */
public class GenerationProcessor
{
  // The one processor of the process
  private static final GenerationProcessor theInstance = new GenerationProcessor();
  // The generator now running
  private AInstanceGenerator thePlugin;
  // The instances handed to templates in the run
  private int theInstanceNumber;

  /** @return the one processor of the process */
  public static GenerationProcessor getInstance()
  {
    return theInstance;
  }

  /** Starts a run of the generator that templates see as thePlugin, with no instances counted. */
  public void startRun(AInstanceGenerator theGenerator)
  {
    thePlugin = theGenerator;
    theInstanceNumber = 0;
  }

  /** @return the instances handed to templates in the run */
  public int getInstanceNumber()
  {
    return theInstanceNumber;
  }

  /**
   * Runs folder + prefix + type + "_Template.py" for each type whose value is true, in the order
   * of the type names, with theDeviceType and theInstances bound too.
   *
   * @throws InterruptedException if the generation has been interrupted
   * @throws GenerationException  if a template is missing
   */
  public void processDeviceTypeInstanceTemplates(Map<String, Object> theTypes, String thePrefix, String theFolder,
      IInstancesFacade theProject, AInstanceGenerator theGenerator) throws InterruptedException, GenerationException
  {
    for (Map.Entry<String, Object> theType : new TreeMap<String, Object>(theTypes).entrySet())
    {
      if (Thread.currentThread().isInterrupted())
      {
        throw new InterruptedException("The generation has been interrupted.");
      }
      if (!Boolean.parseBoolean(String.valueOf(theType.getValue())))
      {
        continue;
      }
      String theTemplate = theFolder + thePrefix + theType.getKey() + "_Template.py";
      if (!new File(theTemplate).isFile())
      {
        throw new GenerationException("The template " + theTemplate + " does not exist.",
            "Please add it or deselect the device type " + theType.getKey() + ".");
      }
      List<Map<String, String>> theInstances = theProject.getDeviceTypeInstances(theType.getKey());
      theInstanceNumber += theInstances.size();
      run(theTemplate, theGenerator.getXMLConfig(), theProject, Map.of("theDeviceType", theType.getKey(), "theInstances", theInstances));
    }
  }

  /** Runs one template. */
  public void processUnicosTemplate(String theTemplatePath, String theTemplateName, XMLConfigMapper theConfig)
  {
    run(theTemplatePath, theConfig, thePlugin.getUnicosProject(), Map.of());
  }

  /** Runs a template in a fresh interpreter printing to the log, with the generation's names bound. */
  private void run(String theTemplatePath, XMLConfigMapper theConfig, IInstancesFacade theProject, Map<String, Object> theNames)
  {
    try (PythonInterpreter theInterpreter = new PythonInterpreter())
    {
      theInterpreter.setOut(System.out);
      theInterpreter.set("thePlugin", thePlugin);
      theInterpreter.set("theXMLConfig", theConfig);
      theInterpreter.set("theUnicosProject", theProject);
      theNames.forEach(theInterpreter::set);
      theInterpreter.execfile(theTemplatePath);
    }
  }
}
