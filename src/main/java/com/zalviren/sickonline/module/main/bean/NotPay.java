/*
 * Holds a response made of a status part (code and message) and a list of consultation orders,
 * each carrying its own nested doctor description. The types are pure data: no method computes
 * anything, every getter returns the field as stored and every setter replaces it. The outer class
 * and all three nested classes implement Serializable, so a populated graph can go through Java
 * serialization as long as the two Object-typed fields hold serializable values or null. The
 * nested classes are static, so they can be created without an outer instance.
 */
package com.zalviren.sickonline.module.main.bean;

import java.io.Serializable;
import java.util.List;

public class NotPay implements Serializable {

    /**
     * An instance built with the default constructor has result and consultOrders both null, so
     * callers must check before dereferencing either.
     */
    private ResultBean result;
    /**
     * The setter stores the list reference it is given, so later changes to the caller's list show
     * through getConsultOrders.
     */
    private List<ConsultOrdersBean> consultOrders;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public List<ConsultOrdersBean> getConsultOrders() {
        return consultOrders;
    }

    public void setConsultOrders(List<ConsultOrdersBean> consultOrders) {
        this.consultOrders = consultOrders;
    }

    /**
     * Status pair of the response; when never set, code reads as the int default 0 and msg as
     * null, so an unset status looks the same as an explicit code of 0.
     */
    public static class ResultBean implements Serializable {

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
     * One consultation order: identifiers, times, durations, money amounts, several int status
     * codes and the doctorDetail object.
     */
    public static class ConsultOrdersBean implements Serializable {

        private int consultDuration;
        /**
         * Both times are long, so values above the int limit of 2,147,483,647 still fit without
         * overflowing.
         */
        private long consultTime;
        private long createTime;
        private DoctorDetailBean doctorDetail;
        private String doctorType;
        /**
         * ide and proId are plain ints; an unset value reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int ide;
        private int isComment;
        private String name;
        /**
         * orderId is text rather than a number, so two orders must be compared with equals, not
         * ==.
         */
        private String orderId;
        /**
         * orderStatus, orderType and payStatus accept any int; no constants or checks here limit
         * them to a known set.
         */
        private int orderStatus;
        private int orderType;
        private int overDuration;
        private int payStatus;
        private int picServiceDuration;
        private int proId;
        private String professionName;
        /**
         * Amounts are binary doubles, so for example 0.1 + 0.2 evaluates to 0.30000000000000004;
         * this affects any exact comparison or display of sum, unPayFee and overtimeFee.
         */
        private double sum;
        private double unPayFee;
        private int vedioServiceDuration;
        /**
         * Java serialization of the order succeeds only if whatever object is stored here is
         * itself Serializable or null; otherwise writing the order throws
         * NotSerializableException.
         */
        private Object comment;
        private int commentLevel;
        private double overtimeFee;

        public int getIde() {
            return ide;
        }

        public void setIde(int ide) {
            this.ide = ide;
        }

        public int getProId() {
            return proId;
        }

        public void setProId(int proId) {
            this.proId = proId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDoctorType() {
            return doctorType;
        }

        public void setDoctorType(String doctorType) {
            this.doctorType = doctorType;
        }

        public String getProfessionName() {
            return professionName;
        }

        public void setProfessionName(String professionName) {
            this.professionName = professionName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }


        /**
         * No method here adds overtimeFee to sum or checks unPayFee against it; each amount is
         * stored and returned on its own.
         */
        public double getSum() {
            return sum;
        }

        public void setSum(double sum) {
            this.sum = sum;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getConsultTime() {
            return consultTime;
        }

        public void setConsultTime(long consultTime) {
            this.consultTime = consultTime;
        }

        public int getConsultDuration() {
            return consultDuration;
        }

        public void setConsultDuration(int consultDuration) {
            this.consultDuration = consultDuration;
        }

        public Object getComment() {
            return comment;
        }

        public void setComment(Object comment) {
            this.comment = comment;
        }

        public int getCommentLevel() {
            return commentLevel;
        }

        public void setCommentLevel(int commentLevel) {
            this.commentLevel = commentLevel;
        }

        /**
         * isComment is an int rather than a boolean, so any value set is kept as is, not just two
         * states.
         */
        public int getIsComment() {
            return isComment;
        }

        public void setIsComment(int isComment) {
            this.isComment = isComment;
        }

        public int getOverDuration() {
            return overDuration;
        }

        public void setOverDuration(int overDuration) {
            this.overDuration = overDuration;
        }

        public double getUnPayFee() {
            return unPayFee;
        }

        public void setUnPayFee(double unPayFee) {
            this.unPayFee = unPayFee;
        }

        public int getPicServiceDuration() {
            return picServiceDuration;
        }

        public void setPicServiceDuration(int picServiceDuration) {
            this.picServiceDuration = picServiceDuration;
        }

        /**
         * Accessor names follow the field spelling; renaming them changes the bean property name
         * vedioServiceDuration that reflection-based tools see.
         */
        public int getVedioServiceDuration() {
            return vedioServiceDuration;
        }

        public void setVedioServiceDuration(int vedioServiceDuration) {
            this.vedioServiceDuration = vedioServiceDuration;
        }

        public double getOvertimeFee() {
            return overtimeFee;
        }

        public void setOvertimeFee(double overtimeFee) {
            this.overtimeFee = overtimeFee;
        }

        /**
         * Returns the nested object itself, not a copy, so changes made through it alter this
         * order's doctor data.
         */
        public DoctorDetailBean getDoctorDetail() {
            return doctorDetail;
        }

        public void setDoctorDetail(DoctorDetailBean doctorDetail) {
            this.doctorDetail = doctorDetail;
        }

        /**
         * Profile of the doctor attached to an order, with identity strings, a headUrl, hospital
         * and profession names, three work positions and several int codes.
         */
        public static class DoctorDetailBean implements Serializable {

            private String IDCard;
            private String IDNumber;
            private String city;
            /**
             * As with comment in the order, serialization succeeds only if the value held here is
             * Serializable or null.
             */
            private Object consultDetail;
            /**
             * The three work locations are parallel pairs of position text and LngLat text;
             * nothing parses the LngLat strings or keeps the pairs consistent.
             */
            private String firstWorkLngLat;
            private String firstWorkPosition;
            private String headUrl;
            private String hospitalName;
            private int ide;
            private String introduction;
            private int isAttention;
            private String majorIntroduct;
            private String name;
            private String professionName;
            private String secondWorkLngLat;
            private String secondWorkPosition;
            /**
             * sex, status and type accept any int; nothing here maps them to names.
             */
            private int sex;
            private int status;
            private String tengxunAccount;
            private String thirdWorkLngLat;
            private String thirdWorkPosition;
            private int type;
            /**
             * doctorTypeName is stored independently of the int type field; setting one never
             * updates the other.
             */
            private String doctorTypeName;

            public int getIde() {
                return ide;
            }

            public void setIde(int ide) {
                this.ide = ide;
            }

            /**
             * Because the first two letters of the suffix are uppercase, JavaBeans naming keeps
             * the property name as IDNumber rather than lowering it, and the same holds for
             * IDCard.
             */
            public String getIDNumber() {
                return IDNumber;
            }

            public void setIDNumber(String IDNumber) {
                this.IDNumber = IDNumber;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getDoctorTypeName() {
                return doctorTypeName;
            }

            public void setDoctorTypeName(String doctorTypeName) {
                this.doctorTypeName = doctorTypeName;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getMajorIntroduct() {
                return majorIntroduct;
            }

            public void setMajorIntroduct(String majorIntroduct) {
                this.majorIntroduct = majorIntroduct;
            }

            public Object getConsultDetail() {
                return consultDetail;
            }

            public void setConsultDetail(Object consultDetail) {
                this.consultDetail = consultDetail;
            }

            public String getIDCard() {
                return IDCard;
            }

            public void setIDCard(String IDCard) {
                this.IDCard = IDCard;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getProfessionName() {
                return professionName;
            }

            public void setProfessionName(String professionName) {
                this.professionName = professionName;
            }

            public String getHospitalName() {
                return hospitalName;
            }

            public void setHospitalName(String hospitalName) {
                this.hospitalName = hospitalName;
            }

            public String getFirstWorkPosition() {
                return firstWorkPosition;
            }

            public void setFirstWorkPosition(String firstWorkPosition) {
                this.firstWorkPosition = firstWorkPosition;
            }

            public String getFirstWorkLngLat() {
                return firstWorkLngLat;
            }

            public void setFirstWorkLngLat(String firstWorkLngLat) {
                this.firstWorkLngLat = firstWorkLngLat;
            }

            public String getSecondWorkPosition() {
                return secondWorkPosition;
            }

            public void setSecondWorkPosition(String secondWorkPosition) {
                this.secondWorkPosition = secondWorkPosition;
            }

            public String getSecondWorkLngLat() {
                return secondWorkLngLat;
            }

            public void setSecondWorkLngLat(String secondWorkLngLat) {
                this.secondWorkLngLat = secondWorkLngLat;
            }

            public String getThirdWorkPosition() {
                return thirdWorkPosition;
            }

            public void setThirdWorkPosition(String thirdWorkPosition) {
                this.thirdWorkPosition = thirdWorkPosition;
            }

            public String getThirdWorkLngLat() {
                return thirdWorkLngLat;
            }

            public void setThirdWorkLngLat(String thirdWorkLngLat) {
                this.thirdWorkLngLat = thirdWorkLngLat;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * isAttention is an int flag, so any value set is returned unchanged.
             */
            public int getIsAttention() {
                return isAttention;
            }

            public void setIsAttention(int isAttention) {
                this.isAttention = isAttention;
            }

            /**
             * The account string is returned exactly as stored, with no format check.
             */
            public String getTengxunAccount() {
                return tengxunAccount;
            }

            public void setTengxunAccount(String tengxunAccount) {
                this.tengxunAccount = tengxunAccount;
            }
        }
    }
}
