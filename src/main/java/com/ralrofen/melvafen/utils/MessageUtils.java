/*
 * Decides whether a conversation has expired. It counts only when the remove value is 2, no first
 * message is stored, and its time is more than 24 hours old. A database error is printed and
 * reported as not expired.
 */
package com.ralrofen.melvafen.utils;

import com.lidroid.xutils.exception.DbException;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageUserBean;

import java.util.Date;

public class MessageUtils {

    public static boolean checkMatchExpire(MessageUserBean messageUserBean) {
        try {
            if (messageUserBean.getRemove() == 2) {
                MessageBean messageBean = messageUserBean.getListMessageBean().getFirstFromDb();
                if (messageBean == null) {
                    Date date = new Date();
                    Date date1 = new Date(messageUserBean.getTime());
                    long n1 = date.getTime() - date1.getTime();
                    // This is the hours left in a 24-hour window. A time 30 hours old gives 24 -
                    // 30 = -6, so it is expired.
                    float hours = 24 - (n1 / 3600000f);
                    return hours < 0;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
