package com.zalneno.smw.ui.activity;

/**
 * The guide of the NANTONG build. SplashActivity handles its result as GuideActivity's, so it is
 * the same guide, ended the same way.
 */
public class NewGuideActivity extends GuideActivity {

}
