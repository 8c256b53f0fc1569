// Stand-in for the host framework, which is not to be had: only what the plug-in uses.
package research.ch.cern.unicos.utilities;

/**
 * Maps the device instances to PLC memory.
 */
public interface IPLCMemoryMapper
{
}
