/*
 * Holds a doctor_id, name, head_url, status and room_id as one mutable value object. The
 * constructor sets all five fields, and each field has a plain getter and setter.
 */
package com.zalviren.sickonline.module.doctor.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through standard Java serialization, for example as
 * an Intent extra or in a Bundle.
 */
public class DoctorState implements Serializable{
    private int doctor_id;
    private String name;
    private String head_url;
    /**
     * No range is checked here, so any int is stored as given.
     */
    private int status;
    /**
     * room_id is kept as a String while doctor_id is an int.
     */
    private String room_id;

    public DoctorState(int doctor_id, String name, String head_url, int status, String room_id) {
        this.doctor_id = doctor_id;
        this.name = name;
        this.head_url = head_url;
        this.status = status;
        this.room_id = room_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getName() {
        return name;
    }

    public String getHead_url() {
        return head_url;
    }

    public int getStatus() {
        return status;
    }

    public String getRoom_id() {
        return room_id;
    }
}
