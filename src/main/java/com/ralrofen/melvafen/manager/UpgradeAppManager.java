/*
 * Keeps a static listener list shared across the app. notifyListener posts a Runnable to the
 * application Handler, so each success() call runs on that Handler's thread.
 */
package com.ralrofen.melvafen.manager;

import com.ralrofen.melvafen.MelvaFenApplication;

import java.util.ArrayList;
import java.util.List;

public class UpgradeAppManager {
	
	private static List<UpgradeListener> listeners = new ArrayList<UpgradeListener>();
	public static void addUpgradeListener(UpgradeListener listener){
		// Duplicates are kept, so a listener added twice is called twice.
		listeners.add(listener);
	}
	public static void removeUpgradeListener(UpgradeListener listener){
		listeners.remove(listener);
	}
	
	

	public static void notifyListener(){
		MelvaFenApplication.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				for(UpgradeListener upgradeListener : listeners){
					upgradeListener.success();
				}
			};
		});
	}
	
	public interface UpgradeListener{
		void success();
	}
}
