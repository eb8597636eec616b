/*
 * Keeps remote configuration rows, each identified by item, property and key, in a local SQLite
 * table reached through one shared xUtils DbUtils handle. checkConfigCommonBeanTable prepares the
 * table, saveOrUpdate writes incoming rows, and the readers turn one row's string value into a
 * flag, number or duration. Readers print a DbException and return a fixed default instead.
 */
package com.ralrofen.melvafen.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ConfigItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBCommonDao {
	/**
	 * Created once at class load from the application instance; every method reaches it through
	 * getDB().
	 */
	private static DbUtils db = DbUtils.create(MelvaFenApplication.getInstance());


	/**
	 * Builds the unique index on item, property and key only when the table is first created; a
	 * batch that repeats a stored triple can then fail, which saveOrUpdate handles row by row.
	 */
	public static void checkConfigCommonBeanTable() {
		try {
			if (!getDB().tableIsExist(ConfigItemBean.class)) {
				getDB().createTableIfNotExist(ConfigItemBean.class);
				getDB().execNonQuery("create unique index uk_ConfigItemBean on ConfigItemBean (item,property,key);");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a failed batch, each bean is matched to the stored row with the same triple and only
	 * order, updated_at and value are copied onto it, so that row keeps its own id; a failing bean
	 * is printed and skipped.
	 */
	public static void saveOrUpdate(List<ConfigItemBean> configItemBeans) {
		try {
			getDB().saveOrUpdateAll(configItemBeans);
		} catch (DbException e1) {
			e1.printStackTrace();
			for (ConfigItemBean bean : configItemBeans) {
				try {
					ConfigItemBean result = getDB().findFirst(
							Selector.from(ConfigItemBean.class).where("item", "=", bean.getItem()).and(
									"property", "=", bean.getProperty()).and("key", "=", bean.getKey()));
					// A bean with no stored match is saved as it is, so new rows are still stored.
					if (result == null) {
						getDB().saveOrUpdate(bean);
						continue;
					}
					result.setOrder(bean.getOrder());
					result.setUpdated_at(bean.getUpdated_at());
					result.setValue(bean.getValue());
					getDB().saveOrUpdate(result);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Descending order on updated_at puts the newest row first; an empty table or a failure gives
	 * 0.
	 */
	public static long getConfigMaxTime(){
		try {
			ConfigItemBean lastBean = getDB().findFirst(Selector.from(ConfigItemBean.class).orderBy("updated_at",true));
		if (lastBean!=null) {
			return lastBean.getUpdated_at();
		}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Defaults to on: only a stored value of exactly "0" gives false.
	 */
	public static boolean checkGiftLogIsOn(){
		try {
			ConfigItemBean result = getDB().findFirst(Selector.from(ConfigItemBean.class).where("item", "=",
					"remote_log_enable").and("key", "=", "track_gift_receive").and("property", "=", "melvafen"));
			if (result != null) {
			   if("0".equals(result.getValue())){
				   return false;
			   }
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean checkGpsCardIsOn(){
		try {
			ConfigItemBean result = getDB().findFirst(Selector.from(ConfigItemBean.class).where("item", "=",
					"configuration").and("key", "=", "gps_required_for_playcard").and("property", "=", "android"));
			if (result != null) {
				if("1".equals(result.getValue())){
					return true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * No key filter, so the first row under remote_log_enable and melvafen decides, whatever its
	 * key.
	 */
	public static boolean checkLogUpload(){
		try {
			ConfigItemBean result = getDB().findFirst(Selector.from(ConfigItemBean.class).where("item", "=",
					"remote_log_enable").and("property", "=", "melvafen"));
			if (result != null) {
				if("1".equals(result.getValue())){
					return true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every Exception is caught, so a missing row, a non-numeric value or a database error all
	 * give 5.
	 */
	public static int getEggRound(){
		try {
			ConfigItemBean result = getDB().findFirst(Selector.from(ConfigItemBean.class).where("item", "=",
					"parameters").and("property", "=", "eggs_round"));
			if (result != null) {
			  return Integer.valueOf(result.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 5;
	}

	public static boolean checkSalePurchaseVipIsOn(){
		try {
			ConfigItemBean result = getDB().findFirst(Selector.from(ConfigItemBean.class).where("item", "=",
					"configuration").and("key", "=", "personal_sale_enabled").and("property", "=", "android"));
			if (result != null) {
				if("1".equals(result.getValue())){
					return true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The stored value counts seconds, e.g. "3600" becomes 3,600,000 ms; only DbException is
	 * caught here.
	 */
	public static long getSalePurchaseVipTime(){
		try {
			ConfigItemBean result = getDB().findFirst(Selector.from(ConfigItemBean.class).where("item", "=",
					"personal_sale_cooldown").and("property", "=", "android"));
			if (result != null) {
			  return Long.parseLong(result.getValue())*1000;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 6*60*60*1000; // default 6 hour
	}

	/**
	 * Needs value "1" and a current hour of 0 to 8 or 20 to 23; e.g. 08:59 gives true, 09:00 gives
	 * false.
	 */
	public static boolean checkMathRateIsOn(){
		try {
			ConfigItemBean result = getDB().findFirst(Selector.from(ConfigItemBean.class).where("item", "=",
					"configuration").and("key", "=", "match_rate").and("property", "=", "android"));
			if (result != null) {
				if("1".equals(result.getValue())){
					SimpleDateFormat sdf = new SimpleDateFormat("HH");
					int hour = Integer.valueOf(sdf.format(new Date()));
					if(hour<=8||hour>=20){
						return true;
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * In LIKE the underscore matches any one character; rows come sorted by sort descending, and a
	 * failure gives an empty list.
	 */
	public static List<ConfigItemBean> findAllTags() {
		try {
			return getDB().findAll(Selector.from(ConfigItemBean.class).where("item",
					"like", "tag_%").orderBy("sort", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return new ArrayList<ConfigItemBean>();
	}

	public static List<ConfigItemBean> findTagsPositive() {
		try {
			return getDB().findAll(Selector.from(ConfigItemBean.class).where("item", "=",
					"tag_positive").orderBy("sort", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return new ArrayList<ConfigItemBean>();
	}

	public static List<ConfigItemBean> findTagsNeutralOrNegative() {
		try {
			return getDB().findAll(Selector.from(ConfigItemBean.class).where("item", "=",
					"tag_neutral").or("item", "=", "tag_negative").orderBy("sort", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return new ArrayList<ConfigItemBean>();
	}

	/**
	 * The argument is compared with the key column; null when nothing matches or the query fails.
	 */
	public static ConfigItemBean findTagsByKey(String item) {
		try {
			return getDB().findFirst(Selector.from(ConfigItemBean.class).where("key", "=",
					item));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static DbUtils getDB() {
		return db;
	}
}
