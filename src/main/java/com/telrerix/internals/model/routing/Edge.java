/*
 * Holds one directed, weighted edge from one TrailJunction to another, plus a label; the getters
 * give path searches the endpoints and the weight.
 */
package com.telrerix.internals.model.routing;

public class Edge {
	
    private final String label; // an identifier
	private final TrailJunction from;
    private final TrailJunction to;
    private final double weight; 

    public Edge(String label, TrailJunction from, TrailJunction to, double weight) { 
    	
        this.label  = label;
        this.from   = from;
        this.to     = to;
        this.weight = weight;
    }

    public TrailJunction getTo() {
        return to;
    }
    
    public double getWeight() { 
        return weight; 
    }

	public TrailJunction getFrom() {
		return from;
	}
	
    @Override
    public String toString() {
        // Prints both endpoints, separated by a space, through their own toString; the label and
        // the weight are left out.
        return from + " " + to;
    }
    
}
