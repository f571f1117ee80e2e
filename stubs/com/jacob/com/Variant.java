/*
 * Holds one value in a single field that every put method overwrites, with no COM type tag kept.
 */
package com.jacob.com;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stand-in for JACOB's Variant (the COM bridge cannot run here): holds one value. A COM member
 * writes its outputs into the Variants it is handed, as by-reference out-parameters.
 */
public class Variant {
	public static final short VariantVariant = 12;

	private Object value;

	public Variant() {
	}

	public Variant(Object value) {
		this.value = value;
	}

	/**
	 * The byRef flag is ignored here, unlike JACOB, which builds a by-reference Variant.
	 */
	public Variant(Object value, boolean byRef) {
		this.value = value;
	}

	public String getString() {
		return (String) value;
	}

	public int toInt() {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}

	public void putNoParam() { value = null; }
	public void putEmpty() { value = null; }
	public void putInt(int v) { value = v; }
	public void putIntRef(int v) { value = v; }
	public void putShort(short v) { value = v; }
	public void putShortRef(short v) { value = v; }
	public void putString(String v) { value = v; }
	public void putStringRef(String v) { value = v; }
	public void putBoolean(boolean v) { value = v; }
	public void putBooleanRef(boolean v) { value = v; }
	public void putDouble(double v) { value = v; }
	public void putDoubleRef(double v) { value = v; }
	public void putFloat(float v) { value = v; }
	public void putFloatRef(float v) { value = v; }
	public void putDecimal(BigDecimal v) { value = v; }
	public void putDecimalRef(BigDecimal v) { value = v; }
	public void putByte(byte v) { value = v; }
	public void putByteRef(byte v) { value = v; }
	public void putDate(Date v) { value = v; }
	public void putDateRef(Date v) { value = v; }
	public void putLong(long v) { value = v; }
	public void putLongRef(long v) { value = v; }
	public void putCurrency(Currency v) { value = v; }
	public void putCurrencyRef(Currency v) { value = v; }
	public void putSafeArray(SafeArray v) { value = v; }
	public void putSafeArrayRef(SafeArray v) { value = v; }
	public void putDispatch(Dispatch v) { value = v; }
	public void putDispatchRef(Dispatch v) { value = v; }
	public void putVariant(Object v) { value = v; }
	public void putObject(Object v) { value = v; }
	public void putObjectRef(Object v) { value = v; }
}
