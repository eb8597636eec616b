/*
 * Each code is taken from the shared counter while the class initializes, in field order:
 * Get_User_Profile is 1, Get_Login_Coin 2 and Log_Conversation 23.
 */
package com.ralrofen.event;

/**
 * Codes of the app's events on AndroidEventManager. They count up from 1 in field order, apart
 * from the ranges of IMEventCode (10000) and CardEventCode (20000).
 */
public class EventCode {
    /**
     * Left at 24 once every field has its code; the fields are not final, so callers read their
     * values at run time.
     */
    protected static int CODE_INC = 1;

    public static int Get_User_Profile = CODE_INC++;
    public static int Get_Login_Coin = CODE_INC++;
    public static int Get_Marketing_Campaign = CODE_INC++;
    public static int getFestivalSignIn = CODE_INC++;
    public static int getFestival = CODE_INC++;
    public static int PostWish = CODE_INC++;
    public static int PAY_VIP = CODE_INC++;
    public static int User_Approve = CODE_INC++;
    public static int Delete_Conversation = CODE_INC++;
    public static int Update_Conversion = CODE_INC++;
    public static int User_Helper = CODE_INC++;
    public static int Get_Unread_Count = CODE_INC++;
    public static int Recive_Rong_Message = CODE_INC++;
    public static int Check_Egg_User_Recommen = CODE_INC++;
    public static int Get_GPS = CODE_INC++;
    public static int Change_GPS = CODE_INC++;
    public static int openMainDrawer = CODE_INC++;
    public static int Show_DialogFragment = CODE_INC++;
    public static int Dismiss_DialogFragment = CODE_INC++;
    public static int Start_Cards = CODE_INC++;
    public static int Start_Search = CODE_INC++;
    public static int showVipViewForUndo = CODE_INC++;
    /**
     * A field added above this one moves every later code up by one.
     */
    public static int Log_Conversation = CODE_INC++;
}
