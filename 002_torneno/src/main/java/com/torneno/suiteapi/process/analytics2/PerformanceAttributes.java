/*
 * Serializable record of one timed step of a report run: its name, type, resource, time, rows
 * affected and description, plus a sub order and a main order. getCompositeOrder pairs the two
 * orders into a comparable, printable key. The deprecated Master accessors read and write the same
 * field as the Main accessors.
 */
package com.torneno.suiteapi.process.analytics2;

import java.io.Serializable;

public class PerformanceAttributes implements Serializable
{
	private static final long serialVersionUID = 1L;
    
	private String _name;
	private String _type;
	private String _resource;
	private double _time;
	private int _rowsAffected;
	private String _description;
	private int _order;
	private int _mainOrder;
    
    public String getName()
    {
        return _name;
    }
    
    public void setName(String name_)
    {
        _name = name_;
    }
    
    public String getType()
    {
        return _type;
    }
    
    public void setType(String type_)
    {
        _type = type_;
    }
    
    public String getResource() {
		return _resource;
	}

	public void setResource(String resource) {
		this._resource = resource;
	}

	public double getTime()
    {
        return _time;
    }
    
    public void setTime(double time_)
    {
        _time = time_;
    }
    
    public int getRowsAffected()
    {
        return _rowsAffected;
    }
    
    public void setRowsAffected(int rowsAffected_)
    {
        _rowsAffected = rowsAffected_;
    }
    
    public String getDescription()
    {
        return _description;
    }
    
    public void setDescription(String description_)
    {
        _description = description_;
    }
    
    public int getOrder()
    {
        return _order;
    }
    
    public void setOrder(int order_)
    {
        _order = order_;
    }
    
    @Deprecated
    public int getMasterOrder()
    {
        return _mainOrder;
    }
    
    public int getMainOrder()
    {
        return _mainOrder;
    }

    @Deprecated
    public void setMasterOrder(int mainOrder_)
    {
      _mainOrder = mainOrder_;
    }

    public void setMainOrder(int mainOrder_)
    {
      _mainOrder = mainOrder_;
    }

    /**
     * Output opens with two tabs and ends with a newline so that entries indent and break one per
     * line inside PerformanceMetrics.toString.
     */
    public String toString() {
		return "\t\tPerformanceAttributes{" +
				"_name='" + _name + '\'' +
				", _type='" + _type + '\'' +
				", _resource='" + _resource + '\'' +
				", _time=" + _time +
				", _rowsAffected=" + _rowsAffected +
				", _description='" + _description + '\'' +
				", _order=" + _order +
				", _mainOrder=" + _mainOrder +
				"}\n";
	}

	public CompositeOrder getCompositeOrder(){
		return new CompositeOrder(_mainOrder, _order);
	}

	/**
	 * This is an inner, non-static class, so each key stays tied to the PerformanceAttributes
	 * instance that created it.
	 */
	final class CompositeOrder implements Comparable<CompositeOrder> {
		final int mainOrder;
		final int order;

		private CompositeOrder(int mainOrder, int order) {
			this.mainOrder = mainOrder;
			this.order = order;
		}

		/**
		 * This reads the enclosing object's current _mainOrder and _order, not this key's copies.
		 * For example, main 2 and order 5 gives 2.05. An order of 100 or more carries into the
		 * main part, so (2,100) gives 3.0, the same as (3,0).
		 */
		private double getRawValue() {
			return _mainOrder + (((double)_order)/100);
		}

		@Override
		public int compareTo(CompositeOrder o) {
			// A null key sorts before any real key.
			if (null == o){
				return 1;
			}

			double rv1 = getRawValue();
			double rv2 = o.getRawValue();

			return (rv1 == rv2) ? 0 : ((rv1 < rv2) ? -1 : 1);
		}

		@Override
		public String toString() {
			// An order below 1 prints only the main order, for example "4". Otherwise the order is
			// zero-padded to two digits, so (4,7) prints "4 - 07".
			if (1 > order){
				return String.format("%1$d", mainOrder);
			}
			else {
				return String.format("%1$d - %2$02d", mainOrder, order);
			}
		}
	}
}
