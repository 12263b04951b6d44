/*
 * Opens IdentityActivity with skipping allowed. It must stay open with the name and identity
 * fields, the submit button and the next-time link shown, and with no exit button in the view
 * tree.
 */
package com.seldenix.android.game.sdk.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityActivityTest {

    @Test
    public void itShowsTheIdentityFormWithTheSkipLinkWhenSkippingIsAllowed() {
        ModuleManager.setApplicationContext(RuntimeEnvironment.getApplication());
        ModuleManager.setInitialized(2);
        // Setting INTENT_KEY_SKIP to true is the skipping-allowed case this test covers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentityActivity.class)
                .putExtra(IdentityActivity.INTENT_KEY_SKIP, true);

        IdentityActivity activity = Robolectric.buildActivity(IdentityActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        for (String id : new String[]{"etName", "etIdentity", "btnSubmit", "tvNextTime"}) {
            // The id is the failure message, so a failure names the view that is missing or
            // hidden.
            assertTrue(id, activity.findViewById(DynamicResource.id(activity, id)).isShown());
        }
        // assertNull rather than a visibility check: in this case the exit button must not be in
        // the layout at all.
        assertNull(activity.findViewById(DynamicResource.id(activity, "btnExit")));
    }
}
