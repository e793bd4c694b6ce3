package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Identity;

/**
 * 
 * Wrapper class for a skeletal version of Palette.  This is used when a PaletteException is thrown.  In the
 * PaletteException, there is a cache of PaletteErrorItems that represents all the palette items that had failed.
 * 
 */

public class PaletteErrorItem extends Identity {

	/*
	 * Since this is contained within the PaletteException, no methods are needed for this class, as this class
	 * does not need to be directly constructed/altered.
	 */	
	
}
