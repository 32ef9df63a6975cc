/*
 * Stand-in for Oyoaha's Swing look and feel (served by no registry), written from Manager's calls:
 * a plain Swing look and feel on Metal. A theme file is taken but not drawn, since the stand-in
 * renders nothing of its own.
 */
package com.oyoaha.swing.plaf.oyoaha;

import java.io.File;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class OyoahaLookAndFeel extends MetalLookAndFeel
{
	File theme;

	public void setOyoahaTheme(File file)
	{
		theme = file;
	}
}
