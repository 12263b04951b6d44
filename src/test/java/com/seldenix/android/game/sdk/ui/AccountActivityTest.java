/*
 * Starts AccountActivity under Robolectric with no saved account and checks that it stays open on
 * the normal login view: the expected title text, the account field shown and the phone-number
 * field hidden.
 */
package com.seldenix.android.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void withNoSavedAccountItShowsTheNormalLoginViewWithItsTitle() {
        // The module manager is given the application context and initialized state 2 before the
        // activity is built.
        ModuleManager.setApplicationContext(RuntimeEnvironment.getApplication());
        ModuleManager.setInitialized(2);

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        // Ids are looked up by name through DynamicResource, so a renamed layout id surfaces here
        // as a failed lookup.
        TextView title = (TextView) activity.findViewById(DynamicResource.id(activity, "tvTitle"));
        assertEquals("账号登录", title.getText().toString());
        View account = activity.findViewById(DynamicResource.id(activity, "etAccount"));
        View phone = activity.findViewById(DynamicResource.id(activity, "etPhoneNumber"));
        // isShown is true only if the view and every ancestor are visible, so a field inside a
        // hidden container counts as not shown.
        assertTrue(account.isShown());
        assertFalse(phone.isShown());
    }
}
