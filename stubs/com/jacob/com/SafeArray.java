package com.jacob.com;

/**
 * Stand-in for JACOB's SafeArray (the COM bridge cannot run here): a one- or two-dimensional
 * array of Variants.
 */
public class SafeArray {
	private final Variant[][] cells;

	public SafeArray(int type, int rows) {
		cells = new Variant[1][rows];
	}

	public SafeArray(int type, int rows, int columns) {
		cells = new Variant[rows][columns];
	}

	public void setVariant(int index, Variant v) {
		cells[0][index] = v;
	}

	public void setVariant(int row, int column, Variant v) {
		cells[row][column] = v;
	}
}
