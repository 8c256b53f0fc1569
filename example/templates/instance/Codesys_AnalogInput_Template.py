# Instance template of the AnalogInput device type.
thePlugin.writeFileHeader('<project first="%s">\n' % theDeviceType)
thePlugin.writeInstanceInfoHeader('<instances>\n')
thePlugin.writeVariableHeader('<vars>\n')
for theInstance in theInstances:
    thePlugin.writeInstanceInfo('<ai name="%s"/>' % theInstance.get('Name'))
    thePlugin.writeVariables('<real name="%(Name)s" comment="%(Description)s"/>' % dict(theInstance))
    thePlugin.writeCommissioningInfo('<in name="%(Name)s" at="%(Address)s"/>' % dict(theInstance))
thePlugin.writeVariableFooter('</vars>\n')
thePlugin.writeVariableFooter2('<!-- %d AnalogInput -->' % len(theInstances))
thePlugin.writeInstanceInfoFooter('</instances>\n')
thePlugin.writeFileFooter('</project>\n')
