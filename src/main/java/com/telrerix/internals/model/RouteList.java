/*
 * ArrayList of MainRoute with filters that return new lists, lookups by parse id, Android route id
 * or database id, and in-place sorting. The copy, filter and lookup methods are synchronized on
 * the list itself, while the inherited mutators and the sort methods take no lock.
 */
package com.telrerix.internals.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class RouteList extends ArrayList<MainRoute> {
    public RouteList(){
        super();
    }

    /**
     * Shallow copy
     */
    public synchronized RouteList copy(){
        return new RouteList(this);
    }

    public RouteList(@NonNull Collection<? extends MainRoute> c) {
        super(c);
    }

    public RouteList(int size) {
        super(size);
    }

    /**
     * Checks only the purchased flag; bundle, restored and allowed routes are left out.
     */
    public synchronized RouteList filterPurchased() {
        RouteList rez = new RouteList();
        for(MainRoute r : this){
            if (r.isPurchased()){
                rez.add(r);
            }
        }
        return rez;
    }

    public synchronized RouteList filterNonEmpty() {
        RouteList rez = new RouteList();
        for(MainRoute r : this){
            if (!r.getEmpty()){
                rez.add(r);
            }
        }
        return rez;
    }

    public synchronized RouteList filterWithChildren() {
        RouteList rez = new RouteList();
        for(MainRoute r : this){
            if (r.hasChildRoutes()){
                rez.add(r);
            }
        }
        return rez;
    }

    /**
     * Case-insensitive match on parse id; the first match wins, and a null argument matches
     * nothing.
     */
    public synchronized MainRoute findByName(String androidId) {
        for(MainRoute r : this){
            if (r.getParseId().equalsIgnoreCase(androidId)){
                return r;
            }
        }
        return null;
    }

    public synchronized MainRoute findByAndroidId(String androidId) {
        for(MainRoute r : this){
            if (r.getAndroidRouteId().equalsIgnoreCase(androidId)){
                return r;
            }
        }
        return null;
    }

    public synchronized MainRoute findById(long id) {
        for(MainRoute r : this){
            // Compares a boxed id with a long. A route that has not been saved yet, and so has a
            // null id, is skipped.
            if (r.getId() != null && r.getId() ==id){
                return r;
            }
        }
        return null;
    }

    /**
     * Same match as findById; returns -1 when no saved route has the id.
     */
    public synchronized int indexOfId(long id) {
        for(int i=0; i<size(); i++){
            if (get(i).getId() != null && get(i).getId() ==id){
                return i;
            }
        }
        return -1;
    }

    /**
     * Free routes first, sorted by name, then paid routes sorted by parse id
     */
    public void sortFreeFirst(){
        // Splits routes by isFree, sorts each group, then refills this list in place with the free
        // routes first.
        ArrayList<MainRoute> free = new ArrayList<>();
        ArrayList<MainRoute> paid = new ArrayList<>();
        for(MainRoute route : this){
            if (route.isFree()){
                free.add(route);
            } else {
                paid.add(route);
            }
        }
        Collections.sort(free, new FreeRouteKeyComparator());
        Collections.sort(paid, new PaidNameComparator());
        clear();
        addAll(free);
        addAll(paid);
    }

    public void sortByName() {
        Collections.sort(this, new NameComparator());
    }

    /**
     * Sorts free routes by name
     */
    public static class FreeRouteKeyComparator implements Comparator<MainRoute> {
        @Override
        public int compare(MainRoute a, MainRoute b) {
            // Compares getName, while the other two comparators compare parse ids.
            return a.getName().compareTo(b.getName());
        }
    }

    public static class NameComparator implements Comparator<MainRoute> {
        @Override
        public int compare(MainRoute a, MainRoute b) {
            return a.getParseId().compareTo(b.getParseId());
        }
    }

    /**
     * Sort all assumed as paid
     */
    public static class PaidNameComparator implements Comparator<MainRoute> {
        @Override
        public int compare(MainRoute a, MainRoute b) {
            return a.getParseId().compareTo(b.getParseId());
        }
    }

}
