/*
 * Tests the input checks of the account-register view on a bare activity. Each click of the
 * register button either shows a toast for the first check that failed or hands the entered name
 * and password to the listener.
 */
package com.seldenix.android.game.sdk.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.seldenix.android.game.util.DynamicResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Activity mActivity;
    private Register mRegister;
    private View mView;
    private RegisterParametersHolder mRegistered;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mRegister = new Register(mActivity);
        mView = mRegister.getView();
        // Only onRegister records anything, so mRegistered stays null until a valid registration
        // reaches the listener.
        mRegister.setOnRegisterListener(new Register.OnRegisterListener() {
            @Override
            public void onRegister(RegisterParametersHolder holder) {
                mRegistered = holder;
            }

            @Override
            public void onProtocol() {
            }

            @Override
            public void onNormalLogin() {
            }

            @Override
            public void toPhoneRegister() {
            }

            @Override
            public void onPhoneLogin() {
            }
        });
    }

    /**
     * Fills both fields, clicks register and returns the text of the toast that was raised, or
     * null when none was shown.
     */
    private String register(String userName, String password) {
        // Clearing the toasts first keeps a message from an earlier call from being read as this
        // call's.
        ShadowToast.reset();
        ((EditText) mView.findViewById(DynamicResource.id(mActivity, "etUserName"))).setText(userName);
        ((EditText) mView.findViewById(DynamicResource.id(mActivity, "etPassword"))).setText(password);
        mView.findViewById(DynamicResource.id(mActivity, "btnRegister")).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void badAccountOrPasswordShowsTheCheckMessageAndDoesNotRegister() {
        assertEquals("账号不能为空", register("", "secret1"));
        // "abc12" has 5 characters and the next name has 21, just outside the 6 to 20 range on
        // each side. "12345" below does the same for the password.
        assertEquals("账号要求6-20位之间", register("abc12", "secret1"));
        assertEquals("账号要求6-20位之间", register("abcdefghij0123456789x", "secret1"));
        assertEquals("密码不能为空", register("player01", ""));
        assertEquals("密码要求6-20位之间", register("player01", "12345"));
        assertNull(mRegistered);
    }

    @Test
    public void validInputIsHandedToTheListener() {
        // A null toast means every check passed; "player01" has 8 characters and "secret1" has 7.
        assertNull(register("player01", "secret1"));
        assertEquals("player01", mRegistered.mUserName);
        assertEquals("secret1", mRegistered.mPassword);
    }
}
