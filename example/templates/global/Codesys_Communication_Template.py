# Global template: the communication file. The parts may be written in any order.
thePlugin.writeCommFileFooter('</comm>')
thePlugin.writeCommVariablesFooter('</vars>')
thePlugin.writeCommFileHeader('<comm>')
thePlugin.writeCommVariablesHeader('<vars>')
for theType in thePlugin.getPluginParameterMap('UNICOSTypesToProcess').keySet():
    for theInstance in theUnicosProject.getDeviceTypeInstances(theType):
        thePlugin.writeCommFileVariables('<var name="%s"/>' % theInstance.get('Name'))
thePlugin.writeCommFileProgram('<program/>')
