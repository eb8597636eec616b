/*
 * Single-method callback that hands a read timestamp, as a long, to implementers.
 */
package com.ralrofen.melvafen.rongyun;

public interface ReadStatusChangeListener {
	void notifyReadStatusUpdate(long read_timestamp);
}
