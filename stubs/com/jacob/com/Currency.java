package com.jacob.com;

/**
 * Stand-in for JACOB's Currency (the COM bridge cannot run here): the COM currency type, which
 * the project only tests for.
 */
public class Currency {
}
