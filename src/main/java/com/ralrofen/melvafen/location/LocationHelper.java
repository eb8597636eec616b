/*
 * Gives read-only access to a geonames SQLite file that ships as a raw resource and is copied into
 * the app's data directory the first time it is needed. openDatabase does the one-time copy under
 * a class lock, guarded by a static flag, then opens the file read-only. Any failure is logged and
 * yields null. init only opens and closes the database, so that the copy happens early.
 */
package com.ralrofen.melvafen.location;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocationHelper {
    public static final String DB_FILE_NAME = "wpgeonames.sqlite";
    /**
     * Static, so after one success the existence check and copy are skipped for the rest of the
     * process; a failed attempt leaves it false and is retried.
     */
    private static boolean isInitDB;

    // Copies the bundled geonames database on first use, then opens it read-only
    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!isInitDB) {
                synchronized (LocationHelper.class) {
                    // This second check inside the lock stops two threads that both passed the
                    // outer check from copying the file twice.
                    if (!isInitDB) {
                        if (!(new File(dbfile).exists())) {
                            is = MelvaFenApplication.getInstance().getResources().openRawResource(R.raw.wpgeonames);
                            // Writing to a .tmp file and then renaming it means a half-written
                            // copy never sits under the real name, so an interrupted copy is
                            // redone next time.
                            File tmpFile = new File(dbfile + ".tmp");
                            fos = new FileOutputStream(tmpFile);
                            // 0x100000 bytes makes a 1 MiB copy buffer.
                            byte[] buffer = new byte[0x100000];
                            int count = 0;
                            while ((count = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, count);
                            }
                            fos.close();
                            // A failed rename throws into the catch below, so isInitDB stays false
                            // and null is returned.
                            if (!tmpFile.renameTo(new File(dbfile))) {
                                throw new IOException("rename failed: " + tmpFile);
                            }
                        }
                        isInitDB = true;
                    }
                }

            }
            database = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            // This also catches failures to open the file, so callers must treat a null return as
            // no database.
            FlurryAgent.logEvent("location db copy:\n" +e.toString());
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return database;
    }


    private String getDBPath() {
        String path = "";
        try {
            PackageManager manager = MelvaFenApplication.getInstance()
                    .getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(MelvaFenApplication.getInstance().getPackageName(), 0);
            // With a data directory of /data this yields /data/data/<package name>. If the package
            // is not found, the empty path makes the file /wpgeonames.sqlite.
            return "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    public SQLiteDatabase getReadableDatabase() {
        return openDatabase(getDBPath() + "/" + DB_FILE_NAME);
    }

    public void init() {
        SQLiteDatabase database = openDatabase(getDBPath() + "/" + DB_FILE_NAME);
        if (database != null) {
            database.close();
        }
    }


}
