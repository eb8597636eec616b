/*
 * Reads countries and their states from the geonames SQLite database opened through
 * LocationHelper. Each query opens a read-only database, maps every cursor row into a CountryBean
 * or StateBean, then closes both cursor and database. When the database cannot be opened, list
 * queries return an empty or placeholder-only list and single lookups return null. State lists
 * always begin with an "All States" entry and get real rows only for the ten codes accepted by
 * checkMastCountry.
 */
package com.ralrofen.melvafen.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CountryBean;
import com.ralrofen.melvafen.bean.StateBean;

import java.util.ArrayList;
import java.util.List;

public class LocationDao {
    /**
     * The single-row and state queries share this field and overwrite it on each call;
     * queryAllCountry uses a local variable instead.
     */
    private SQLiteDatabase db;
    private LocationHelper helper = new LocationHelper();

    public List<CountryBean> queryAllCountry() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null database means LocationHelper hit an exception while copying or opening the file.
        if (db == null) return new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from country order by sn", null);
        List<CountryBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(packageCountryBean(cursor));
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    public CountryBean queryCountryByCode(String countryCode) {
        db = helper.getReadableDatabase();
        if (db == null) return null;
        CountryBean bean = null;
        // String.valueOf turns a null code into the text "null", which is then matched literally.
        Cursor cursor = db.rawQuery("select * from country where code=?", new String[]{String.valueOf(countryCode)});
        if (cursor != null) {
            // If several rows share the code, the last one read wins; if no row matches, the
            // result stays null.
            while (cursor.moveToNext()) {
                bean = packageCountryBean(cursor);
            }
            cursor.close();
        }
        db.close();
        return bean;
    }

    public List<StateBean> queryStatesByCountryCode(String countryCode) {
        List<StateBean> list = new ArrayList<>();
        // Only the name is set on this placeholder. It stays first in every returned list, even
        // when the code is null or unsupported, or the database cannot be opened.
        StateBean allState = new StateBean();
        allState.setName(MelvaFenApplication.getInstance().getString(R.string.All_States));
        list.add(allState);

        if (countryCode == null)
            return list;
        // For example, "US" goes on to list US states sorted by name, while "JP" or lowercase "us"
        // returns just the placeholder.
        if (!checkMastCountry(countryCode))
            return list;

        db = helper.getReadableDatabase();
        if (db == null) return list;
        Cursor cursor = db.rawQuery("select * from state where parent_code=? order by name", new String[]{countryCode});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(packageStateBean(cursor));
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Case-sensitive exact match against ten two-letter codes. A null code throws
     * NullPointerException, so the caller checks for null first.
     */
    public static boolean checkMastCountry(String countryCode) {
        return countryCode.equals("US")//美国
                || countryCode.equals("GB")//英国
                || countryCode.equals("CA")//加拿大
                || countryCode.equals("AU")//澳大利亚
                || countryCode.equals("DE")//德国
                || countryCode.equals("MX")//墨西哥
                || countryCode.equals("FR")//法国
                || countryCode.equals("ES")//西班牙
                || countryCode.equals("RU")//俄罗斯
                || countryCode.equals("BR")//巴西
                ;

    }

    public StateBean queryStateByNameAndCountrySn(String name, String countrySn) {
        db = helper.getReadableDatabase();
        if (db == null) return null;
        StateBean bean = null;
        // Matches on both the name and the parent's sn. As in the country lookup, the last
        // matching row wins and null inputs become the text "null".
        Cursor cursor = db.rawQuery("select * from state where name=? and parent_sn=?",
                new String[]{String.valueOf(name), String.valueOf(countrySn)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bean = packageStateBean(cursor);
            }
            cursor.close();
        }
        db.close();
        return bean;

    }


    /**
     * Columns are looked up by name, so their order in the table does not matter.
     */
    private CountryBean packageCountryBean(Cursor cursor) {
        CountryBean bean = new CountryBean();
        bean.setSn(cursor.getInt(cursor.getColumnIndex("sn")));
        bean.setCode(cursor.getString(cursor.getColumnIndex("code")));
        bean.setName(cursor.getString(cursor.getColumnIndex("name")));
        bean.setContinent(cursor.getString(cursor.getColumnIndex("continent")));
        return bean;
    }

    private StateBean packageStateBean(Cursor cursor) {
        StateBean bean = new StateBean();
        bean.setSn(cursor.getInt(cursor.getColumnIndex("sn")));
        bean.setCode(cursor.getString(cursor.getColumnIndex("code")));
        bean.setName(cursor.getString(cursor.getColumnIndex("name")));
        bean.setParent_sn(cursor.getInt(cursor.getColumnIndex("parent_sn")));
        bean.setParent_code(cursor.getString(cursor.getColumnIndex("parent_code")));
        bean.setSubdivision(cursor.getString(cursor.getColumnIndex("subdivision")));
        return bean;
    }


}
