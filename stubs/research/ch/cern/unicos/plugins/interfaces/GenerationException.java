// Stand-in for the host framework, which is not to be had: only what the plug-in and the host use.
package research.ch.cern.unicos.plugins.interfaces;

/**
 * A generation failure, with the action that the user should take.
 */
public class GenerationException extends Exception
{
  // The corrective action shown to the user
  private final String theAction;

  /** A failure: what went wrong and what the user should do about it. */
  public GenerationException(String theMessage, String action)
  {
    super(theMessage);
    theAction = action;
  }

  /** @return the corrective action shown to the user */
  public String getAction()
  {
    return theAction;
  }
}
