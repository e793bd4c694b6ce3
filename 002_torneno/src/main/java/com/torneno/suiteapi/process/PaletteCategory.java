package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.XMLable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the palette category used for structuring the Process Modeler palette in
 * Application Manager.  This contains a list of Palette IDs as well as 
 * a list of sub-categories.  Each category also has an associated parent ID, if the category has
 * a parent.
 *
 */
public class PaletteCategory extends Identity implements XMLable 
{
	
	/**
	 * Sub-categories are kept as the array the caller passed, while palettes are held in a list so
	 * that removePalettes can shrink them in place.
	 */
	private PaletteCategory[] subCategories;
	private List<Palette> palettes;
	private Long parent;
	/**
	 * New categories start enabled. The copy constructor carries this flag over.
	 */
	private boolean enabled = true;

	public PaletteCategory(){}
	/**
	 * Palettes are deep-copied through the Palette copy constructor. The sub-category array is
	 * new, but it holds the same PaletteCategory objects, so a change to a sub-category is seen
	 * through both copies.
	 */
	public PaletteCategory(PaletteCategory pc){
		setName(pc.getName());
		setId(pc.getId());
		this.enabled = pc.isEnabled();
		this.parent = pc.getParent();
		if ( pc.getPalettes() != null ) {
			 this.palettes = new ArrayList<Palette>(pc.getPalettes().length);
			 for ( Palette p: pc.getPalettes() ) {
				 this.palettes.add(new Palette(p));
			 }
		}
		if ( pc.getSubCategories() != null ) {
			 this.subCategories = Arrays.copyOf(pc.getSubCategories(), pc.getSubCategories().length);
		} 
	}
	
	/**
	 * This is used by the Palette Category Authoring View to dynamically populate the category tree with all
	 * enabled palette categories. 
	 *
	 */
	public static class AllCategories extends Identity {}
			
	public static class Descriptor extends Identity
	{
		private String _description = null;
		private int _numChildren = 0;
		private int _numPalettes = 0;

		public String getDescription()
		{
			return _description;
		}

		public void setDescription( String description_ )
		{
			_description = description_;
		}

		public int getNumChildren()
		{
			return _numChildren;
		}

		public void setNumChildren( int i_ )
		{
			_numChildren = i_;
		}

		public int getNumPalettes()
		{
			return _numPalettes;
		}

		public void setNumPalettes( int i_ )
		{
			_numPalettes = i_;
		}

		public void toXML(StringBuffer buffer_ )
		{
		}
	}

	/**
	 * Determines whether or not this palette category is enabled or not.  Categories that are not enabled
	 * are not shown within the process modeler palette.  If a category is not enabled, all its sub-categories
	 * are also not enabled, and hence removed from the list as well.
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Sets whether the category is enabled.
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns the parent of this palette category.  null will be returned if this category has no parent.
	 * 
	 * @return
	 */
	public Long getParent() {
		return this.parent;
	}

	/**
	 * Sets the parent of this palette category.  If the parent is set to null, this category is at the
	 * root level.
	 * 
	 * @param parent_
	 */
	public void setParent(Long parent_) {
		this.parent = parent_;
	}
	
	
	/**
	 * Returns a list of Palettes associated with the palette category.  The palletes returned contains
	 * a list of ActivityClass IDs.  Note that the palettes can be linked to AeDefinitions as well. In this
	 * case, what is displayed on the Process Modeler Palette is actually the corresponding AeDefinition and
	 * any sub-processes that it calls.
	 * 
	 * @return array of Palettes.
	 */
	public Palette[] getPalettes() {
		// Null here means the palettes were never set or were set to null, which is distinct from
		// an empty array. Callers get a fresh array, so changing it does not touch the stored
		// list.
		if(this.palettes == null) {
			return null;
		}
		return this.palettes.toArray(new Palette[palettes.size()]);
	}
	
	/**
	 * This sets the palettes associated with the palette category.
	 * 
	 * @param pt_
	 */
	public void setPalettes(Palette[] pt_) {
		if(pt_ == null) {
			this.palettes = null;
		}
		else {
			// The array is copied into an ArrayList because Arrays.asList is fixed-size and backed
			// by the caller's array. Without the copy, removeAll would throw
			// UnsupportedOperationException and later writes to the caller's array would leak in.
			this.palettes = new ArrayList<Palette>(Arrays.asList(pt_));
		}
	}
	
	/**
	 * This removes palettes from a palette category.
	 * 
	 * @param pt_ the palettes to remove from the category.
	 */
	public void removePalettes(List<Palette> pt_) {
		// With no palettes set there is nothing to remove. Otherwise matching uses Palette.equals,
		// and a null argument makes removeAll throw NullPointerException.
		if(this.palettes == null) {
			return;
		}
		else {
			this.palettes.removeAll(pt_);
		}
	}

	/**
	 * This returns an array of sub-categories associated with this palette category.
	 * 
	 * @return array of sub-categories of this palette category.
	 */
	public PaletteCategory[] getSubCategories() {
		return this.subCategories;
	}
	
	/**
	 * This sets an array of sub-categories under this palette category.
	 * 
	 * @param pc_ paletteCategory to set under this category.
	 */
	public void setSubCategories(PaletteCategory[] pc_) {
		// The array is stored by reference, so later writes to it by the caller show up here.
		this.subCategories = pc_;
	}
	
	public String toXML(){
		StringBuilder sb = new StringBuilder();
		toXML( sb );
		return sb.toString();
	}
	public void toXML(StringBuilder buffer_){
	}

	public void toXML(StringBuffer buffer_) {
	}
}
