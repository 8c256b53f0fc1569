# Global template: runs once the files are written.
print('Post-process: instances file in %s' % thePlugin.getTargetLocation())
