/*
 * Holds the fixed addresses of the web pages the app opens, as string constants built from one
 * host prefix. Most of them end in an open query parameter such as key=, id=, word= or liveId=,
 * and the caller appends the value by concatenation. The protocol pages and symptom_list have no
 * open parameter and are used as they are.
 */
package com.zalviren.sickonline.net;

/**
 * Description : h5 page urls
 */
public interface WebApis {
    /**
     * Writes the host out in full instead of using serverHead, so changing serverHead does not
     * change this address.
     */
    String share_subscribe="http://app.example/doctor_online/h5/wap/tmpl/share/share_subscribe.html?id=";
    /**
     * Each constant built from this prefix is a compile-time constant, so Java copies the finished
     * strings into any class that reads them. After changing the host, those classes must be
     * recompiled to pick up the new value.
     */
    String serverHead = "http://app.example/";
    String search_h5 = serverHead + "doctor_online/h5/wap/tmpl/search/search.html?key=";
    String chat_subscribe_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/subscribe_list.html?key=";
    String my_account_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/member_property.html?key=";
    String sick_protocol_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/protocol.html";//病人注册协议
    String user_protocol_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/user_protocol.html";//用户服务协议
    String user_secret_protocol_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/secret_protocol.html";//用户隐私协议
    String setting_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/setting.html?key=";
    String health_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/healthFile.html?key=";
    String symptom_list = serverHead + "doctor_online/h5/wap/tmpl/account/symptom_list.html";
    /**
     * Opens the same doctor_list.html page as section_doctor_list_h5, but this one passes word=
     * and that one passes id=.
     */
    String symp_doctor_list_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/doctor_list.html?word=";
    String section_doctor_list_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/doctor_list.html?id=";
    String doctor_detail_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=";
    String chat_case_history_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/inquiry5.html?id=";//病例详情
    String extra_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/balance_coin.html?key=";
    String fav_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/collect.html?key=";
    String focus_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/foucsList.html?key=";
    String check_history_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/order_list.html?key=";
    String common_science_detail_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/info_detail.html?id=";
    String personal_info_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/member_info.html?key=";
    String chat_subscribe_info_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/booking_details.html?id=";
    String share = serverHead + "doctor_online/h5/wap/tmpl/share/live.html?liveId=";
    String shareVedio=serverHead + "doctor_online/h5/wap/tmpl/share/dynamic_video.html?id=";
    /**
     * The query already fixes type=2 before key=, so the caller appends only the key value.
     */
    String charge = serverHead + "doctor_online/h5/wap/tmpl/account/pay.html?type=2&key=";
    String order_detail_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/order_detail.html?id=";
    String consult_pay_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/live_pay.html?key=";//支付
    String doctor_search_h5 = serverHead + "doctor_online/h5/wap/tmpl/account/search.html?key=";
    String invite_friend_h5 = serverHead + "doctor_online/h5/wap/tmpl/doctor/invite.html?key=";
    String my_draft_h5 = serverHead + "doctor_online/h5/wap/tmpl/doctor/draft.html?key=";
    String dynamic_detail_h5 = serverHead + "doctor_online/h5/wap/tmpl/doctor/dynamic_detail.html?id=";
    /**
     * Opens the doctor-side healthFile.html with id=, while health_h5 opens the account-side page
     * of the same name with key=.
     */
    String chat_record_h5 = serverHead + "doctor_online/h5/wap/tmpl/doctor/healthFile.html?id=";//问诊记录

    /**
     * Built from serverHead like the others, so it follows any change to the host prefix.
     */
    String end_live_h5 =serverHead+ "doctor_online/h5/wap/tmpl/account/live_end.html?id=";

}
