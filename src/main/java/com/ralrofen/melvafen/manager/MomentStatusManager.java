/*
 * Holds a static list of listeners and notifies each one, in registration order, when a moment is
 * deleted; listeners stay referenced until removed.
 */
package com.ralrofen.melvafen.manager;

import java.util.LinkedList;
import java.util.List;

public class MomentStatusManager {
	private static List<MomentStautsListener> listeners = new LinkedList<MomentStautsListener>();
	public static void addListener(MomentStautsListener listener) {
		listeners.add(listener);
	}
	
	public static void removeListener(MomentStautsListener listener) {
		listeners.remove(listener);
	}
	
	public static void deleteMoment(String momentId) {
		for (MomentStautsListener listener : listeners) {
			listener.delete(momentId);
		}
	}
	
	public interface MomentStautsListener {
		public void delete(String momentId);
	}
}
