package com.zalneno.smw.ui.activity;

import android.support.v4.app.FragmentActivity;

public class VoiceInfoImageArticleDetailActivity extends FragmentActivity {

}
