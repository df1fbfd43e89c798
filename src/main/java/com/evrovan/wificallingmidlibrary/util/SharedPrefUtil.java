/*
 * Persists app and device details, the user's number and package state, call and SMS switches,
 * quiet hours, permission-denial flags and per-account failure records through Android
 * SharedPreferences. Each setter opens a named preference file, writes one key and calls commit(),
 * which writes to disk on the calling thread and whose boolean result is ignored; each getter
 * reads the same key back with a fixed default when it is absent. Values are spread over
 * ebmid_init_info, user_number, user_info, sip_info, ebjarsdk_init_info, one file named after each
 * account, and a user_info file suffixed with the current account from AccountStore. The class
 * holds no state of its own, so a setter and a getter only pair up when both use exactly the same
 * file name and key.
 */
package com.evrovan.wificallingmidlibrary.util;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.evrovan.jlog.JLog;

/**
 * All members are static and no instance state exists, so any caller holding a Context can read or
 * overwrite any key here; concurrent writers to the same key simply leave whichever commit ran
 * last.
 */
public class SharedPrefUtil {

    /**
     * Tag used only by setImei's log line; the JLog calls further down pass the literal
     * "SharedPrefUtil" or their own tags instead.
     */
    public static String LOG_TAG = SharedPrefUtil.class.getSimpleName();

    //设置保存App版本名称到SharedPreferences
    public static void setAppVersion(String appVersion,Context context){
        // Every ebmid_init_info accessor goes through the application context; since preference
        // files are per application package, the same file is reached whichever of the app's
        // contexts is passed in.
        context.getApplicationContext().getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString("app_version", appVersion).commit();
    }
    //获取保存App版本名称到SharedPreferences
    public static String getAppVersion(Context context){

        // An empty string means no version name has been saved yet; nothing here distinguishes
        // that from an explicitly stored empty name.
        String app_version = context.getApplicationContext().getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).getString("app_version", "");
        return app_version;
    }
    //设置保存App版本号到SharedPreferences
    public static void setAppVersionCode(int appVersionCode,Context context){
        context.getApplicationContext().getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putInt("app_version_code", appVersionCode).commit();
    }

    //获取保存App版本号到SharedPreferences
    public static int getAppVersionCode(Context context){

        // Defaults to 0 when unset, so a stored code of 0 and a missing value return the same
        // result.
        int app_version_code = context.getApplicationContext().getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).getInt("app_version_code", 0);
        return app_version_code;
    }

    //设置保存Android OS版本号到SharedPreferences
    public static void setAndroidVersion(String androidVersion,Context context){
        context.getApplicationContext().getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString("android_version", androidVersion).commit();
    }
    //获取保存Android OS版本号到SharedPreferences
    public static String getAndroidVersion(Context context){

        String android_version = context.getApplicationContext().getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).getString("android_version", "");
        return android_version;
    }
    public static boolean isAgreementAccepted(Context context){
        // The agreement flag lives in user_number rather than ebmid_init_info and uses the passed
        // context directly; it stays false until setAgreement(true, ...) has been committed.
        return context.getSharedPreferences("user_number", MODE_PRIVATE)
                .getBoolean("agreement",false);
    }
    public static void setAgreement(boolean isAgreement,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putBoolean("agreement",isAgreement).commit();
    }
    public static String getServiceUrl(Context context) {
        // When no URL was saved this returns a built-in agreement page address; because putString
        // with a null value removes the key, setServiceUrl(null, ...) brings this default back
        // instead of making the getter return null.
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("serviceurl",
                "http://portal.example/hqtUser/jsp/agree/agreement_hqt.jsp");
    }
    public static void setServiceUrl(String serviceUrl,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("serviceurl",serviceUrl).commit();
    }
    public static String getPrivacyUrl(Context context) {
        // Same pattern as getServiceUrl with its own key and built-in default, so the result is
        // non-null unless the stored value itself is somehow null.
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("privacyurl",
                "http://portal.example/hqtUser/jsp/agree/agree_hqt.jsp");
    }
    public static void setPrivacyUrl(String privacyUrl,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("privacyurl",privacyUrl).commit();
    }
    public static String getFaqUrl(Context context) {
        // FAQ address follows the same read-with-built-in-default rule as the service and privacy
        // URLs in the same user_number file.
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("faqurl",
                "http://portal.example/hqtUser/jsp/question/APP/question.jsp");
    }
    public static void setFaqUrl(String faqUrl,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("faqurl",faqUrl).commit();
    }
    public static int getNotifyThreshold(Context context) {
        // A stored threshold of 0 and an unset one both read as 0; this key is separate from
        // package_notifythreshold written by setPackageNotifyThreshold.
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getInt("notifythreshold", 0);
    }
    public static void setNotifyThreshold(int notifyThreshold,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("notifythreshold", notifyThreshold).commit();
    }
    public static boolean isNotifyDetail(Context context){
        // The only boolean read in this class whose default is true, so detail notifications count
        // as on until setNotifyDetail(false, ...) is committed.
        return context.getSharedPreferences("user_number", MODE_PRIVATE)
                .getBoolean("notify_detail", true);
    }
    public static void setNotifyDetail(boolean detail_flag,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putBoolean("notify_detail",detail_flag).commit();
    }
    public static int getActiveCp(Context context) {
        // Plain int with default 0; the value is stored and returned as given, with no range check
        // on what setActiveCp receives.
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getInt("activeCp",0);
    }
    public static void setActiveCp(int iscp,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("activeCp", iscp).commit();
    }
    public static String getNumber(Context context) {
        // Returns the stored user number text, or an empty string when none was saved.
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("number", "");
    }
    public static void setNumber(String number,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("number",number).commit();
    }

    /**
     * Market channel shares the user_number file with the number and package data; an unset
     * channel reads back as an empty string.
     */
    public static void setMarketChannel(String marketchannel, Context context) {
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putString("marketchannel",marketchannel).commit();

    }
    public static String getMarketChannel(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("marketchannel","");
    }
    /*******
     * 存储归属地
     * @param numberdis
     * @param context
     */
    public static void setNumberDistrict(String numberdis,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("numberdistrict",numberdis).commit();
    }
    public static String getNumberDistrict(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("numberdistrict","");
    }

    /**
     * Exchange text is stored as given; getExchange returns an empty string until something is
     * written.
     */
    public static void setExchange(String exchange, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("exchange",exchange).commit();
    }
    public static String getExchange(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("exchange","");
    }
    /**
     * getFloat yields a primitive that is autoboxed into the Float return value, so this never
     * returns null; 0 covers both an unset rate and a stored rate of zero.
     */
    public static Float getRate(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getFloat("rate",0);
    }
    /**
     * The Float argument is unboxed for putFloat, so passing null throws NullPointerException
     * before the editor writes anything.
     */
    public static void setRate(Float rate, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putFloat("rate",rate).commit();
    }
    /**
     * Balances are kept as float, so amounts carry float precision; for example 0.1f is stored as
     * the nearest float, not exactly one tenth.
     */
    public static void setBalance(float balance, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putFloat("balance",balance).commit();
    }
    /**
     * Secondary balance uses its own key, vice_balance, in the same user_number file, so it never
     * overwrites the primary balance.
     */
    public static void setViceBalance(float viceBalance, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putFloat("vice_balance",viceBalance).commit();
    }

    /**
     * Incoming SMS and call switches are kept as text and default to "1" when never set; nothing
     * here parses or validates the stored value.
     */
    public static String getSmsIn(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("smsin","1");
    }
    public static void setSmsIn(String smsInState, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("smsin",smsInState).commit();
    }
    public static String getCallIn(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getString("callin","1");
    }
    public static void setCallIn(String callInState, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("callin",callInState).commit();
    }
    /**
     * Outgoing SMS and call switches use the keys smsout and callout in user_number, alongside the
     * incoming switches read above.
     */
    public static void setSmsOut(String smsOutState, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("smsout",smsOutState).commit();
    }
    public static void setCallOut(String callOutState, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("callout",callOutState).commit();
    }
    public static String getWhiteList(Context context){
        // Unlike most string getters in this class, the white list defaults to null rather than
        // "", so callers must check for null before using it.
        return context.getSharedPreferences("user_number",MODE_PRIVATE)
                .getString("white_list",null);
    }
    public static void setWhiteList(String whiteList,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("white_list",whiteList).commit();
    }
    public static String getWhiteListUrl(Context context){
        // Also defaults to null when no white list address has been saved.
        return context.getSharedPreferences("user_number",MODE_PRIVATE)
                .getString("whitelisturl",null);
    }
    public static void setWhiteListUrl(String whiteListUrl,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("whitelisturl",whiteListUrl).commit();
    }
    public static String getStartDate(Context context){
        // Start date is kept in user_info, not user_number, and reads as null until first written.
        return context.getSharedPreferences("user_info",MODE_PRIVATE)
                .getString("startdate",null);
    }
    public static void setStartDate(String startDate,Context context){
        context.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putString("startdate",startDate).commit();
    }
    public static String getStartQuietTime(Context context){
        // Quiet hours are stored as plain "HH:mm" text with no validation; with the defaults of
        // 23:00 start and 07:00 end, the window runs across midnight.
        return context.getSharedPreferences("user_info",MODE_PRIVATE)
                .getString("startquiettime","23:00");
    }
    public static void setStartQuietTime(String startquietTime,Context context){
        context.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putString("startquiettime",startquietTime).commit();
    }
    public static String getEndQuietTime(Context context){
        // Default end of the quiet window; paired with the 23:00 start default above.
        return context.getSharedPreferences("user_info",MODE_PRIVATE)
                .getString("endquiettime","07:00");
    }
    public static void setEndQuietTime(String endquiettime,Context context){
        context.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putString("endquiettime",endquiettime).commit();
    }
    public static void setQuietMode(boolean quietMode,Context context){
        // Only setQuietMode, isQuietMode, setMissSmsCount and getMissSmsCount guard against a null
        // context; here the write is skipped after logging, while the other methods would throw
        // NullPointerException on a null context.
        if (context == null){
            JLog.i("SharedPrefUtil","setQuietMode mContext is null");
            return;
        }
        context.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("quietmode",quietMode).commit();
    }
    public static boolean isQuietMode(Context context){
    	// On a null context this returns false, the same value as an unset flag, so callers cannot
    	// tell the two cases apart.
    	if (context == null){
    		JLog.i("SharedPrefUtil","getQuietMode mContext is null");
    		return false;
		
	}
        return context.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("quietmode",false);
    }
    public static boolean isDialtelVolume(Context context){
        // Default false when the dialtel_volume key has never been written.
        return context.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("dialtel_volume",false);
    }
    /**
     * quietduringmode is a separate key from quietmode, so the two flags are stored and read
     * independently.
     */
    public static void setQuietDuringMode(boolean quietMode,Context context){
        context.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("quietduringmode",quietMode).commit();
    }
    public static boolean isQuietDuringMode(Context context){
        return context.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("quietduringmode",false);
    }
    /**
     * The key is spelled "currentime" in both this setter and its getter; changing the spelling on
     * only one side would make reads fall back to "00:00".
     */
    public static void setCurrentTime(String currenttime,Context context){
        context.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putString("currentime",currenttime).commit();
    }
    public static String getCurrentTime(Context context){
        return context.getSharedPreferences("user_info",MODE_PRIVATE)
                .getString("currentime","00:00");
    }
    public static void setPeriodTime(String periodTime,Context context){
        // Period time is stored in user_number even though the other time-of-day values above live
        // in user_info.
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("periodTime",periodTime).commit();
    }
    public static String getPeriodTime(Context context){
        return context.getSharedPreferences("user_number",MODE_PRIVATE)
                .getString("periodTime","");
    }
    public static void setOrderState(String order_state, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("order_state",order_state).commit();
    }
    public static void setIsCall(int isCall, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putInt("iscall",isCall).commit();
    }
    public static void setSysMsgCount(int sysMsgCount,Context mContext){
        // The file name is "user_info" with the current account appended, for example account
        // "abc" gives file "user_infoabc"; AccountStore is asked on every call, so counts follow
        // whichever account is current when the call runs.
        mContext.getSharedPreferences("user_info" + AccountStore.getAccount(mContext), MODE_PRIVATE).edit()
                .putInt("SysMsgCount",sysMsgCount).commit();
    }
    public static int getSysMsgCount(Context mContext){
        // Reads from the same per-account file and returns 0 when this account has no stored
        // count.
        return mContext.getSharedPreferences("user_info"+AccountStore.getAccount(mContext), MODE_PRIVATE)
                .getInt("SysMsgCount",0);
    }
    public static void setMissContactCount(int missContactCount,Context mContext){
        mContext.getSharedPreferences("user_info" + AccountStore.getAccount(mContext), MODE_PRIVATE).edit()
                .putInt("MissContactCount",missContactCount).commit();
    }
    public static int getMissContactCount(Context mContext){
        return mContext.getSharedPreferences("user_info"+AccountStore.getAccount(mContext), MODE_PRIVATE)
                .getInt("MissContactCount",0);
    }
    public static void setMissSmsCount(int missSmsCount,Context mContext){
       
		// The guard must come first because the AccountStore lookup that builds the file name also
		// needs the context.
		if (mContext == null){
			JLog.i("SharedPrefUtil","setMissSmsCount mContext is null");
			return;
		}
		
		// Each write is logged with the new count before it is committed.
		JLog.i("SharedPrefUtil","setMissSmsCount MissSmsCount:" + missSmsCount);
		
		mContext.getSharedPreferences("user_info" + AccountStore.getAccount(mContext), MODE_PRIVATE).edit()
                .putInt("MissSmsCount",missSmsCount).commit();
    }
    public static int getMissSmsCount(Context mContext){
    	// A null context yields 0, identical to the unset default for a real account file.
    	if (mContext == null){
    		JLog.i("SharedPrefUtil","getMissSmsCount mContext is null");
    		return 0;
		
	}
        return mContext.getSharedPreferences("user_info"+AccountStore.getAccount(mContext), MODE_PRIVATE)
                .getInt("MissSmsCount",0);
    }
    /**
     * Remaining calling time is an int in user_number; it reads as 0 both when unset and when a
     * real zero was stored.
     */
    public static void setRemainCallingTime(int remain_callingtime,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putInt("remain_callingtime",remain_callingtime).commit();
    }
    public static int getRemainCallingTime(Context context){
        return context.getSharedPreferences("user_number",MODE_PRIVATE)
                .getInt("remain_callingtime",0);
    }
    public static String getCalledRingtone(Context mContext){
        // The default is the text form of the system default-ringtone URI, so callers always get a
        // URI string that must be parsed before use.
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getString("called_ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());
    }
    /*******
     * 保存被叫震动设置信息
     * @param vibrator
     * @param mContext
     */
    public static void setCalledVibrator(boolean vibrator,Context mContext){
        mContext.getSharedPreferences("user_info", MODE_PRIVATE).edit()
                .putBoolean("called_vibrator",vibrator).commit();
    }
    /**
     * Vibration for incoming calls is off until setCalledVibrator(true, ...) is committed.
     */
    public static boolean getCalledVibrator(Context mContext){
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("called_vibrator",false);
    }
    /*******
     * 保存上传定位数据的URL
     * @param url
     * @param mContext
     */
    public static void setLocationUrl(String url,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putString("locationurl",url).commit();
    }
    public static String getLocationUrl(Context mContext){
        // Defaults to null, so no upload address is available until setLocationUrl has stored one.
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getString("locationurl",null);
    }
    /*******
     * 保存是否打开上传定位数据的功能
     * @param state
     * @param mContext
     */
    public static void setLocationState(boolean state,Context mContext){
        // The upload switch is written to user_number under location_state.
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putBoolean("location_state",state).commit();
    }
    /**
     * The calling-time counters here each use their own key in user_number: mocallingtime,
     * total_mocallingtime, vicemocallingtime and total_vicemocallingtime.
     */
    public static void setMoCallingTime(int moCallingTime,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("mocallingtime",moCallingTime).commit();
    }
    public static int getMoCallingTime(Context mContext){
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getInt("mocallingtime",0);
    }
    public static void setTotalMoCallingTime(int totalMoCallingTime,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("total_mocallingtime",totalMoCallingTime).commit();
    }
    public static void setViceMoCallingTime(int viceMoCallingTime,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("vicemocallingtime",viceMoCallingTime).commit();
    }
    public static int getViceMoCallingTime(Context mContext){
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getInt("vicemocallingtime",0);
    }
    public static void setTotalViceMoCallingTime(int totalTimes,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("total_vicemocallingtime",totalTimes).commit();
    }
    /**
     * Stores the number as text in user_number; getCallPhoneNumber returns an empty string when
     * nothing was saved.
     */
    public static void setCallPhoneNumber(String number,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putString("callPhoneNumber",number).commit();
    }
    public static String getCallPhoneNumber(Context mContext){
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getString("callPhoneNumber","");
    }
    /**
     * Package type is a plain int with default 0; no set of allowed values is enforced here.
     */
    public static void setPackageType(int packageType,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("packageType",packageType).commit();
    }
    public static int getPackageType(Context mContext){
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getInt("packageType",0);
    }
    public static void setRegistrationId(String registrationId,Context mContext){
        // sip_info holds the registration id, the device push type and the push id, keeping them
        // apart from the user_number data.
        mContext.getSharedPreferences("sip_info", MODE_PRIVATE).edit()
                .putString("registrationid",registrationId).commit();
    }

    public static void setViceMessage(String viceMessage,Context mContext){
        mContext.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putString("vice_message",viceMessage).commit();
    }
    public static String getViceMessage(Context mContext){
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getString("vice_message","");
    }
    public static void setDevicePushType(String devicePushType,Context mContext){
        mContext.getSharedPreferences("sip_info", MODE_PRIVATE).edit()
                .putString("devicepushtype",devicePushType).commit();
    }
    /**
     * Empty string when no push type has been stored.
     */
    public static String getDevicePushType(Context mContext){
        return mContext.getSharedPreferences("sip_info",MODE_PRIVATE)
                .getString("devicepushtype","");
    }

    public static void setMhvoPushId(String mhvoPushId,Context mContext){
        mContext.getSharedPreferences("sip_info", MODE_PRIVATE).edit()
                .putString("mhvopushid", mhvoPushId).commit();
    }
    /**
     * Empty string when no push id has been stored.
     */
    public static String getMhvoPushId(Context mContext){
        return mContext.getSharedPreferences("sip_info", MODE_PRIVATE)
                .getString("mhvopushid", "");
    }

    /**
     * Returns an empty string when no failure was recorded; the account name is used verbatim as
     * the file name, so differently written names for one account land in different files.
     */
    public static String getMpFailure(String accountName, Context mContext) {
        // The preference file is named after the account itself. The same per-account file also
        // holds the password error count and date, failure date, Cyvabex failure and failure
        // reason.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(accountName,MODE_PRIVATE);
        String failureTime = sharedPreferences.getString("ismp_failure", "");
        return failureTime;
    }

    /**
     * Overwrites any earlier value in that account's file.
     */
    public static void setMpFailure(String accountName,String mpFailure, Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(accountName,MODE_PRIVATE);
        sharedPreferences.edit().putString("ismp_failure", mpFailure).commit();
    }

    /**
     * 一键登录（阿里）失败记录，与 ismp_failure 存在同一账号文件
     */
    public static String getAliFailure(String accountName, Context mContext) {
        // Reads the same per-account file as getMpFailure but under its own key, so the two
        // records never overwrite each other.
        return mContext.getSharedPreferences(accountName, MODE_PRIVATE).getString("ali_failure", "");
    }

    public static void setAliFailure(String accountName, String aliFailure, Context mContext) {
        mContext.getSharedPreferences(accountName, MODE_PRIVATE).edit().putString("ali_failure", aliFailure).commit();
    }

    /**
     * Count and date are written by two separate commits, count first; if the process stops
     * between them, the count is already 0 while the old date remains.
     */
    public static void resetPasswordError(String accountName, Context mContext){
        setPasswordErrorCount(accountName,0,mContext);
        setPasswordErrorDate(accountName,"",mContext);
    }

    /**
     * Opens the account-named file and commits the count alone; the date is a separate key set by
     * setPasswordErrorDate.
     */
    public static void setPasswordErrorCount(String accountName, int errorCount, Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(accountName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("PasswordErrorCount",errorCount).commit();
    }
    public static void setPasswordErrorDate(String accountName, String errorDate, Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(accountName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("PasswordErrorDate",errorDate).commit();
    }
    /**
     * Deadlines for all accounts share ebmid_init_info, keyed by the account name followed by
     * "deadline", for example account "abc" uses key "abcdeadline".
     */
    public static void setDeadline(String accountName,String deadline,Context context){
        Context appcontext = context.getApplicationContext();
        appcontext.getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString(accountName+"deadline", deadline).commit();
    }
    /**
     * Takes the context first and the account name second, the reverse of setDeadline's order;
     * returns an empty string when no deadline was saved for that account.
     */
    public static String getDeadline(Context context,String accountName){
        Context appcontext = context.getApplicationContext();
        String deadline = appcontext
                .getSharedPreferences("ebmid_init_info", MODE_PRIVATE).getString(accountName+"deadline", "");
        return deadline;
    }

    public static void setDeviceName(String deviceName,Context context){
        Context appcontext = context.getApplicationContext();
        appcontext.getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString("devicename", deviceName).commit();
    }
    /**
     * Empty string when no device name has been stored.
     */
    public static String getDeviceName(Context context){
        Context appcontext = context.getApplicationContext();
        String deviceName = appcontext
                .getSharedPreferences("ebmid_init_info", MODE_PRIVATE).getString("devicename","");
        return deviceName;
    }
    //设置保存设备厂商
    public static void setDeviceType(String deviceType,Context context){
        // Device maker and model are kept under device_type and device_version in ebmid_init_info.
        Context appcontext = context.getApplicationContext();
        appcontext.getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString("device_type", deviceType).commit();
    }
    //获取设备厂商
    public static String getDeviceType(Context context){
        Context appcontext = context.getApplicationContext();
        String device_type = appcontext
                .getSharedPreferences("ebmid_init_info", MODE_PRIVATE).getString("device_type","");
        return device_type;
    }

    //设置保存设备型号
    public static void setDeviceVersion(String deviceVersion,Context context){
        Context appcontext = context.getApplicationContext();
        appcontext.getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString("device_version", deviceVersion).commit();
    }
    //获取设备型号
    public static String getDeviceVersion(Context context){
        Context appcontext = context.getApplicationContext();
        String device_version = appcontext
                .getSharedPreferences("ebmid_init_info", MODE_PRIVATE).getString("device_version","");
        return device_version;
    }



    /**
     * Empty string when no oaid has been stored.
     */
    public static String getOaid(Context context){
        Context appcontext = context.getApplicationContext();
        String oaid = appcontext
                .getSharedPreferences("ebmid_init_info", MODE_PRIVATE).getString("oaid", "");
        return oaid;
    }

    public static void setOaid(String oaid,Context context){
        Context appcontext = context.getApplicationContext();
        appcontext.getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString("oaid", oaid).commit();
    }

    /**
     * The value is logged under LOG_TAG before it is written to ebmid_init_info.
     */
    public static void setImei(String imei,Context context){
        Log.i(LOG_TAG,"setImei :"+ imei);
        Context appcontext = context.getApplicationContext();
        appcontext.getSharedPreferences("ebmid_init_info",
                MODE_PRIVATE).edit().putString("imei", imei).commit();
    }

    public static String getImei(Context context){
        Context appcontext = context.getApplicationContext();
        String imei = appcontext
                .getSharedPreferences("ebmid_init_info", MODE_PRIVATE).getString("imei", "");
        return imei;
    }

    /**
     * Uses its own file, ebjarsdk_init_info, and keeps the setting as text rather than a boolean;
     * it reads back as "" when unset.
     */
    public static void setAwaysOpenMarket(String awaysOpenMarket,Context context){
        Context appcontext = context.getApplicationContext();
        appcontext.getSharedPreferences("ebjarsdk_init_info",
                MODE_PRIVATE).edit().putString("awaysopenmarket", awaysOpenMarket).commit();
    }

    public static String getAwaysOpenMarket(Context context){
        Context appcontext = context.getApplicationContext();
        String awaysOpenmarket = appcontext
                .getSharedPreferences("ebjarsdk_init_info", MODE_PRIVATE).getString("awaysopenmarket", "");
        return awaysOpenmarket;
    }
    /**
     * Failure date, Cyvabex failure and failure reason all live in the account-named file, each
     * under its own key with an empty-string default.
     */
    public static void setFailureDate(String accountName,String FailureDate, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(accountName,MODE_PRIVATE);
        sharedPreferences.edit().putString("failure_date", FailureDate).commit();
    }
    public static String getFailureDate(String accountName, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(accountName,MODE_PRIVATE);
        String FailureDate = sharedPreferences.getString("failure_date", "");
        return FailureDate;
    }
    public static void setCyvabexFailure(String accountName,String cyvabexFailure, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(accountName,MODE_PRIVATE);
        sharedPreferences.edit().putString("cyvabex_failure", cyvabexFailure).commit();
    }
    public static String getCyvabexFailure(String accountName, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(accountName,MODE_PRIVATE);
        String cyvabexFailure = sharedPreferences.getString("cyvabex_failure", "");
        return cyvabexFailure;
    }
    public static void setFailureReason(String accountName,String failureReason, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(accountName,MODE_PRIVATE);
        sharedPreferences.edit().putString("failure_reason", failureReason).commit();
    }
    public static String getFailureReason(String accountName, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(accountName,MODE_PRIVATE);
        String failureReason = sharedPreferences.getString("failure_reason", "");
        return failureReason;
    }

    /**
     * Writes permissonrecordaudio, a different key from isdenyrecordaudio read by
     * isRecordAudioDenied, so this call does not change that getter's result.
     */
    public static void setPermissionRecordAudio(boolean permissionRecordAudio,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("permissonrecordaudio",permissionRecordAudio).commit();
    }

    /**
     * Denial flags default to false, so a permission counts as not denied until its setter stores
     * true.
     */
    public static boolean isRecordAudioDenied(Context mContext){
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("isdenyrecordaudio",false);
    }

    public static void setRecordAudioDenied(boolean isrecordAudio,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("isdenyrecordaudio",isrecordAudio).commit();
    }
    /**
     * As with record audio, this key differs from isdenyreadphonestate, which only
     * setReadPhoneStateDenied writes.
     */
    public static void setPermissionReadPhoneState(boolean permissionReadPhoneState,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("permissonreadphonestate",permissionReadPhoneState).commit();
    }

    public static boolean isReadPhoneStateDenied(Context mContext){
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("isdenyreadphonestate",false);
    }

    public static void setReadPhoneStateDenied(boolean isreadPhoneState,Context context){
        context.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("isdenyreadphonestate",isreadPhoneState).commit();
    }

    /**
     * permissonlocation is separate from the isdenylocation key behind isLocationDenied.
     */
    public static void setPermissionLocation(boolean permissionLocation,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("permissonlocation",permissionLocation).commit();
    }

    public static boolean isLocationDenied(Context mContext){
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("isdenylocation",false);
    }

    public static void setLocationDenied(boolean isDenyLocation,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("isdenylocation",isDenyLocation).commit();
    }

    /**
     * permissonreadcontact is separate from the isdenyreadcontact key behind isReadContactDenied.
     */
    public static void setPermissionReadContact(boolean permissionReadContact,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("permissonreadcontact",permissionReadContact).commit();
    }

    public static boolean isReadContactDenied(Context mContext){
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("isdenyreadcontact",false);
    }

    public static void setReadContactDenied(boolean isDenyReadContact,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("isdenyreadcontact",isDenyReadContact).commit();
    }

    /**
     * External storage and camera denial flags read false whenever their keys are absent from
     * user_info.
     */
    public static boolean isExternalStorageDenied(Context mContext){
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("isdenyexternalstorage",false);
    }

    public static boolean isCameraDenied(Context mContext){
        return mContext.getSharedPreferences("user_info",MODE_PRIVATE)
                .getBoolean("isdenycamera",false);
    }

    /**
     * Stored in user_info under isupdatelocationok.
     */
    public static void setUpdateLocationOk(boolean isUpdateLocationOk,Context mContext){
        mContext.getSharedPreferences("user_info",MODE_PRIVATE).edit()
                .putBoolean("isupdatelocationok",isUpdateLocationOk).commit();
    }

    public static int getPackageLastDay(Context mContext) {
        // Returns 0 when no last day has been stored for the package.
        int packageLastDay = mContext.getSharedPreferences("user_number", MODE_PRIVATE).getInt("package_lastday",0);
        return packageLastDay;
    }
    public static void setPackageLastDay(int lastDay,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("package_lastday", lastDay).commit();
    }

    public static long getPackageOutdateFlag(Context mContext) {
        // The main flag defaults to 0 while the vice flag below defaults to -1, so only the vice
        // flag can tell an unset value from a stored 0.
        long packageOutFlag = mContext.getSharedPreferences("user_number", MODE_PRIVATE).getLong("package_outdateflag",0);
        return packageOutFlag;
    }
    public static long getVicePackageOutdateFlag(Context mContext) {
        long vicePackageOutFlag = mContext.getSharedPreferences("user_number", MODE_PRIVATE).getLong("vicepackage_outdateflag",-1);
        return vicePackageOutFlag;
    }
    public static void setPackageOutdateFlag(long outFlag,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putLong("package_outdateflag", outFlag).commit();
    }
    /**
     * Both outdate flags are stored as long values in user_number, each under its own key.
     */
    public static void setVicePackageOutdateFlag(long outFlag,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putLong("vicepackage_outdateflag", outFlag).commit();
    }

    public static void setVicePackageEndTime(String endTime,Context context){
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putString("vicepackage_endtime",endTime).commit();
    }
    /**
     * Defaults to null rather than "" when no end time has been stored.
     */
    public static String getVicePackageEndTime(Context mContext){
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getString("vicepackage_endtime",null);

    }

    /**
     * Writes package_notifythreshold, a separate key from notifythreshold used by
     * getNotifyThreshold and setNotifyThreshold.
     */
    public static void setPackageNotifyThreshold(int notifyThreshold,Context context){
        context.getSharedPreferences("user_number", MODE_PRIVATE).edit()
                .putInt("package_notifythreshold", notifyThreshold).commit();
    }
    /**
     * Getter and setter both use the key spelled "isFristUserExchangeRate"; both must keep that
     * exact spelling or reads fall back to false.
     */
    public static boolean isFirstUserExchangeRate(Context mContext){
        return mContext.getSharedPreferences("user_number",MODE_PRIVATE)
                .getBoolean("isFristUserExchangeRate",false);
    }

    public static void setFirstUserExchangeRate(boolean isUserExchageRate,Context mContext){
        mContext.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putBoolean("isFristUserExchangeRate",isUserExchageRate).commit();
    }
    public static void setCallFeeState(int callFeeState, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putInt("callfeestate",callFeeState).commit();
    }
    /**
     * Returns 0 both when no state has been stored and when 0 was stored.
     */
    public static int getCallFeeState(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getInt("callfeestate",0);
    }
    public static void setLoginFailCount(int failCount, Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences("user_number",MODE_PRIVATE);
        // Each login failure count is logged before the write; the key loginfial_count is spelled
        // the same in the getter below.
        JLog.i("loginfial_count","loginfial_count--->" + failCount);
        sharedPreference.edit()
                .putInt("loginfial_count",failCount).commit();
    }
    public static int getLoginFailCount(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getInt("loginfial_count",0);
    }
    public static void setCallingFailCount(int failCount, Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences("user_number",MODE_PRIVATE);
        // Same pattern as the login counter, under its own key callingfial_count.
        JLog.i("callingfial_count","callingfial_count--->" + failCount);
        sharedPreference.edit()
                .putInt("callingfial_count",failCount).commit();
    }
    public static int getCallingFailCount(Context context) {
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getInt("callingfial_count",0);
    }
    public static void setLogFailTimes(int failTimes, Context context) {
        context.getSharedPreferences("user_number",MODE_PRIVATE).edit()
                .putInt("logfailtimes",failTimes).commit();
    }
    public static int getLogFailTimes(Context context) {
        // Unlike the other counters here, which start at 0, this one defaults to 3 when never set.
        return context.getSharedPreferences("user_number", MODE_PRIVATE).getInt("logfailtimes",3);
    }
    
}
