package com.zalneno.smw.ui.widget;

public class GuideResource {

	public static void release() {

	}
}
