/*
 * Static store for the current user, kept as a JSON string in Settings under current_user_info and
 * parsed again on every getUser call. login saves the bean, posts a LOGIN status event and sets
 * the push alias. loginOut clears the saved user and all Realm chat messages and sessions, posts
 * LOGINOUT and resets the alias. Login state comes only from whether the stored token passes
 * ValidateUtils. versionCode, userStatus and liveUserInfo are plain in-memory statics and are not
 * persisted.
 */
package com.zalviren.sickonline.helper;

import android.content.Context;
import android.content.Intent;

import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.push.JPushHelper;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.utils.ValidateUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {

  private static final String CURRENT_USER_INFO = "current_user_info";

  private static final String TAG = "app_debug";

  private static final String BASE_DATA = "base_data";

  public static int versionCode;

  public static void setVersionCode(int versionCode) {
    UserHelper.versionCode = versionCode;
  }

  public static int getVersionCode() {
    return versionCode;
  }

  private static int userStatus;

  public static int getUserStatus() {
    return userStatus;
  }

  public static void setUserStatus(int userStatus) {
    UserHelper.userStatus = userStatus;
  }

  private static String liveUserInfo = "";

  public static String getLiveUserInfo() {
    return liveUserInfo;
  }

  public static void setLiveUserInfo(String liveUserInfo) {
    UserHelper.liveUserInfo = liveUserInfo;
  }

  /**
   * 存储龙眼
   *
   * @param finch 龙眼数量
   */

  public static void saveFinch(double finch) {
    // Read-modify-write of the stored JSON, so every other user field is kept and only finch
    // changes.
    String string = Settings.getString(CURRENT_USER_INFO, "");
    UserBean userBean = GsonUtils.jsonToBean(string, UserBean.class);
    userBean.setFinch(finch);
    String s = GsonUtils.serializedToJson(userBean);
    Settings.setString(CURRENT_USER_INFO, s);
  }

  /**
   * 检查用户是否登录，并选择跳转
   *
   * @param activity  上下文
   * @return true 表示用户未登录,并跳转登录界面
   */
  public static boolean checkGoLogin(Context activity) {

    boolean skip = false;
    // Returns true and opens LoginActivity when not logged in; otherwise returns false with no
    // side effects.
    if (!isLogin()) {
      Intent intent = new Intent(activity, LoginActivity.class);
      activity.startActivity(intent);
      skip = true;
    }
    return skip;
  }

  /**
   * 保存登录信息，通知登录状态并设置极光推送别名
   */
  public static void login(Context context,UserBean bean) {
    // The bean is saved before the event and alias steps, so subscribers and the getUser call
    // below read the new user and its device token.
    UserHelper.saveCurrentUserInfo(bean);
    EventBus.getDefault().post(new LoginStatusEvent(LoginStatusEvent.LoginStatus.LOGIN));
    JPushHelper.setAlias(UserHelper.getUser().getDeviceToken());
  }

  /**
   * 退出登录
   */
  public static void loginOut() {
    // The stored user is cleared before the event is posted, so LOGINOUT subscribers already see a
    // logged-out state.
    UserHelper.clearCurrentUserInfo();
    //清除互动消息数据
    clearChatHistory();
    EventBus.getDefault().post(new LoginStatusEvent(LoginStatusEvent.LoginStatus.LOGINOUT));
    //清除极光推送设置别名的结果
    JPushHelper.setAlias("");
  }

  /**
   * 清除互动消息历史数据
   */
  private static void clearChatHistory() {

    // Each table is deleted in its own transaction; the query results are bound to this Realm
    // instance.
    Realm realm = Realm.getDefaultInstance();

    RealmResults<ChatMessage> messageList = realm.where(ChatMessage.class).findAll();

    realm.executeTransaction(realm1 -> {
      messageList.deleteAllFromRealm();
    });

    RealmResults<ChatSession> sessionList = realm.where(ChatSession.class).findAll();

    realm.executeTransaction(realm1 -> {
      sessionList.deleteAllFromRealm();
    });
  }

  /**
   * 检查是否登录
   *
   * @return 是否已登录
   */
  public static boolean isLogin() {
    // Login depends only on the stored token; with no stored user, getUser yields a blank bean and
    // that bean's token decides.
    return ValidateUtils.isValidate(getCurrentToken());
  }

  /**
   * 用户登录成功之前不能使用该方法
   * 用户登录成功后，本地存储
   *
   * @param userBean 用户基本信息
   */

  public static void saveCurrentUserInfo(UserBean userBean) {
    LogUtil.e(TAG, "保存的登录信息");
    Settings.setString(CURRENT_USER_INFO, GsonUtils.serializedToJson(userBean));
  }

  /**
   * 保存基础数据
   * @param json 基础数据
   */
  public static void saveBaseData(String json){
    LogUtil.e(TAG, "保存的登录信息:  " + json);
    Settings.setString(BASE_DATA,json);
  }
  /**
   * 获取 base_data
   */
  public static String getBaseData(){
    // Returns null when no base data has been saved.
    return Settings.getString(BASE_DATA,null);
  }

  /**
   * 更新数据
   *
   * @param userBean 用户基本信息
   */
  public static void syncCurrentUserInfo(UserBean userBean) {
    LogUtil.e(TAG, "同步个人信息");
    // getUser never returns null, so the new bean is always written and replaces the stored one
    // entirely.
    UserBean user = getUser();
    if (user != null) {
      Settings.setString(CURRENT_USER_INFO, GsonUtils.serializedToJson(userBean));
    }
  }

  /**
   * 本地登录信息
   *
   * @return 用户的基本信息
   */
  public static UserBean getUser() {
    // Parses the stored JSON on every call, so edits to the returned bean are lost unless written
    // back, as saveFinch does.
    UserBean userBean = GsonUtils.jsonToBean(Settings.getString(CURRENT_USER_INFO, ""),
      UserBean.class);
    // A missing or unparseable record gives an empty UserBean instead of null, so callers need no
    // null check.
    if (userBean == null) {
      userBean = new UserBean();
    }

    return userBean;
  }

  /**
   * 获取token
   *
   * @return token
   */
  public static String getCurrentToken() {
    UserBean currentBean = getUser();
    return currentBean == null ? null : currentBean.getToken();
  }

  /**
   * 清除用户的登录信息
   */
  public static void clearCurrentUserInfo() {
    // Writes an empty string rather than removing the key; getUser then falls back to a blank bean
    // if that string parses to null.
    Settings.setString(CURRENT_USER_INFO, "");
  }
}
