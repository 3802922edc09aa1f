package com.telrerix.internals.model.routing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Dijkstra's shortest path algorithm over a Graph
public class ShortestPathFinder {
	
    // Vertices whose shortest distance from the source is final (the subset S).
    private Set<TrailJunction> settled;
    // Set of vertices not yet incorporated in S.
    private Set<TrailJunction> frontier;
    // Use to recreate the path between any two given nodes.
    private Map<TrailJunction, TrailJunction> previous;
    // The distance from the source vertex to the destination vertex.
    private Map<TrailJunction, Double> distances; 
    
    private final List<TrailJunction> nodes;
    private final List<Edge> edges;
    
    public ShortestPathFinder(Graph graph) { 
    	// create a copy of the array so that we can operate on this array
        this.nodes = new ArrayList<TrailJunction>(graph.getNodes());
        this.edges = new ArrayList<Edge>(graph.getEdges());
    }

    /**
     * Lowers the known distance of each unsettled successor of node when going through node is
     * shorter, records node as its predecessor and puts it on the frontier.
     */
    private void relaxEdges(TrailJunction node) {
    	List<TrailJunction> nodes = unsettledNeighbors(node);
    	for (TrailJunction target: nodes) {
    		// An unreached target reads as Integer.MAX_VALUE, so any finite path through node
    		// beats it.
    		if (distanceTo(target) > distanceTo(node) + edgeWeight(node, target)) {
    			distances.put(target, distanceTo(node) + edgeWeight(node, target));
                previous.put(target, node);
                frontier.add(target);
    		}
    	}
    }

    /**
     * Linear scan over all edges; with parallel edges from node to target, the first one in list
     * order wins, not the cheapest.
     */
    private double edgeWeight(TrailJunction node, TrailJunction target) {
    	for (Edge edge : edges) {
    		if (edge.getFrom().equals(node) && edge.getTo().equals(target)) {
    			return edge.getWeight();
    		}
    	}
    	// Only reached when no edge runs from node to target, which relaxEdges never asks for
    	// because its targets come from the same edge list.
    	throw new RuntimeException("Should not happen");
    }

    /**
     * Returns the frontier node with the smallest known distance; ties go to whichever the set
     * yields first, and an empty set gives null.
     */
    private TrailJunction closestNode(Set<TrailJunction> nodes) {
    	TrailJunction target = null;
    	for (TrailJunction n : nodes) {
    		if (target == null) { 
    			target = n;
    		} else {
    			if (distanceTo(n) < distanceTo(target)) {
    				target = n;
    			}
    		}
    	}
    	return target;
    }

    /**
     * Follows edges in their stored direction only, so a two-way trail needs an edge each way.
     */
    private List<TrailJunction> unsettledNeighbors(TrailJunction node) {
    	List<TrailJunction> neighbors = new ArrayList<>();
    	for (Edge edge : edges) {
    		if (edge.getFrom().equals(node) && !isSettled(edge.getTo())) {
    			neighbors.add(edge.getTo());
    		}
    	}
    	return neighbors;
    }

    private double distanceTo(TrailJunction destination) {
        Double d = distances.get(destination);
        if (d == null) {
            return Integer.MAX_VALUE;
        } else {
            return d;
        }
    }

    private boolean isSettled(TrailJunction trailJunction) {
        return settled.contains(trailJunction);
    }
    
    /**
     * Recomputes all shortest distances and predecessors from source, discarding any earlier run;
     * getPath answers only for the latest source.
     */
    public void findShortestPaths(TrailJunction source) {
    	
        settled   = new HashSet<TrailJunction>();
        frontier  = new HashSet<TrailJunction>();
        distances = new HashMap<TrailJunction, Double>();
        previous  = new HashMap<TrailJunction, TrailJunction>();
        
        distances.put(source, 0d);
        frontier.add(source);
        
        // Each pass settles the closest frontier node, so a node's distance is final once settled,
        // assuming no negative weights.
        while (frontier.size() > 0) {	// anything to do?        	 
            TrailJunction node = closestNode(frontier);	// @pre: frontier.size >0; @post: node in frontier
            settled.add(node);	// we mark the node as settled
            frontier.remove(node);	// remove from the frontier
            relaxEdges(node);
        }
    }
    
    // Returns the shortest path from the start node to the destination 
    // Based on the information calculated by the find shortest paths function
    public LinkedList<TrailJunction> getPath(TrailJunction destination) {
        LinkedList<TrailJunction> path = new LinkedList<TrailJunction>();
        // Yields null both for an unreachable destination and for the source itself, which has no
        // predecessor.
        if (previous.get(destination) == null) return null;
        path.add(destination);
        // Walks predecessors back to the source, then reverses, so the list runs from source to
        // destination.
        while (previous.get(destination) != null) {
            destination = previous.get(destination);
            path.add(destination);
        }
        Collections.reverse(path);
        return path;
    } 
}
