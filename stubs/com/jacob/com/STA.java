package com.jacob.com;

/**
 * Stand-in for JACOB's STA (the COM bridge cannot run here): a plain Thread that does not start
 * itself.
 */
public class STA extends Thread {
}
