/*
 * Pairs a list of TrailJunction nodes with a list of Edge objects; both lists are stored and
 * returned as the same references, so callers share them.
 */
package com.telrerix.internals.model.routing;

import java.util.List;

/**
 * Graph data structure of nodes and directed edges.
 */
public class Graph {
	
    private final List<TrailJunction> nodes;
    private final List<Edge> edges;

    public Graph(List<TrailJunction> nodes, List<Edge> edges) {
        this.nodes = nodes;
        this.edges = edges;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public List<TrailJunction> getNodes() {
        return nodes;
    }
}
