/*
 * Plain shape of an error reply, with a numeric code and an error text.
 */
package com.telrerix.internals.backend.api.dao;

public class ParseErrorResponse {

    public Integer code;
    public String error;
}
