package com.telrerix.internals.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomRouteList extends ArrayList<CustomRoute> {
    public CustomRouteList() {
    }

    public CustomRouteList(@NonNull Collection<CustomRoute> c) {
        super(c);
    }

    // Returns null when no route is enabled.
    public synchronized List<CustomRoute> getEnabledRoutes() {
        List<CustomRoute> routes = new ArrayList<>();
        for (CustomRoute route : this) {
            if (route.getEnabled()) {
                routes.add(route);
            }
        }
        if (routes.size() > 0) {
            return routes;
        }
        return null;
    }

    public synchronized CustomRoute findById(long id) {
        for (CustomRoute route : this) {
            // Skips a route whose id is still null, as it is for a route that was never inserted.
            if (route.getId() != null && route.getId() == id) {
                return route;
            }
        }
        return null;
    }

    public synchronized CustomRoute findByParseId(String parseId) {
        for (CustomRoute route : this) {
            // Case-insensitive match. A null argument never matches.
            if (route.getParseId().equalsIgnoreCase(parseId)) {
                return route;
            }
        }
        return null;
    }
}
