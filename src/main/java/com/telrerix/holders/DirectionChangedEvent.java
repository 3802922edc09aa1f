/*
 * Declares an empty public class with only the implicit default constructor.
 */
package com.telrerix.holders;

public class DirectionChangedEvent {
}
