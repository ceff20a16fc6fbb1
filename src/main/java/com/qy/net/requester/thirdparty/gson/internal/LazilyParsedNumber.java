package com.qy.net.requester.thirdparty.gson.internal;

import java.io.ObjectStreamException;
import java.math.BigDecimal;

/**
 * This class holds a number value that is lazily converted to a specific <code>Number</code> type on
 * request.  When this class is serialized by Java serialization, the value is replaced by a
 * {@link java.math.BigDecimal}. This class is immutable.
 */
public final class LazilyParsedNumber extends Number {
  private final String value;

  /**
   * @param value must not be null
   */
  public LazilyParsedNumber(String value) {
    this.value = value;
  }

  /**
   * Tries int, then long, then BigDecimal. "3000000000" parses as long and the cast wraps to
   * -1294967296; "1e3" reaches BigDecimal and gives 1000.
   */
  @Override public int intValue() {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      try {
        return (int) Long.parseLong(value);
      } catch (NumberFormatException nfe) {
        return new BigDecimal(value).intValue();
      }
    }
  }

  @Override public long longValue() {
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      return new BigDecimal(value).longValue();
    }
  }

  /**
   * Parsed directly each call; nothing is cached.
   */
  @Override public float floatValue() {
    return Float.parseFloat(value);
  }

  @Override public double doubleValue() {
    return Double.parseDouble(value);
  }

  @Override public String toString() {
    return value;
  }

  /**
   * Java serialization writes a BigDecimal, so a reader never sees this class.
   */
  private Object writeReplace() throws ObjectStreamException {
    return new BigDecimal(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LazilyParsedNumber)) {
      return false;
    }
    LazilyParsedNumber other = (LazilyParsedNumber) obj;
    // Equality compares the text, so "1" and "1.0" are unequal.
    return value == other.value || value.equals(other.value);
  }
}
