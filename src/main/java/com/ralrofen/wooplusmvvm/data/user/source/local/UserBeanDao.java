/*
 * Declares the Room queries on the user table: list all rows, fetch or delete one row by userid,
 * clear the table, insert with replace on a key clash, and update by key. The update and the
 * single-row delete return how many rows they touched.
 */
package com.ralrofen.wooplusmvvm.data.user.source.local;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.ralrofen.wooplusmvvm.data.user.UserBean;

import java.util.List;

@Dao
public interface UserBeanDao {

    /** 获取所有保存在本地的user*/
    @Query("SELECT * FROM user")
    List<UserBean> getUserBeans();

    /** 插入一条user*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserBean(UserBean user);

    /** 获取一条user*/
    @Query("SELECT * FROM user WHERE userid = :userId")
    UserBean getUserBeanById(String userId);

    /** 更新一条user*/
    @Update
    int updateUserBean(UserBean user);

    /** 删除所有user*/
    @Query("DELETE FROM user")
    void deleteUserBeans();

    /** 删除一条user*/
    @Query("DELETE FROM user WHERE userid = :userId")
    int deleteUserBeanById(String userId);
}
