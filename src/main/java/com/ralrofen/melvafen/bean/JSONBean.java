/*
 * Holds the app-wide dictionary of profile choices, report and delete reasons, unwanted words and
 * configuration, built from one JSON text and shared through a static field. Loading the class
 * runs init, which takes the JSON stored by DictionaryPreferences or, when that is empty, the
 * bundled dictionary.json asset. fastjson maps that JSON onto the fields, then init replaces both
 * gender lists with localized entries and sorts interests. The finished bean is published with
 * setJSONBean and read with getJSONBean. Most list fields hold KeyValueBean pairs, which
 * getGenderKeyByValue and getValueByKey search in opposite directions.
 */
package com.ralrofen.melvafen.bean;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.sharedpreferences.DictionaryPreferences;
import com.ralrofen.melvafen.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JSONBean {
	/**
	 * Volatile so a thread calling getJSONBean sees a fully built bean; init assigns it only as
	 * its last step, after parsing, the gender lists and the sort.
	 */
	private static volatile JSONBean jsonBean;

	private BodyTypeBean body_type;
	private List<KeyValueBean> report_reason;
	private BodyShapeBean body_shape;
	private List<KeyValueBean> ethnicity;
	private List<KeyValueBean> height;
	private List<KeyValueBean> occupation;
	private List<KeyValueBean> religion;
	/**
	 * Overwritten by initGender on every init, so any gender entries present in the JSON are
	 * discarded.
	 */
	private List<KeyValueBean> gender;
    private List<KeyValueBean> searchGender;
	private List<KeyValueBean> annual_income;
	private List<KeyValueBean> drinking;
	private List<KeyValueBean> smoking;
	private List<KeyValueBean> children;
	private List<InterestsBean> interests;
	private List<DeleteReasonBean> delete_reason;
	private ConfigurationBean configuration;
	private UnwantedWordsBean unwanted_words;
	private ReportReasonNewBean report_reason_new;
	
	/**
	 * Reverse lookup over gender: compares the argument with each entry's text ignoring case and
	 * returns that entry's key, or null when none matches. With the list initGender builds,
	 * passing the localized Male string in any letter case yields "1". Needs init to have run,
	 * since gender is filled only there.
	 */
	public String getGenderKeyByValue(String gender_key){
		for(KeyValueBean kb : gender){
			if(kb.getText().equalsIgnoreCase(gender_key)){
				return kb.getKey();
			}
		}
		return null;
	}
	/**
	 * Finds the text for a key in any KeyValueBean list, ignoring case, and returns the first
	 * match; an empty list or an unknown key gives null. For the gender list, key "2" returns the
	 * localized Female string.
	 */
	public static String getValueByKey(String key,List<KeyValueBean> beans){
		for(KeyValueBean kb : beans){
			if(kb.getKey().equalsIgnoreCase(key)){
				return kb.getText();
			}
		}
		return null;
	}
	
	static{
		// Runs when the class is first used, so MelvaFenApplication.getInstance() must already be
		// usable then; init reads preferences, assets and string resources through it.
		init();
	}

	public BodyTypeBean getBody_type() {
		return body_type;
	}

	public void setBody_type(BodyTypeBean body_type) {
		this.body_type = body_type;
	}

	public List<KeyValueBean> getReport_reason() {
		return report_reason;
	}

	public void setReport_reason(List<KeyValueBean> report_reason) {
		this.report_reason = report_reason;
	}

	public BodyShapeBean getBody_shape() {
		return body_shape;
	}

	public void setBody_shape(BodyShapeBean body_shape) {
		this.body_shape = body_shape;
	}

	public List<KeyValueBean> getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(List<KeyValueBean> ethnicity) {
		this.ethnicity = ethnicity;
	}

	public List<KeyValueBean> getHeight() {
		return height;
	}

	public void setHeight(List<KeyValueBean> height) {
		this.height = height;
	}

	public List<KeyValueBean> getOccupation() {
		return occupation;
	}

	public void setOccupation(List<KeyValueBean> occupation) {
		this.occupation = occupation;
	}

	public List<KeyValueBean> getReligion() {
		return religion;
	}

	public void setReligion(List<KeyValueBean> religion) {
		this.religion = religion;
	}

	public List<InterestsBean> getInterests() {
		return interests;
	}

	public void setInterests(List<InterestsBean> interests) {
		this.interests = interests;
	}

    public List<KeyValueBean> getGender() {
        return gender;
    }

    public void setGender(List<KeyValueBean> gender) {
        this.gender = gender;
    }
    public List<KeyValueBean> getSearchGender() {
        return searchGender;
    }

    public void setSearchGender(List<KeyValueBean> searchGender) {
        this.searchGender = searchGender;
    }

    public List<KeyValueBean> getAnnual_income() {
		return annual_income;
	}

	public void setAnnual_income(List<KeyValueBean> annual_income) {
		this.annual_income = annual_income;
	}

	public List<KeyValueBean> getChildren() {
		return children;
	}

	public void setChildren(List<KeyValueBean> children) {
		this.children = children;
	}

	public List<KeyValueBean> getDrinking() {
		return drinking;
	}

	public void setDrinking(List<KeyValueBean> drinking) {
		this.drinking = drinking;
	}

	public List<KeyValueBean> getSmoking() {
		return smoking;
	}

	public void setSmoking(List<KeyValueBean> smoking) {
		this.smoking = smoking;
	}
	public List<DeleteReasonBean> getDelete_reason() {
		return delete_reason;
	}
	public void setDelete_reason(List<DeleteReasonBean> delete_reason) {
		this.delete_reason = delete_reason;
	}
	
	public ConfigurationBean getConfiguration() {
		return configuration;
	}
	public void setConfiguration(ConfigurationBean configuration) {
		this.configuration = configuration;
	}
	public UnwantedWordsBean getUnwanted_words() {
		return unwanted_words;
	}
	public void setUnwanted_words(UnwantedWordsBean unwanted_words) {
		this.unwanted_words = unwanted_words;
	}
	/**
	 * Keys "1" and "2" match the gender codes kept on MessageUserBean; the texts come from string
	 * resources, so they follow the device language.
	 */
	private void initGender(){
		KeyValueBean msb = new KeyValueBean("1", MelvaFenApplication.getInstance().getString(R.string.Male));
		KeyValueBean fsb = new KeyValueBean("2", MelvaFenApplication.getInstance().getString(R.string.Female));
		gender = new ArrayList<KeyValueBean>();
		gender.add(msb);
		gender.add(fsb);
	}
    /**
     * Entries are added women, men, both, so the list order is keys "2", "1", "3" rather than
     * ascending; code that picks an entry by position gets that order.
     */
    private void initSearchGender() {
        KeyValueBean avb = new KeyValueBean("1", MelvaFenApplication.getInstance().getString(R.string.Only_Men));
        KeyValueBean bvb = new KeyValueBean("2", MelvaFenApplication.getInstance().getString(R.string.Only_Women));
        KeyValueBean cvb = new KeyValueBean("3", MelvaFenApplication.getInstance().getString(R.string.Women_and_Men));
        searchGender = new ArrayList<KeyValueBean>();
        searchGender.add(bvb);
        searchGender.add(avb);
        searchGender.add(cvb);
    }

	/**
	 * Each call parses anew and replaces the shared instance, so callers still holding an earlier
	 * bean keep its old data.
	 */
	public static void init(){
		String dic_local = DictionaryPreferences.getDictionaryJson();
		// Falls back to the asset shipped with the app when no dictionary is stored in
		// preferences.
		if(Utils.isEmpty(dic_local)){
			InputStream is = null;
			InputStreamReader isr = null;
			try {
				is = MelvaFenApplication.getInstance().getAssets().open("dictionary.json");
				isr = new InputStreamReader(is,"utf-8");
			} catch (Exception e1) {
				e1.printStackTrace(); 
			}
			
			BufferedReader reader = new BufferedReader(isr);
			// Lines are joined without separators, which is harmless for JSON because line breaks
			// there can only be whitespace between tokens.
			StringBuffer sbJson = new StringBuffer("");
			String line = "";
			try {
				while ((line = reader.readLine()) != null) {
					sbJson.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			dic_local = sbJson.toString();
		}
		
		// fastjson matches JSON keys to the bean's properties by name, so renaming a field or its
		// setter stops that value from being filled.
		JSONBean jb = JSONObject.parseObject(dic_local, JSONBean.class);
		// Both calls come after parsing so the localized lists overwrite whatever the JSON held
		// for gender and searchGender.
		jb.initGender();
        jb.initSearchGender();
		// Sorts interests in place, highest power first: the comparator compares o2 to o1,
		// reversing the natural order of the getPower values.
		Collections.sort(jb.getInterests() , new Comparator<InterestsBean>() {
			@Override
			public int compare(InterestsBean o1, InterestsBean o2) {
				return o2.getPower().compareTo(o1.getPower());
			}
		});
        // Publishing last keeps readers from ever seeing an unsorted or unlocalized bean.
        setJSONBean(jb);
    }
	/**
	 * Public, so other code can swap the shared bean directly, skipping the gender setup and sort
	 * that init performs.
	 */
	public static void setJSONBean(JSONBean jsonBean) {
		JSONBean.jsonBean = jsonBean;
	}
    public static JSONBean getJSONBean() {
        return jsonBean;
    }
    public ReportReasonNewBean getReport_reason_new() {
        return report_reason_new;
    }
  
    public void setReport_reason_new(ReportReasonNewBean report_reason_new) {
        this.report_reason_new = report_reason_new;
    }

	// 新的Report举报接口，对应dictionary.json中report_reason_new字段
	public static class ReportReasonNewBean {
	    /**
	     * Each list holds named groups of ReasonBean entries for one kind of report target:
	     * profile, message, moment or voice.
	     */
	    private List<ProfileBean> profile;
	    private List<MessageBean> message;
	    private List<MomentBean> moment;
	    private List<VoiceBean> voice;
	    
        public List<ProfileBean> getProfile() {
            return profile;
        }
    
        public void setProfile(List<ProfileBean> profile) {
            this.profile = profile;
        }
    
        public List<MessageBean> getMessage() {
            return message;
        }
    
        public void setMessage(List<MessageBean> message) {
            this.message = message;
        }
    
        public List<MomentBean> getMoment() {
            return moment;
        }
    
        public void setMoment(List<MomentBean> moment) {
            this.moment = moment;
        }

        public List<VoiceBean> getVoice() {
            return voice;
        }

        public void setVoice(List<VoiceBean> voice) {
            this.voice = voice;
        }

        /**
         * ProfileBean, MessageBean, MomentBean and VoiceBean have identical fields, a name plus
         * its list of reasons, and differ only in which list of ReportReasonNewBean holds them.
         */
        public static class ProfileBean {
	        private String name;
            private List<ReasonBean> reason;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ReasonBean> getReason() {
                return reason;
            }

            public void setReason(List<ReasonBean> reason) {
                this.reason = reason;
            }
        }
        
        /**
         * This nested MessageBean is a different type from the top-level MessageBean entity in
         * this package; the same holds for the nested MomentBean.
         */
        public static class MessageBean {
            private String name;
            private List<ReasonBean> reason;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ReasonBean> getReason() {
                return reason;
            }

            public void setReason(List<ReasonBean> reason) {
                this.reason = reason;
            }
        }
        
        public static class MomentBean {
            private String name;
            private List<ReasonBean> reason;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ReasonBean> getReason() {
                return reason;
            }

            public void setReason(List<ReasonBean> reason) {
                this.reason = reason;
            }
        }

        public static class VoiceBean {
            private String name;
            private List<ReasonBean> reason;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ReasonBean> getReason() {
                return reason;
            }

            public void setReason(List<ReasonBean> reason) {
                this.reason = reason;
            }
        }
        
        /**
         * One reason entry: key and text pair as in KeyValueBean, plus an int comment value read
         * from the JSON.
         */
        public static class ReasonBean {
            private String key;
            private String text;
            private int comment;
            
            public String getKey() {
                return key;
            }
            public void setKey(String key) {
                this.key = key;
            }
            public String getText() {
                return text;
            }
            public void setText(String text) {
                this.text = text;
            }
            public int getComment() {
                return comment;
            }
            public void setComment(int comment) {
                this.comment = comment;
            }
        }
    }
}
