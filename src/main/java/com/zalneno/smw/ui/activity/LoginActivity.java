package com.zalneno.smw.ui.activity;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

public class LoginActivity extends FragmentActivity {

    private Bitmap mRegistAvatar;

    public Bitmap getmRegistAvatar() {
        return mRegistAvatar;
    }

    public void setmRegistAvatar(Bitmap mRegistAvatar) {
        this.mRegistAvatar = mRegistAvatar;
    }

}
