/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.zalviren.sickonline.module.main.event;

public class ReLoginEvent {
}
