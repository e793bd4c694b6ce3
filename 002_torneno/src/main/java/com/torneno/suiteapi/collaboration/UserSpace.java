package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.LocalId;

/**
 * The <code>UserSpace</code> object describes a collaboration members
 * allocated storage space. A user's total storage allocation is
 * returned with the UserSpace object. Both the amount of used and amount of free
 * space in megabytes and as a percentage is returned.
 */
@Deprecated
public class UserSpace implements LocalId, Cloneable
{

	private Long Id;
	private Long MegaBytesUsed;
	private Long MegaBytesFree;
	private Double megaBytesAvailable;
	private Double PercentAvailable;
	private Double RoundedPercentAvailable;
	private long free_space;
	
	public Long getMegaBytesUsed() {
		return MegaBytesUsed;
	}

	public Long getMegaBytesFree() {
		return MegaBytesFree;
	}

	public Double getMegaBytesAvailable() {
	    return megaBytesAvailable;
	}

	/**
	 * Free space is available truncated to a whole number minus used; for example, 1024.7 and 300
	 * give 724. setMegaBytesUsed must run first, or unboxing null throws.
	 */
	public void setMegaBytesAvailable(Double megaBytesAvailable) {
	    this.megaBytesAvailable = megaBytesAvailable;
        this.free_space = megaBytesAvailable.longValue() - this.MegaBytesUsed;
        MegaBytesFree = new Long(this.free_space);
	}

	public Double getPercentAvailable() {
		return PercentAvailable;
	}

	public Double getRoundedPercentAvailable() {
		return RoundedPercentAvailable;
	}

	/**
	 * This setter does not recompute MegaBytesFree.
	 */
	public void setMegaBytesUsed(Long megaBytesUsed) {
		MegaBytesUsed = megaBytesUsed;
	}

	/**
	 * The fraction is dropped before rounding: 47.8 gives 50.0, and 44.9 gives 40.0.
	 */
	public void setPercentAvailable(Double percentAvailable) {
			PercentAvailable = percentAvailable;
			// rounds to the nearest multiple of ten
			RoundedPercentAvailable = new Double(10*Math.round(PercentAvailable.intValue()/10.0));
	}

	public Long getId() {
		return Id;
	}

	public void setId(Long id) {
		Id = id;
	}
    
	public Object clone() throws CloneNotSupportedException {
	    return super.clone();
	}

}
