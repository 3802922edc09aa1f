/*
 * Represents a graph node at a TrailPoint, with a name and a list of the model package's
 * TrailJunction objects. Ordering follows the point's index, while hashing uses only the name.
 */
package com.telrerix.internals.model.routing;

import com.telrerix.internals.model.TrailPoint;

import java.util.List;

/**
 * A graph node at a trail point (endpoint, intersection or ... )
 */
public class TrailJunction implements Comparable<TrailJunction> {	
	
	private final String  name;
	private TrailPoint 	  point;
	private List<com.telrerix.internals.model.TrailJunction> trails;
	
    public TrailJunction(String name, TrailPoint point, List<com.telrerix.internals.model.TrailJunction> trails) {
        this.name   = name; 
        this.point  = point;
        this.trails = trails;
    }

    @Override
    public int compareTo(TrailJunction other) {
    	// Returns only -1, 0 or 1, taken from the sign of the index difference; for example,
    	// indices 7 and 3 give 7 - 3 = 4 > 0, so the result is 1.
    	if ((point.getPointIndex() - other.point.getPointIndex()) > 0) {
    		return 1;
    	} else if ((point.getPointIndex() - other.point.getPointIndex()) < 0) {
    		return -1;
    	} else {
    		return 0;
    	}
    }

	public String getName() {
		return name;
	}
	
	public List<com.telrerix.internals.model.TrailJunction> getTrails() {
		return trails; 
	}
	
	public TrailPoint getPoint() {
		return point; 
	}

	@Override
	public int hashCode() {
		// The hash depends on the name alone: 31 * 1 + name.hashCode(), or just 31 when the name
		// is null.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		// Each trail entry goes on its own line after the prefix; a null or empty list gives the
		// prefix followed by none.
		String s = "Trail Junctions: ";
		List<com.telrerix.internals.model.TrailJunction> junctions = getTrails();
		if (junctions == null || getTrails().size() < 1) {
			return s + "none";
		} else {
			// iterate over each trailJunction
			for (int i = 0; i < (getTrails().size()); i++) {
				com.telrerix.internals.model.TrailJunction tj = getTrails().get(i);
				s = s + tj.toString() + "\n"; 
			}
			return s;
		}
	}
}
