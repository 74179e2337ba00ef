/*
 * Persists the signed-in user's profile and a few app flags in one private SharedPreferences file.
 * getInstance must run first: it opens the file and one shared Editor, both static, and the
 * setters write through that editor and commit synchronously, returning whether the write
 * succeeded. Getters read the file directly and fall back to defaults such as "", -1 or false when
 * a key is missing. saveUserInfoForLogin and logOut write or clear the whole profile in one
 * commit, so the login flag and profile change together.
 */
package com.zendavel.say.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.User;

import java.util.HashMap;

public class SPUtil {

    // Fields of SharedPreferences
    private static SharedPreferences.Editor saveEditor;
    /**
     * Null until getInstance finds a non-null application object; methods called before that throw
     * NullPointerException.
     */
    private static SharedPreferences saveInfo;
    /**
     * Refreshed on every getInstance call and used by the gender setters to load localized labels.
     */
    private static Context mContext;

    // Instance of SPUtil
    private static SPUtil spUtil = new SPUtil();

    // Name of the preferences file
    private static final String SAY_INFO = "SAY_INFO";

    // Keep fields of userInfo
    private static final String NICK_NAME = "NICK_NAME";
    private static final String USER_NAME = "USER_NAME";
    private static final String AVATAR = "AVATAR";
    private static final String SAY_ID = "SAY_ID";
    private static final String GENDER = "GENDER";
    private static final String MOBILE = "MOBILE";
    private static final String USER_ID = "USER_ID";
    private static final String INTRO = "intro";
    private static final String IS_ADMIN = "IS_ADMIN";
    /**
     * The stored key is the literal string, not the constant's name; changing it would make
     * existing installs read as logged out.
     */
    private static final String IS_LOGINED = "IS_LOGINE";
    private static final String RONG_TOKEN = "rong_token";
    private static final String HAS_SHOW_FACE = "has_show_face";
    private static final String IS_FIRST_LOGIN = "is_first_login";

    /**
     * static: getInstance:(初始化实例)
     *
     * @return SPUtil
     */
    public static SPUtil getInstance() {
        mContext = SayApplacation.get();
        // The file and editor are opened once; later calls reuse them and return the same
        // instance.
        if (saveInfo == null && mContext != null) {
            saveInfo = mContext.getSharedPreferences(SAY_INFO,
                    Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
        return spUtil;
    }

    /**
     * 构造私有化
     */
    private SPUtil() {
    }

    /**
     * isContainKey:(判断是否保存相关Key)
     *
     * @param _key userInfo中所对应的Key
     * @return boolean
     */
    public boolean isContainKey(String _key) {
        return saveInfo.contains(_key);
    }

    /**
     * getString:(获取文件中的信息)
     *
     * @param _key 保存键值
     * @return String
     */
    public String getString(String _key) {
        // Missing keys read as "", so an empty stored value cannot be told apart from an absent
        // one; isContainKey separates them.
        return saveInfo.getString(_key, "");
    }

    /**
     * getString:(获取文件中的信息)
     *
     * @param _key           保存键值
     * @param _defaultString 默认的显示值
     * @return String
     */
    public String getString(String _key, String _defaultString) {
        return saveInfo.getString(_key, _defaultString);
    }

    /**
     * getAll:(获取所有SharePreferences中的值)
     *
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getAll() {
        // The cast is unchecked: values stored as int, long or boolean, such as USER_ID or
        // IS_LOGINE, are not Strings, so reading them as String throws ClassCastException.
        return (HashMap<String, String>) saveInfo.getAll();
    }

    /**
     * setLong:(设置long型值)
     *
     * @param _key  保存键值
     * @param value 要保存的值
     */
    public void setLong(String _key, long value) {
        // On commit, an editor applies removals before puts, so remove-then-put leaves the new
        // value stored.
        if (saveInfo.contains(_key)) {
            saveEditor.remove(_key);
        }
        saveEditor.putLong(_key, value);
        saveEditor.commit();
    }

    /**
     * getLong:(获取long型值)
     *
     * @param _key         保存键值
     * @param defaultValue 默认值
     */
    public long getLong(String _key, long defaultValue) {
        return saveInfo.getLong(_key, defaultValue);
    }

    /**
     * setString:(添加String类型数据到文件中)
     *
     * @param _key   保存键值
     * @param _value 要保存的值
     */
    public boolean setString(String _key, String _value) {
        if (saveInfo.contains(_key)) {
            saveEditor.remove(_key);
        }
        saveEditor.putString(_key, _value);
        return saveEditor.commit();
    }

    /**
     * clearItem:(删除数据)
     *
     * @param _key 保存键值
     * @return boolean
     */
    public boolean clearItem(String _key) {
        // Removes whatever type the key holds; returns false if the write to disk failed.
        saveEditor.remove(_key);
        return saveEditor.commit();
    }

    /**
     * setUserName:(保存UserName)
     *
     * @return boolean
     */
    public boolean setUserName(String _value) {
        saveEditor.putString(USER_NAME, _value);
        return saveEditor.commit();
    }

    public String getUserName() {
        return saveInfo.getString(USER_NAME, "");
    }

    public boolean setNickName(String _value) {
        saveEditor.putString(NICK_NAME, _value);
        return saveEditor.commit();
    }

    public String getNickName() {
        return saveInfo.getString(NICK_NAME, "");
    }

    /**
     * USER_ID and SAY_ID are stored as ints, so reading those keys with getString throws
     * ClassCastException.
     */
    public boolean setUserId(int _value) {
        saveEditor.putInt(USER_ID, _value);
        return saveEditor.commit();
    }

    /**
     * getUserId:(获取用户的Id)
     *
     * @return int
     */
    public int getUserId() {
        // -1 means no user is saved; after logOut removes USER_ID, this is what callers see.
        return saveInfo.getInt(USER_ID, -1);
    }

    /**
     * setAvatar:(头像下载地址)
     *
     * @return boolean
     */
    public boolean setAvatar(String _value) {
        saveEditor.putString(AVATAR, _value);
        return saveEditor.commit();
    }

    public String getAvatar() {
        return saveInfo.getString(AVATAR, "");
    }

    public String getIntro() {
        return saveInfo.getString(INTRO, "");
    }

    public boolean setIntro(String _value) {
        saveEditor.putString(INTRO, _value);
        return saveEditor.commit();
    }

    public int getSayId() {
        return saveInfo.getInt(SAY_ID, -1);
    }

    public boolean setSayId(int _value) {
        saveEditor.putInt(SAY_ID, _value);
        return saveEditor.commit();
    }

    public boolean setGender(int _value) {
        // Stores display text, not the number: 1 saves the male label and any other value, such as
        // 0 or 2, the female label, so getGender returns that text.
        saveEditor.putString(GENDER, 1 == _value ? mContext.getString(R.string.normal_gender_male) :
                mContext.getString(R.string.normal_gender_female));
        return saveEditor.commit();
    }

    /**
     * getGender:(获取性别)
     *
     * @return String
     */
    public String getGender() {
        return saveInfo.getString(GENDER, "");
    }

    public boolean setMobile(String _value) {
        saveEditor.putString(MOBILE, _value);
        return saveEditor.commit();
    }

    /**
     * getMobile:(获取手机号)
     *
     * @return String
     */
    public String getMobile() {
        return saveInfo.getString(MOBILE, "");
    }

    /**
     * saveUserInfo:(保存UserInfo)
     *
     * @return boolean
     */
    public boolean saveUserInfo(User POJO) {

        // All puts land in one atomic commit, so a failure leaves none of them saved; unlike
        // saveUserInfoForLogin, this leaves the login and face flags untouched.
        saveEditor.putString(NICK_NAME, POJO.getNickName());
        saveEditor.putString(USER_NAME, POJO.getUserName());
        saveEditor.putString(GENDER, 1 == POJO.getGender() ? mContext.getString(R.string.normal_gender_male) :
                mContext.getString(R.string.normal_gender_female));
        saveEditor.putString(MOBILE, POJO.getMobile());
        saveEditor.putInt(USER_ID, POJO.getId());
        saveEditor.putInt(SAY_ID, POJO.getSayId());
        saveEditor.putBoolean(IS_ADMIN, POJO.isAdmin());
        saveEditor.putString(INTRO, POJO.getIntro());
        saveEditor.putString(RONG_TOKEN, POJO.getRongToken());
        return saveEditor.commit();
    }

    /**
     * 保存用户数据（登录）
     *
     * @param POJO 用户
     * @return boolean
     */
    public boolean saveUserInfoForLogin(User POJO) {
        saveEditor.putString(NICK_NAME, POJO.getNickName());
        saveEditor.putString(USER_NAME, POJO.getUserName());
        saveEditor.putString(GENDER, 1 == POJO.getGender() ? mContext.getString(R.string.normal_gender_male) :
                mContext.getString(R.string.normal_gender_female));
        saveEditor.putString(MOBILE, POJO.getMobile());
        saveEditor.putInt(USER_ID, POJO.getId());
        saveEditor.putInt(SAY_ID, POJO.getSayId());
        saveEditor.putBoolean(IS_ADMIN, POJO.isAdmin());
        saveEditor.putString(INTRO, POJO.getIntro());
        saveEditor.putString(RONG_TOKEN, POJO.getRongToken());
        // Only the value 1 counts as showing the face flag; any other integer saves false.
        saveEditor.putBoolean(HAS_SHOW_FACE, 1 == POJO.getIsShowFace());
        // Written in the same commit as the profile, so isLogined turns true together with the
        // profile rather than before it.
        saveEditor.putBoolean(IS_LOGINED, true);
        return saveEditor.commit();
    }

    /**
     * logOut:(退出登录，清除信息)
     *
     * @return boolean
     */
    public boolean logOut() {
        // AVATAR and IS_FIRST_LOGIN are not removed, so they survive logout; the other profile
        // keys are cleared in the same commit.
        saveEditor.remove(NICK_NAME);
        saveEditor.remove(USER_NAME);
        saveEditor.remove(GENDER);
        saveEditor.remove(MOBILE);
        saveEditor.remove(USER_ID);
        saveEditor.remove(SAY_ID);
        saveEditor.remove(IS_ADMIN);
        saveEditor.remove(INTRO);
        saveEditor.remove(RONG_TOKEN);
        saveEditor.remove(HAS_SHOW_FACE);
        // Written as false rather than removed; isLogined also defaults to false, so both cases
        // read the same.
        saveEditor.putBoolean(IS_LOGINED, false);
        return saveEditor.commit();
    }

    /**
     * isLogined:(判断是否已经登录)
     *
     * @return boolean
     */
    public boolean isLogined() {
        return saveInfo.getBoolean(IS_LOGINED, false);
    }

    /**
     * 设置登录状态
     *
     * @param isLogined 是否已登录
     * @return boolean
     */
    public boolean setLogined(boolean isLogined) {
        saveEditor.putBoolean(IS_LOGINED, isLogined);
        return saveEditor.commit();
    }

    /**
     * hasShowFace:(是否显示颜值测试)
     *
     * @return boolean
     */
    public boolean hasShowFace() {
        return saveInfo.getBoolean(HAS_SHOW_FACE, false);
    }

    public boolean setShowFace(boolean isShowFace) {
        saveEditor.putBoolean(HAS_SHOW_FACE, isShowFace);
        return saveEditor.commit();
    }

    public boolean setFirstLogin() {
        // The no-argument form records that the first login has happened.
        saveEditor.putBoolean(IS_FIRST_LOGIN, false);
        return saveEditor.commit();
    }

    public boolean setFirstLogin(boolean isFirstLogin) {
        saveEditor.putBoolean(IS_FIRST_LOGIN, isFirstLogin);
        return saveEditor.commit();
    }

    /**
     * isFirstLogin:(是否首次登录)
     *
     * @return boolean
     */
    public boolean isFirstLogin() {
        // Defaults to true, so a fresh install or a cleared file counts as a first login until a
        // setter writes false.
        return saveInfo.getBoolean(IS_FIRST_LOGIN, true);
    }

    public boolean isAdmin() {
        return saveInfo.getBoolean(IS_ADMIN, false);
    }

    public boolean setAdmin(boolean isAdmin) {
        saveEditor.putBoolean(IS_ADMIN, isAdmin);
        return saveEditor.commit();
    }

    public boolean isLoginer(int userId) {
        // Compares with the stored id; with no saved user the stored value is -1, so isLoginer(-1)
        // returns true.
        return getUserId() == userId;
    }

    public String getRongToken() {
        return saveInfo.getString(RONG_TOKEN, "");
    }

    public String setRongToken() {
        return saveInfo.getString(RONG_TOKEN, "");
    }

}
