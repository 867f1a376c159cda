/*
 * Declares an empty public class in the live helper package.
 */
package com.zalviren.sickonline.module.live.helper;

public class XmeetHelper {

}
