/*
 * Remembers, per user, whether the first-time tips for the like and pass actions still need to be
 * shown. Each flag reads true until its set...Success method writes false, and clear brings both
 * back to true by removing the keys.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class CardsFirstTipsPreferences {
	/**
	 * Key names for the two flags inside the per-user tips file.
	 */
	private static String initLike = "initLike";
	private static String initPass = "initPass";

    public static boolean isLikeInitFirst(){
    	SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		// Defaults to true, so a new user, or one whose file was cleared, counts as seeing it for
		// the first time.
		return prefs.getBoolean(initLike, true);
    	
    }
    
    /**
     * After this commit, isLikeInitFirst returns false until clear runs.
     */
    public static void setInitLikeSuccess(){
    	SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(initLike, false);
		editor.commit();
    }
    
    public static boolean isPassInitFirst(){
    	SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		return prefs.getBoolean(initPass, true);
    }
   
    /**
     * After this commit, isPassInitFirst returns false until clear runs; the like flag is not
     * touched.
     */
    public static void setInitPassSuccess(){
    	SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(initPass, false);
		editor.commit();
    }
	
	/**
	 * Opens the file through the given context while the other methods use the application
	 * instance; the file name is the same per-user name either way.
	 */
	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

    /**
     * The file name is the session user id plus "_cards_like_and_pass_tips".
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_cards_like_and_pass_tips";
    }

}
