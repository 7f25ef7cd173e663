/*
 * Kinds of change that an array event records for a position.
 */
package net.sf.elbeto.array;

public enum ArrayEventType {

    ADDED, UPDATED, DELETED
}
