package research.ch.cern.unicos.plugins.ccg;

import java.io.File;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import research.ch.cern.unicos.cpc.plugins.AInstanceGenerator;
import research.ch.cern.unicos.cpc.utilities.schneider.SchneiderPLCMemoryMapper;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.templateshandling.GenerationProcessor;
import research.ch.cern.unicos.userreport.GenerationLogWriter;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.IPLCMemoryMapper;
import research.ch.cern.unicos.utilities.WriteOutputFile;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * <p>
 * Class representing the generator for the Schneider code. It extends the
 * {@link AInstanceGenerator} from the CPC application.
 * </p>
 */
public class CodesysCodeGenerator extends AInstanceGenerator
{ 

  // Class id
  public static final String pluginId = "CodesysCodeGenerator";

  // Attribute specifying the class description
  private final String pluginDescription = "This code generation plug -in is designed for UNICOS Schneider instance generation.";

  // Attribute specifying the current class version
  private final String versionId = "1.5.0";

  /* * * * * * * * * * * * * * * * * * * * * * * * * */
  /* * * * Section for technical parameters: * * * * */
  // Path to the main templates folder for the generations
  private String templatesFolder;
  // Path to the instance templates subfolder
  private String typeTemplatesSubfolder;
  // Path to the global templates subfolder
  private String globalTemplatesSubfolder;
  // Generation processor for the chain between Unicos and Jython
  private GenerationProcessor theGenerationProcessor;
  // The xml mapper containing the Unicos Application logic
  private XMLConfigMapper theXMLConfigMapper = null;
  // The unicos project located in the UNICOS KB
  private IInstancesFacade theUnicosProject = null;
  // The output folder and the output file paths
  private String theOutputFolder;
  private String theOutputFilePath;
  private String theOutputCommFilePath;
  // BUFFERS
  /*
   * This section contains the buffers where the recipes results are being
   * stored. All the recipes results are stored in buffers, so they are written
   * out to file on a correct order
   */
  // The vector buffers
  protected Vector<String> theVectorBuffer_CommFileHeader                = new Vector<String>();
  protected Vector<String> theVectorBuffer_CommFileFooter                = new Vector<String>();
  protected Vector<String> theVectorBuffer_CommFileProgram               = new Vector<String>();
  protected Vector<String> theVectorBuffer_CommFileVariablesHeader       = new Vector<String>();
  protected Vector<String> theVectorBuffer_CommFileVariablesFooter       = new Vector<String>();
  protected Vector<String> theVectorBuffer_CommFileVariables             = new Vector<String>();
  protected Vector<String> theVectorBuffer_InstancesAndConv              = new Vector<String>();
  protected Vector<String> theVectorBuffer_IOCommissioning               = new Vector<String>();

  // The plc memory mapper used for this generation
  private IPLCMemoryMapper thePLCMemoryMapper;
  private boolean          generateCommFile;

  // Templates prefix and header/footer flags
  private String           templatesPrefix;

  private boolean          fileHeaderDumped;
  private boolean          fileFooterDumped;
  private boolean          VariableHeaderDumped;
  private boolean          VariableFooterDumped;
  private boolean          instanceInfoHeaderDumped;

  private boolean          instanceInfoFooterDumped;
  private boolean          commFileHeaderDumped         = false;
  private boolean          commFileFooterDumped         = false;
  private boolean          commVariablesHeaderDumped    = false;
  private boolean          commVariablesFooterDumped    = false;

  private String           fileHeader;
  private String           fileFooter;
  private String           VariableHeader;
  private String           VariableFooter;
  private String           instanceInfoHeader;

  private String           instanceInfoFooter;

  // Buffers intermediary writing section:
  private Vector<String>   theVectorBuffer_Instances        = new Vector<String>();
  private Vector<String>   theVectorBuffer_Variables        = new Vector<String>();
  private Vector<String>   theVectorBuffer_VariableFooter2  = new Vector<String>();

  /*
   * Constructor
   */
  public CodesysCodeGenerator()
  {
    // The processor is fetched once per generator object and reused across runs.
    theGenerationProcessor = GenerationProcessor.getInstance();
  }

  /**
   * Returns the description of the Plug-in.
   *
   * @return A string representing the description of the Plug-in.
   */
  @Override
  public String getDescription()
  {
    return pluginDescription;
  }

  /**
   * Returns the target location of the generation.
   *
   * @return The target location.
   */
  @Override
  public String getTargetLocation()
  {
    // Returns null until reconnectConfiguration has run at least once.
    return theOutputFilePath;
  }

  /**
   * Returns the Plug-in version.
   *
   * @return A string representing the version of the Plug-in.
   */
  @Override
  public String getVersionId()
  {
    return versionId;
  }

  /**
   * This function is called at each generation. It re-calculates all the file
   * paths.
   *
   * @throws Exception
   */
  protected void reconnectConfiguration() throws Exception
  {
    theXMLConfigMapper = super.getXMLConfig();
    theUnicosProject = super.getUnicosProject();

    templatesFolder = AbsolutePathBuilder.getTechnicalPathParameter(getId() + ":Templates:TemplatesFolder");
    typeTemplatesSubfolder = getPluginParameter("Templates:InstanceRulesFolder");
    globalTemplatesSubfolder = getPluginParameter("Templates:GlobalRulesFolder");

    // All three template parameters are required, and an empty string counts as missing. The check
    // runs before any output folder is touched, so a bad configuration fails the run with nothing
    // written.
    if (templatesFolder == null || templatesFolder.equals("") || typeTemplatesSubfolder == null
        || typeTemplatesSubfolder.equals("") || globalTemplatesSubfolder == null || globalTemplatesSubfolder.equals(""))
    {
      throw new GenerationException("The templates folders for the code generation are not specified!",
          "Please verify that the following plug-in parameters exist: '" + getId() + ":Templates:TemplatesFolder'"
              + ", '" + getId() + ":Templates:InstanceRulesFolder'" + getId() + ":Templates:GlobalRulesFolder'");
    }

    // Ouput parameters:
    theOutputFolder = AbsolutePathBuilder.getTechnicalPathParameter(getId() + ":OutputParameters:OutputFolder");
    File outputDir = new File(theOutputFolder);
    // check if the output dir exist. If not: creates it
    if (!outputDir.exists())
    {
      outputDir.mkdirs();
      theOutputFolder += File.separator;
    }

    // Boolean.parseBoolean gives false for null or for any text other than "true" in any case. A
    // missing parameter therefore turns the communication file off silently.
    generateCommFile = Boolean.parseBoolean(getPluginParameter("GlobalFilesToProcess:Communication"));

    // Setting of the default values
    theOutputFilePath = theOutputFolder + getPluginParameter("OutputParameters:OutputFile");
    theOutputCommFilePath = theOutputFolder + getPluginParameter("OutputParameters:OutputCommunicationFile");
    templatesPrefix = getPluginParameter("GeneralData:TemplatesPrefix");
  }

  /**
   * This method implements the genartion cycle: is called once by the
   * framework, when the plug in is activated. All the generation work must be
   * done here or further called functions.
   *
   * @throws Exception
   */
  protected void generate() throws Exception
  {
    super.initialize(true);

    // Buffers and "dumped" flags are cleared before the templates run. Without this, headers and
    // content from a previous run on the same instance would be kept, because the first header
    // written wins.
    clearBuffers();

    // reconnect the configuration filed every time the plugin is activated
    reconnectConfiguration();

    Map<String, Object> theTypeMap = this.getPluginParameterMap("UNICOSTypesToProcess");

    // A fresh mapper is built for every run from the current project, so no memory mapping carries
    // over between runs.
    thePLCMemoryMapper = new SchneiderPLCMemoryMapper(theUnicosProject);

    // Logged before any template runs, so the log records the chosen types even if generation
    // later fails.
    GenerationLogWriter.write(resourcesConfig.getResourcesVersion(), theTypeMap, thePLCMemoryMapper);

    // These percentages only report progress. They are fixed values and do not measure the work
    // actually done.
    setGenerationPercentage(45);

    try
    {
      generateRecipeBuffers();

      generateInstancesFile(theTypeMap);
      setGenerationPercentage(80);

      generateCommunicationFile();

      setGenerationPercentage(85);

      generateIOCommissioningFile();

      setGenerationPercentage(90);

      // Buffers are released once both files are written, and before the post-process template
      // runs.
      clearBuffers();

      executePostProcessTemplate();

      setGenerationPercentage(95);
    }
    catch (SecurityException | IllegalArgumentException | NullPointerException e)
    {
      // These runtime errors are only logged and do not stop the method. The errorsFound() check
      // below then decides whether results are reported.
      writeErrorInUABLog("An unexpected error occured:" + e.getMessage());
    }
    catch (InterruptedException e)
    {
      // generation interrupted at user request.
      clearInterruptGeneration();
      // An interrupted run clears the interrupt state and returns quietly, so no results are
      // reported.
      return;
    }
    catch (GenerationException e)
    {
      // GenerationException is rethrown here so the catch of Exception below does not swallow it.
      // The caller then sees the failure.
      throw e;
    }
    catch (Exception e)
    {
      // Any other failure is logged with its stack trace, and the method returns without writing
      // the mapping status or the results summary.
      writeErrorWithStackTrace("An error occured in the dialog with Jython scripts. See message below and take corrective actions.",
          e);
      return;
    }

    // The mapping status and output locations are reported only when no error was logged during
    // the run.
    if (!super.errorsFound())
    {
      ((SchneiderPLCMemoryMapper) thePLCMemoryMapper).writeMappingStatus(Level.INFO);

      writeGenerationResults(theTypeMap);
    }
  }

  /**
   * Write the generation related information on the UAB log: output file
   * locations and number of processed instances.
   *
   * @param theTypeMap      the list of processed device types
   * @throws Exception
   */
  private void writeGenerationResults(Map<String, Object> theTypeMap) throws Exception
  {
    super.writeGenerationResultsHeader();

    if (generateCommFile)
    {
      writeInfoInUABLog("Communication file generated in: " + new File(theOutputCommFilePath).getAbsolutePath() + ".");
    }

    writeInfoInUABLog("Instances file generated in: " + new File(theOutputFilePath).getAbsolutePath() + ".");

    boolean generateIOCommissioning = Boolean
        .parseBoolean(this.getPluginParameter("GlobalFilesToProcess:IOCommissioning"));
    // This flag is read again from the parameters at reporting time, so it follows the
    // configuration as it is now.
    if (generateIOCommissioning)
    {
      writeInfoInUABLog("IO Commissioning file generated in: "
          + new File(theOutputFolder + this.getPluginParameter("OutputParameters:OutputIOCommissioning"))
              .getAbsolutePath()
          + ".");
    }

    super.writeGenerationResultsInstanceNumber();
  }

  /**
   * Reset all the generation buffers to their default values.
   */
  private void clearBuffers()
  {
    // Flush buffers content
    theVectorBuffer_InstancesAndConv.clear();
    // Reset the header footer control variables
    fileHeader = "";
    fileFooter = "";
    fileHeaderDumped = false;
    fileFooterDumped = false;

    instanceInfoFooter = "";
    instanceInfoHeader = "";
    instanceInfoFooterDumped = false;
    instanceInfoHeaderDumped = false;

    VariableFooter = "";
    VariableHeader = "";
    VariableFooterDumped = false;
    VariableHeaderDumped = false;

    commFileFooterDumped = false;
    commFileHeaderDumped = false;
    commVariablesHeaderDumped = false;
    commVariablesFooterDumped = false;

    theVectorBuffer_Instances.clear();
    theVectorBuffer_Variables.clear();
    theVectorBuffer_VariableFooter2.clear();
  }

  /**
   * Retrieves the generation recipe results and write them to the instance
   * file.
   *
   * @param theTypeMap the list of unicos types to process
   * @throws GenerationException if the generation fails
   * @throws InterruptedException if the generation has been interrupted
   */
  private void generateInstancesFile(Map<String, Object> theTypeMap) throws InterruptedException, GenerationException
  {
      // With no device types selected, no instances file is written at all, not even an empty one.
      if (!areDeviceTypesSelected(theTypeMap))
      {
          writeWarningInUABLog("The instances file will not be generated (no device types selected)");
          return;
      }

    // Process the Instance templates
    theGenerationProcessor.processDeviceTypeInstanceTemplates(theTypeMap, templatesPrefix,
        templatesFolder + typeTemplatesSubfolder, theUnicosProject, this);

    StringBuilder sb = new StringBuilder();

    // The output order is fixed: file header, instance info header, instance lines, instance info
    // footer, variable header, variable lines, variable footer, second variable footer lines, file
    // footer. Any header or footer a template never wrote adds an empty string, because
    // clearBuffers sets each to "".
    sb.append(fileHeader);
    sb.append(instanceInfoHeader);
    processBuffer(theVectorBuffer_Instances, sb);
    sb.append(instanceInfoFooter);

    sb.append(VariableHeader);
    processBuffer(theVectorBuffer_Variables, sb);
    sb.append(VariableFooter);

    // The second variable footer
    processBuffer(theVectorBuffer_VariableFooter2, sb);

    sb.append(fileFooter);

    WriteOutputFile.WriteXmlFile(theOutputFilePath, sb.toString());
  }

  /**
   * Invokes the template generation for the communication file.
   */
  private void generateCommunicationFile()
  {
    if (!generateCommFile)
    {
        return;
    }
    // COMMUNICATION:
    String templatePath = templatesFolder + globalTemplatesSubfolder + templatesPrefix + "Communication_Template.py";
    theGenerationProcessor.processUnicosTemplate(templatePath, "Communication", theXMLConfigMapper);

    StringBuilder commFileString = new StringBuilder();

    // The communication file is assembled in this order: header, variables header, variables,
    // program, variables footer, footer. Templates may write these parts in any order; only this
    // sequence decides the file layout.
    processBuffer(theVectorBuffer_CommFileHeader, commFileString);

    processBuffer(theVectorBuffer_CommFileVariablesHeader, commFileString);

    processBuffer(theVectorBuffer_CommFileVariables, commFileString);

    processBuffer(theVectorBuffer_CommFileProgram, commFileString);

    processBuffer(theVectorBuffer_CommFileVariablesFooter, commFileString);

    processBuffer(theVectorBuffer_CommFileFooter, commFileString);

    WriteOutputFile.WriteXmlFile(theOutputCommFilePath, commFileString.toString());
  }

  /**
   * Empties the buffers where the recipes results are stored, so that each run starts anew.
   */
  private void generateRecipeBuffers()
  {
    theVectorBuffer_CommFileHeader.clear();
    theVectorBuffer_CommFileFooter.clear();
    theVectorBuffer_CommFileProgram.clear();
    theVectorBuffer_CommFileVariablesHeader.clear();
    theVectorBuffer_CommFileVariablesFooter.clear();
    theVectorBuffer_CommFileVariables.clear();
    theVectorBuffer_IOCommissioning.clear();
  }

  /**
   * Tells whether at least one device type is selected.
   *
   * @param theTypeMap the list of unicos types, each with "true" when selected
   * @return true when at least one device type is selected
   */
  private boolean areDeviceTypesSelected(Map<String, Object> theTypeMap)
  {
    for (Object theValue : theTypeMap.values())
    {
      if (Boolean.parseBoolean(String.valueOf(theValue)))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds an XML comment naming the plug-in and its version to the buffer.
   *
   * @param theBuffer the buffer
   */
  private void insertComment(Vector<String> theBuffer)
  {
    theBuffer.add("<!-- Generated by " + pluginId + " " + versionId + " -->");
  }

  /**
   * Appends the buffer entries in order, each on its own line.
   *
   * @param theBuffer        the buffer
   * @param theStringBuilder where the entries are appended
   */
  private void processBuffer(Vector<String> theBuffer, StringBuilder theStringBuilder)
  {
    for (String theEntry : theBuffer)
    {
      theStringBuilder.append(theEntry).append(System.lineSeparator());
    }
  }

  /**
   * Writes the IO commissioning file, when it is selected.
   */
  private void generateIOCommissioningFile()
  {
    if (!Boolean.parseBoolean(getPluginParameter("GlobalFilesToProcess:IOCommissioning")))
    {
      return;
    }
    StringBuilder theIOCommissioningString = new StringBuilder();
    processBuffer(theVectorBuffer_IOCommissioning, theIOCommissioningString);
    WriteOutputFile.WriteXmlFile(theOutputFolder + getPluginParameter("OutputParameters:OutputIOCommissioning"),
        theIOCommissioningString.toString());
  }

  /**
   * Invokes the post-process template.
   */
  private void executePostProcessTemplate()
  {
    String templatePath = templatesFolder + globalTemplatesSubfolder + templatesPrefix + "PostProcess_Template.py";
    theGenerationProcessor.processUnicosTemplate(templatePath, "PostProcess", theXMLConfigMapper);
  }

  /**
   *This function gives the Plugin IDs.
   *
   *@return A string representing the ID of the Plugin.
   */
  @Override
  public String getId()
  {
    return pluginId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeVariableHeader(String text)
  {
    // Only the first call after clearBuffers is kept, and later calls are ignored. The same
    // first-write-wins rule applies to every header and footer setter below.
    if (false == VariableHeaderDumped)
    {
      VariableHeader = text;
      VariableHeaderDumped = true;
    }
  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeVariableFooter(String text)
  {
    if (false == VariableFooterDumped)
    {
      VariableFooter = text;
      VariableFooterDumped = true;
    }

  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeFileHeader(String text)
  {
    if (false == fileHeaderDumped)
    {
      fileHeader = text;
      fileHeaderDumped = true;
    }
  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeInstanceInfoFooter(String text)
  {
    if (false == instanceInfoFooterDumped)
    {
      instanceInfoFooter = text;
      instanceInfoFooterDumped = true;
    }
  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeInstanceInfoHeader(String text)
  {

    if (false == instanceInfoHeaderDumped)
    {
      instanceInfoHeader = text;
      instanceInfoHeaderDumped = true;
    }
  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeFileFooter(String text)
  {
    if (false == fileFooterDumped)
    {
      fileFooter = text;
      fileFooterDumped = true;
    }
  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeInstanceInfo(String text)
  {
    // Every call appends, so instance lines appear in the order the templates emit them, with no
    // limit and duplicates kept.
    theVectorBuffer_Instances.add(text);
  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeVariables(String text)
  {
    theVectorBuffer_Variables.add(text);
  }

  /**
   * {@inheritDoc}
  * */
  @Override
  public void writeVariableFooter2(String text)
  {
    // Unlike the single variable footer, the second footer collects every call, in call order.
    theVectorBuffer_VariableFooter2.add(text);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeCommissioningInfo(String theText)
  {
    insertComment(theVectorBuffer_IOCommissioning);
    theVectorBuffer_IOCommissioning.add(theText);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeCommFileHeader(String theText)
  {
    if (!commFileHeaderDumped)
    {
      // Only the first communication header of a run is kept, and the inserted comment follows
      // that header text.
      theVectorBuffer_CommFileHeader.add(theText);
      insertComment(theVectorBuffer_CommFileHeader);
      commFileHeaderDumped = true;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeCommVariablesHeader(String theText)
  {
    if (!commVariablesHeaderDumped)
    {
      theVectorBuffer_CommFileVariablesHeader.add(theText);
      insertComment(theVectorBuffer_CommFileVariablesHeader);
      commVariablesHeaderDumped = true;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeCommVariablesFooter(String theText)
  {
    if (!commVariablesFooterDumped)
    {
      theVectorBuffer_CommFileVariablesFooter.add(theText);
      insertComment(theVectorBuffer_CommFileVariablesFooter);
      commVariablesFooterDumped = true;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeCommFileFooter(String theText)
  {
    if (!commFileFooterDumped)
    {
      theVectorBuffer_CommFileFooter.add(theText);
      insertComment(theVectorBuffer_CommFileFooter);
      commFileFooterDumped = true;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeCommFileProgram(String theText)
  {
    // A comment is inserted before each program chunk, so every call adds two entries.
    insertComment(theVectorBuffer_CommFileProgram);
    theVectorBuffer_CommFileProgram.add(theText);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeCommFileVariables(String theText)
  {
    insertComment(theVectorBuffer_CommFileVariables);
    theVectorBuffer_CommFileVariables.add(theText);
  }

  /**
   * Return the PLCMemoryMapper used for the generation.
   *
   * @return the PLCMemoryMapper used for the generation
   */
  public IPLCMemoryMapper getPLCMemoryMapper()
  {
    // Returns null until generate() has created the mapper. Each later run replaces it.
    return thePLCMemoryMapper;
  }
}
