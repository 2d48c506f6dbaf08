/*
 * Checks that the backup agent registers one shared-preferences helper for the handler's
 * preferences file, and that backup and restore run through it. It also checks that setHardwareId
 * notifies the backup manager when it stores an id.
 */
package com.fentavo.androidnativecom.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import com.fentavo.androidnativecom.AndroidNativeHandler;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesBackupAgentTest {
    @Test
    public void backsUpAndRestoresTheHandlerPrefs() throws Exception {
        SharedPreferencesBackupAgent agent = Robolectric.setupBackupAgent(SharedPreferencesBackupAgent.class);
        // The helper map and its groups are private framework fields, read here by reflection.
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get(SharedPreferencesBackupAgent.PREFS_BACKUP_KEY);
        // The helper backs up exactly the one preferences file the handler uses.
        assertArrayEquals(new String[]{AndroidNativeHandler.SHARED_PREFERENCES_NAME}, ReflectionHelpers.getField(helper, "mPrefGroups"));

        File state = new File(agent.getFilesDir(), "state");
        assertTrue(state.createNewFile());
        ParcelFileDescriptor newState = ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE);
        // Passes as long as neither call throws; nothing about the written data is asserted.
        agent.onBackup(null, BackupDataOutputFactory.newInstance(), newState);
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                .addEntity(BackupDataEntity.create(SharedPreferencesBackupAgent.PREFS_BACKUP_KEY + ":" + AndroidNativeHandler.SHARED_PREFERENCES_NAME, "{}"))
                .build(), 1, newState);
    }

    @Test
    public void setHardwareIdAsksForABackupWhenItStoresItsId() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The first call stores the new UUID, then stops at the permission prompt.
        AndroidNativeHandler.setHardwareId(activity, (id, success, value) -> { }, "0", "http://localhost:9/hid",
                "Phone", "Allow?", "Yes", "No", "Oops", "Try again", "Retry");
        // isDataChanged is set only once BackupManager.dataChanged has been called.
        assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());
    }
}
