/*
 * Finishes every tracked activity except V2MainActivity and the two chat activity types, and
 * switches V2MainActivity to its message view.
 */
package com.ralrofen.melvafen.manager;

import android.app.Activity;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.MessageChatActivity;
import com.ralrofen.melvafen.rongyun.RMessageChatActivity;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

public class MatchManager {
	public static void jumpToMessage(){
		for(Activity activity : MelvaFenApplication.getInstance().getActivityes()){
			if(activity instanceof V2MainActivity){
				((V2MainActivity) activity).switchToMessage();
			}
			else if(activity instanceof MessageChatActivity
					|| activity instanceof RMessageChatActivity){
				// chat screens stay open
			}
			else {
				MelvaFenApplication.getInstance().finishActivity(activity);
			}
		}
	}
}
