/*
 * Hosts login and registration as fragments swapped inside the "llMain" container. The first
 * fragment depends on the "SETNICKNAME" extra. Key presses go to whichever fragment is currently
 * shown before default handling. The activity also keeps the registration avatar, so that the
 * fragments can share it.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.LoginFragment;
import com.zalneno.smw.ui.fragment.NicknameFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 登录、注册页面：页面（Fragment）都在"llMain"中。
 * "SETNICKNAME"为true时（已登录但没有昵称）直接完善信息；"CallbackContext"留给各页面读取。
 */
public class LoginActivity extends FragmentActivity {

    /**
     * Kept on the activity rather than in a fragment, so the chosen avatar survives fragments
     * being replaced in "llMain".
     */
    private Bitmap mRegistAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("login_activity"));
        // Only on a fresh start; after recreation the fragment manager restores the shown
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            Fragment fragment;
            if (getIntent().getBooleanExtra("SETNICKNAME", false)) {
                fragment = new NicknameFragment();
            } else {
                fragment = new LoginFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(ResUtil.getResofR(this).getId("llMain"), fragment)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Looks up whatever fragment "llMain" holds now, which changes as fragments are swapped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                ResUtil.getResofR(this).getId("llMain"));
        // Only a BaseFragment that returns true consumes the key; any other fragment, or a false
        // result, leaves it to default handling such as back closing the screen.
        if (fragment instanceof BaseFragment
                && ((BaseFragment) fragment).onkeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Bitmap getmRegistAvatar() {
        return mRegistAvatar;
    }

    public void setmRegistAvatar(Bitmap mRegistAvatar) {
        this.mRegistAvatar = mRegistAvatar;
    }

}
