/*
 * Stand-in for the JDK's Windows look and feel, which only Windows builds of the JDK hold.
 * It is the cross-platform look and feel under the Windows name, so that ThemeManager compiles
 * and runs on any platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Unlike the JDK class, this one reports itself supported on every platform and is named Metal.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel
{
}
