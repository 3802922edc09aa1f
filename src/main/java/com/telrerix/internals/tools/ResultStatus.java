/*
 * Status of a load: succeeded, failed, or still running.
 */
package com.telrerix.internals.tools;

public enum ResultStatus {
    SUCCESS,
    ERROR,
    IN_PROGRESS
}
