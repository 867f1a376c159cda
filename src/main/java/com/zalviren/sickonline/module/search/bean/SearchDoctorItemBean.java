/*
 * Declares a type with no fields or methods.
 */
package com.zalviren.sickonline.module.search.bean;

public class SearchDoctorItemBean {
}
