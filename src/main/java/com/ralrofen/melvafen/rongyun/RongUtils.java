/*
 * Flags text that contains words from the safety or abuse lists in JSONBean's unwanted words. Both
 * lists are compiled into regex patterns once, when the class loads. Each check lowercases the
 * text and searches it with every pattern of its list.
 */
package com.ralrofen.melvafen.rongyun;

import com.ralrofen.melvafen.bean.JSONBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

public class RongUtils {

	private static Collection<Pattern> saftyPatterns = new ArrayList<Pattern>();

	private static Collection<Pattern> abusePatterns = new ArrayList<Pattern>();
	
	static{
		// If unwanted words are null at class load, both pattern lists stay empty and both checks
		// return false; later changes to JSONBean are not picked up.
		if (JSONBean.getJSONBean().getUnwanted_words()!=null) {
		for (String value : JSONBean.getJSONBean().getUnwanted_words()
				.getSafty()) {
			 saftyPatterns.add(Pattern.compile(value));
			}
			}
			
			if (JSONBean.getJSONBean().getUnwanted_words()!=null) {
			for (String value : JSONBean.getJSONBean().getUnwanted_words()
					.getAbuse()) {
				abusePatterns.add(Pattern.compile(value));
			}
			}

	}

	/**
	 * 是否触发字典
	 */
	public static boolean maskSafty(String text) {
	    boolean trig = false;
	    String lookingForStr = text;
	    lookingForStr = lookingForStr.toLowerCase();
	    if (lookingForStr != null && lookingForStr.length() > 0) {
	      for (Pattern p : saftyPatterns) {
	        // find matches anywhere in the text, so pattern "bad" flags "So BAD day" after
	        // lowercasing. Patterns need lowercase letters to match, since no case-insensitive
	        // flag is set.
	        if (p.matcher(lookingForStr).find()) {
	        	trig = true;
	        }
	      }
	    }
	    return trig;
	  }
	/**
	 * 是否触发字典
	 */
	public static boolean maskAbuse(String text) {
	    boolean trig = false;
	    String lookingForStr = text;
	    lookingForStr = lookingForStr.toLowerCase();
	    if (lookingForStr != null && lookingForStr.length() > 0) {
	      // Same search as maskSafty, over the abuse patterns.
	      for (Pattern p : abusePatterns) {
	        if (p.matcher(lookingForStr).find()) {
	        	trig = true;
	        }
	      }
	    } 
	    return trig;
	  }

}
