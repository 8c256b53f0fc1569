// Stand-in for the host framework, which is not to be had: only what the plug-in, the other
// stand-ins and the host use. The log goes to standard output, one message a line, led by its level.
package research.ch.cern.unicos.cpc.plugins;

import java.util.Map;

import research.ch.cern.unicos.templateshandling.GenerationProcessor;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * The base class of the instance generator plug-ins.
 */
public abstract class AInstanceGenerator
{
  // The resources configuration of the application
  protected XMLConfigMapper resourcesConfig;
  // The device instances of the specification, handed in by the host
  IInstancesFacade theProject;
  // Whether an error was logged in this run
  private boolean theErrorsFound;

  /** @return the plug-in id, the first part of its configuration keys */
  public abstract String getId();

  /** @return the plug-in description */
  public abstract String getDescription();

  /** @return the plug-in version */
  public abstract String getVersionId();

  /** @return the main output file of the generation */
  public abstract String getTargetLocation();

  /** Runs a generation. */
  protected abstract void generate() throws Exception;

  /** @param text the variable header */
  public abstract void writeVariableHeader(String text);

  /** @param text the variable footer */
  public abstract void writeVariableFooter(String text);

  /** @param text a second variable footer line */
  public abstract void writeVariableFooter2(String text);

  /** @param text the file header */
  public abstract void writeFileHeader(String text);

  /** @param text the file footer */
  public abstract void writeFileFooter(String text);

  /** @param text the instance info header */
  public abstract void writeInstanceInfoHeader(String text);

  /** @param text the instance info footer */
  public abstract void writeInstanceInfoFooter(String text);

  /** @param text an instance line */
  public abstract void writeInstanceInfo(String text);

  /** @param text a variable line */
  public abstract void writeVariables(String text);

  /** @param theText an IO commissioning line */
  public abstract void writeCommissioningInfo(String theText);

  /** @param theText the communication file header */
  public abstract void writeCommFileHeader(String theText);

  /** @param theText the communication variables header */
  public abstract void writeCommVariablesHeader(String theText);

  /** @param theText the communication variables footer */
  public abstract void writeCommVariablesFooter(String theText);

  /** @param theText the communication file footer */
  public abstract void writeCommFileFooter(String theText);

  /** @param theText a communication program part */
  public abstract void writeCommFileProgram(String theText);

  /** @param theText a communication variables part */
  public abstract void writeCommFileVariables(String theText);

  /** Writes one message to the log, led by its level. */
  public static void log(String theLevel, String theText)
  {
    System.out.println(theLevel + ": " + theText);
  }

  /** Starts a run: clears the error state and makes this the generator that templates see. */
  protected void initialize(boolean theReset)
  {
    theErrorsFound = false;
    resourcesConfig = getXMLConfig();
    GenerationProcessor.getInstance().startRun(this);
  }

  /** @return the application's configuration */
  public XMLConfigMapper getXMLConfig()
  {
    return XMLConfigMapper.getOpenConfig();
  }

  /** @return the device instances of the specification */
  public IInstancesFacade getUnicosProject()
  {
    return theProject;
  }

  /** @return the parameter getId() + ":" + theName, or null when it is missing */
  public String getPluginParameter(String theName)
  {
    return getXMLConfig().getParameter(getId() + ":" + theName);
  }

  /** @return the entries under getId() + ":" + theName + ":", keyed by the rest of the key */
  public Map<String, Object> getPluginParameterMap(String theName)
  {
    return getXMLConfig().getParameterMap(getId() + ":" + theName + ":");
  }

  /** Shows the progress of the generation: this host has no progress bar. */
  protected void setGenerationPercentage(int thePercentage)
  {
  }

  /** Logs an information. */
  public void writeInfoInUABLog(String theText)
  {
    log("INFO", theText);
  }

  /** Logs a warning. */
  public void writeWarningInUABLog(String theText)
  {
    log("WARNING", theText);
  }

  /** Logs an error, which marks the run. */
  public void writeErrorInUABLog(String theText)
  {
    theErrorsFound = true;
    log("ERROR", theText);
  }

  /** Logs an error with its cause, which marks the run. */
  public void writeErrorWithStackTrace(String theText, Exception theCause)
  {
    writeErrorInUABLog(theText + " " + theCause);
    theCause.printStackTrace(System.out);
  }

  /** @return whether an error was logged in this run */
  protected boolean errorsFound()
  {
    return theErrorsFound;
  }

  /** Clears the request to stop the generation. */
  protected void clearInterruptGeneration()
  {
    Thread.interrupted();
  }

  /** Logs the header of the generation results. */
  protected void writeGenerationResultsHeader()
  {
    log("INFO", "Generation results of " + getId() + " " + getVersionId() + ":");
  }

  /** Logs the number of instances handed to templates in this run. */
  protected void writeGenerationResultsInstanceNumber()
  {
    log("INFO", GenerationProcessor.getInstance().getInstanceNumber() + " instances processed.");
  }
}
