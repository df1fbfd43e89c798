/*
 * Holds the string keys that intents use for their extras, so a sender and its receiver name each
 * value the same way.
 */
package com.evrovan.oschinese.constants;

public class IntentKeys {

    public static String KEY_COME_FROM = "comfrom";
    public static String KEY_GOTO = "goto";
    public static String KEY_PUSH_TYPE = "push_type";
    public static String KEY_IS_DO_AUTO_LOGIN = "isdoautologin";
    public static String KEY_LOGOUT="logout";
    public static String KEY_VERSION_UPDATE="VersionUpdate";
    /**
     * The three tomain_ keys travel together. These fields are static but not final, so code that
     * reassigns one changes the key for every later reader.
     */
    public static String KEY_TO_MAIN_IS_FORCE = "tomain_isforce";
    public static String KEY_TO_MAIN_DOWN_URL = "tomain_downurl";
    public static String KEY_TO_MAIN_DOWN_MESSAGE = "tomain_downmessage";

    public static String KEY_NUMBER = "number";
    public static String KEY_NAME = "name";
    public static String KEY_GOTO_HOME_TAB = "gotoHomeTab";
    public static String KEY_MSG_FLAG = "msg_flag";

}
