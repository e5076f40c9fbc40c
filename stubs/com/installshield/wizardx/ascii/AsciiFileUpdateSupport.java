// Stand-in for the installer wizard host: marks a bean that updates text files through ModifyFile.
package com.installshield.wizardx.ascii;

public interface AsciiFileUpdateSupport
{
}
