/*
 * Room database with the UserBean table at schema version 1, reached through one lazily built
 * instance that hands out UserBeanDao.
 */
package com.ralrofen.wooplusmvvm.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.ralrofen.wooplusmvvm.data.user.UserBean;
import com.ralrofen.wooplusmvvm.data.user.source.local.UserBeanDao;

/**
 * 应用的RoomDatabase,包含DB创建和访问DB的入口,如getInstance()和userBeanDao();
 */
@Database(entities = {UserBean.class}, version = 1)
public abstract class MelvafenDataBase extends RoomDatabase {

    private static MelvafenDataBase INSTANCE;

    private static final Object sLock = new Object();

    public abstract UserBeanDao userBeanDao();

    // Builds Wooplusdata.db on the first call and returns the same instance after that. The lock
    // stops two threads from both building it, and the application context keeps the cached
    // instance from holding on to an activity.
    public static MelvafenDataBase getInstance(Context context){
        synchronized (sLock){
            if(INSTANCE == null){
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        MelvafenDataBase.class, "Wooplusdata.db").build();
            }
            return INSTANCE;
        }
    }
}
