/*
 * Read-only doctor card made of two parts: the list of gifts the doctor has received and a nested
 * detail block with the doctor's profile. Both parts and all nested fields have getters only, so
 * anything absent from the source stays null or 0. getGiftInfos may therefore be null rather than
 * an empty list.
 */
package com.zalviren.sickonline.module.live.bean;

import java.util.List;

/**
 * 医生名片 (api.doctor.detail): 收到的礼物和医生资料
 */
public class LiveDoctorInfoBean {

    private List<GiftInfosBean> giftInfos;
    private DoctorDetailBean doctorDetail;

    public List<GiftInfosBean> getGiftInfos() {
        return giftInfos;
    }

    public DoctorDetailBean getDoctorDetail() {
        return doctorDetail;
    }

    /**
     * One received gift: the small picture to show and how many of it the doctor has.
     */
    public static class GiftInfosBean {
        private String smallPic;
        private int number;

        public String getSmallPic() {
            return smallPic;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Profile fields shown on the card; all are strings, including the first work position and the
     * doctor type name.
     */
    public static class DoctorDetailBean {
        private String name;
        /**
         * The uppercase spelling must match exactly wherever fields are filled by name.
         */
        private String IDNumber;
        private String professionName;
        private String firstWorkPosition;
        private String doctorTypeName;
        private String majorIntroduct;
        private String hospitalName;
        private String headUrl;

        public String getName() {
            return name;
        }

        public String getIDNumber() {
            return IDNumber;
        }

        public String getProfessionName() {
            return professionName;
        }

        public String getFirstWorkPosition() {
            return firstWorkPosition;
        }

        public String getDoctorTypeName() {
            return doctorTypeName;
        }

        public String getMajorIntroduct() {
            return majorIntroduct;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
