/*
 * Backup agent that registers one helper for the "AndroidNativeHandlerPrefs" shared preferences
 * file, so the Android backup framework saves and restores that file. The backup and restore
 * callbacks delegate to BackupAgentHelper, which runs the registered helper, and then only log.
 */
package com.fentavo.androidnativecom.services;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class SharedPreferencesBackupAgent extends BackupAgentHelper {
    // Key under which the SharedPreferences helper is registered
    public static final String PREFS_BACKUP_KEY = "3qb4snJCVRp6x6osq3IA4uZfNsmW6Q1g";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "AndroidNativeHandlerPrefs");
        // The key tags this helper's entity in the backup data, so changing it stops earlier
        // backups from reaching this helper.
        addHelper(PREFS_BACKUP_KEY, helper);

        Log.d("AndroidNativeCom", "onCreate - PREFS_NAME:AndroidNativeHandlerPrefs");

    }


    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        // Logging follows the superclass call, so an IOException from the helpers skips the log
        // line.
        super.onBackup(oldState, data, newState);
        Log.d("AndroidNativeCom", "onBackup");
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        super.onRestore(data, appVersionCode, newState);
        Log.d("AndroidNativeCom", "onRestore");
    }

}
