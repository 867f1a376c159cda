/*
 * Holds a response made of a status part and a list of entries describing upcoming live
 * broadcasts, each with its doctor, hospital, tags, status codes and timing fields. The types are
 * pure data: every getter returns the field as stored and every setter replaces it. Accessor names
 * keep the underscores of their fields, so under JavaBeans naming getAdvance_live_infos maps to
 * the property advance_live_infos, and renaming either one changes that mapping.
 */
package com.zalviren.sickonline.module.main.bean;

import java.io.Serializable;
import java.util.List;

public class Notice implements Serializable {

    /**
     * An instance built with the default constructor has result and advance_live_infos both null,
     * so callers must check them before use.
     */
    private ResultBean result;
    /**
     * The setter stores the list reference it is given, so later changes to the caller's list show
     * through the getter.
     */
    private List<AdvanceLiveInfosBean> advance_live_infos;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public List<AdvanceLiveInfosBean> getAdvance_live_infos() {
        return advance_live_infos;
    }

    public void setAdvance_live_infos(List<AdvanceLiveInfosBean> advance_live_infos) {
        this.advance_live_infos = advance_live_infos;
    }

    /**
     * Has the same shape as the status type in NotPay but is a distinct class, so an instance of
     * one cannot be assigned to the other.
     */
    public static class ResultBean {

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * One upcoming broadcast entry; unset ints read as 0, unset longs as 0 and unset strings as
     * null.
     */
    public static class AdvanceLiveInfosBean {

        /**
         * The four status fields accept any int; no constants or checks here limit their values.
         */
        private int account_status;
        /**
         * advance_live_id and live_id are separate fields; setting one never changes the other,
         * and an unset id reads as 0 just like an explicit 0.
         */
        private int advance_live_id;
        private int advance_live_status;
        private int attention_status;
        private String channel_stream;
        /**
         * create_at and start_time are longs, so values above the int limit still fit.
         */
        private long create_at;
        private String depart_name;
        private String description;
        private int doctor_id;
        private int doctor_type;
        private String head_key;
        private String hospital;
        private String level_name;
        /**
         * head_key and live_cover_key are stored as given; nothing here turns a key into an
         * address.
         */
        private String live_cover_key;
        private int live_id;
        private int live_type;
        /**
         * long_tag and short_tag are independent strings; neither is derived from the other.
         */
        private String long_tag;
        private String mark_id;
        private String name;
        private String short_tag;
        private int show_location_status;
        private long start_time;
        private int subscribe_status;
        private String title;

        public int getAccount_status() {
            return account_status;
        }

        public void setAccount_status(int account_status) {
            this.account_status = account_status;
        }

        public int getAdvance_live_id() {
            return advance_live_id;
        }

        public void setAdvance_live_id(int advance_live_id) {
            this.advance_live_id = advance_live_id;
        }

        public int getAdvance_live_status() {
            return advance_live_status;
        }

        public void setAdvance_live_status(int advance_live_status) {
            this.advance_live_status = advance_live_status;
        }

        public int getAttention_status() {
            return attention_status;
        }

        public void setAttention_status(int attention_status) {
            this.attention_status = attention_status;
        }

        public String getChannel_stream() {
            return channel_stream;
        }

        public void setChannel_stream(String channel_stream) {
            this.channel_stream = channel_stream;
        }

        public long getCreate_at() {
            return create_at;
        }

        public void setCreate_at(long create_at) {
            this.create_at = create_at;
        }

        public String getDepart_name() {
            return depart_name;
        }

        public void setDepart_name(String depart_name) {
            this.depart_name = depart_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getDoctor_id() {
            return doctor_id;
        }

        public void setDoctor_id(int doctor_id) {
            this.doctor_id = doctor_id;
        }

        public int getDoctor_type() {
            return doctor_type;
        }

        public void setDoctor_type(int doctor_type) {
            this.doctor_type = doctor_type;
        }

        public String getHead_key() {
            return head_key;
        }

        public void setHead_key(String head_key) {
            this.head_key = head_key;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getLive_cover_key() {
            return live_cover_key;
        }

        public void setLive_cover_key(String live_cover_key) {
            this.live_cover_key = live_cover_key;
        }

        public int getLive_id() {
            return live_id;
        }

        public void setLive_id(int live_id) {
            this.live_id = live_id;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public String getLong_tag() {
            return long_tag;
        }

        public void setLong_tag(String long_tag) {
            this.long_tag = long_tag;
        }

        public String getMark_id() {
            return mark_id;
        }

        public void setMark_id(String mark_id) {
            this.mark_id = mark_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShort_tag() {
            return short_tag;
        }

        public void setShort_tag(String short_tag) {
            this.short_tag = short_tag;
        }

        public int getShow_location_status() {
            return show_location_status;
        }

        public void setShow_location_status(int show_location_status) {
            this.show_location_status = show_location_status;
        }

        /**
         * Under JavaBeans naming this getter exposes the property start_time, underscore included.
         */
        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public int getSubscribe_status() {
            return subscribe_status;
        }

        public void setSubscribe_status(int subscribe_status) {
            this.subscribe_status = subscribe_status;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Replaces the title as given; null and empty strings are accepted unchanged.
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
