# Instance template of the OnOff device type: the headers and footers count only when it runs first.
thePlugin.writeFileFooter('</project>\n')
thePlugin.writeFileHeader('<project first="%s">\n' % theDeviceType)
thePlugin.writeInstanceInfoHeader('<instances>\n')
thePlugin.writeInstanceInfoFooter('</instances>\n')
thePlugin.writeVariableHeader('<vars>\n')
thePlugin.writeVariableFooter('</vars>\n')
thePlugin.writeVariableFooter2('<!-- %d OnOff -->' % len(theInstances))
for theInstance in theInstances:
    theName = theInstance.get('Name')
    thePlugin.writeInstanceInfo('<onoff name="%s"/>' % theName)
    thePlugin.writeVariables('<bool name="%s" comment="%s"/>' % (theName, theInstance.get('Description')))
    thePlugin.writeCommissioningInfo('<out name="%s" at="%s"/>' % (theName, theInstance.get('Address')))
