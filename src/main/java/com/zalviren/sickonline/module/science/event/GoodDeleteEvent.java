package com.zalviren.sickonline.module.science.event;

public class GoodDeleteEvent {
}
