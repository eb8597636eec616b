/*
 * Keeps one static list of connection-state listeners and passes each state change to every
 * listener in it. Callers on any thread use a notify method, which posts a runnable to the
 * application handler; the loop over the list runs inside that runnable. Listeners therefore see
 * the list as it stands when the runnable runs, not when notify was called.
 */
package com.ralrofen.melvafen.xmpp;

import com.ralrofen.melvafen.MelvaFenApplication;

import java.util.ArrayList;
import java.util.List;

public class XMPPConnectionListener {
	
	public interface XMPPConnectionListenerInterface{
		public void isConnecting();
		public void isConnected();
		/**
		 * Carries the login outcome: XMPPLoginManager passes false when a login throws and true
		 * when it succeeds.
		 */
		public void isGetConnected(boolean isLoginSucess);
		public void isFailed();
	}

	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice,
	 * and each remove takes out only its first occurrence.
	 */
	private static List<XMPPConnectionListenerInterface> listListener = new ArrayList<XMPPConnectionListener.XMPPConnectionListenerInterface>();

	public static void addXMPPConnectionListenerInterface(XMPPConnectionListenerInterface xmppcli) {
		listListener.add(xmppcli);
	}
	
	public static void removeXMPPConnectionListenerInterface(XMPPConnectionListenerInterface xmppcli) {
		listListener.remove(xmppcli);
	}

	public static void notifyIsConnecting() {
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (XMPPConnectionListenerInterface xmppcli:listListener) {
					xmppcli.isConnecting();
				}
			}
		});
	}

	public static void notifyIsConnected() {
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (XMPPConnectionListenerInterface xmppcli:listListener) {
					xmppcli.isConnected();
				}
			}
		});
	}

	/**
	 * isSuccess is final so the posted runnable can still read it after this method returns.
	 */
	public static void notifyIsGetConnected(final boolean isSuccess) {
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (XMPPConnectionListenerInterface xmppcli:listListener) {
					xmppcli.isGetConnected(isSuccess);
				}
			}
		});
	}
	
	public static void notifyIsFailed() {
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (XMPPConnectionListenerInterface xmppcli:listListener) {
					xmppcli.isFailed();
				}
			}
		});
	}

}
