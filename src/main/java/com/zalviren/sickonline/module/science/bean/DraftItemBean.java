package com.zalviren.sickonline.module.science.bean;

public class DraftItemBean {
}
