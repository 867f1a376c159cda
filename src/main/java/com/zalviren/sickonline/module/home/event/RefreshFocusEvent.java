/*
 * Empty marker event whose class alone serves as the signal.
 */
package com.zalviren.sickonline.module.home.event;

public class RefreshFocusEvent {
}
