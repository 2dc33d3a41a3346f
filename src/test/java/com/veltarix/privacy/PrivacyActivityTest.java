/*
 * Drives PrivacyActivity under Robolectric as the app launcher would, then checks its consent
 * dialog and where it hands off. start() builds the activity from the package's launch intent and
 * returns the dialog it showed, or null if none. click() and nextStarted() turn the activity's
 * next started intent into a class name. Every test depends on the "isFirstStart" key in the
 * "base" preferences, which Robolectric resets for each test.
 */
package com.veltarix.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest
{
    final String game = "com.unity3d.player.UnityPlayerActivity";
    /**
     * Same file and key the activity reads, so tests can seed it before start() and inspect it
     * afterwards.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("base", 0);
    PrivacyActivity activity;

    protected AlertDialog start(){
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.veltarix.privacy");
        // Fails if the manifest's launcher entry ever points anywhere other than PrivacyActivity.
        assertEquals(PrivacyActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
    protected String click(AlertDialog dialog, int button){
        dialog.getButton(button).performClick();
        // Runs work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }
    protected String nextStarted(){
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Holds the rule that the activity finishes exactly when it hands off to another activity.
        assertEquals(next != null, activity.isFinishing());
        return next == null ? null : next.getComponent().getClassName();
    }
    @Test
    public void firstStartShowsDialogWithPolicyLink()
    {
        AlertDialog dialog = start();
        // A back press must leave the dialog showing and start nothing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals("隐私政策", shadowOf(dialog).getTitle());
        assertNull(nextStarted());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class)[1].onClick(message);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy.example/policy", view.getDataString());
    }
    @Test
    public void agreeStoresConsentAndStartsGame()
    {
        assertEquals(game, click(start(), DialogInterface.BUTTON_POSITIVE));
        assertFalse(prefs.getBoolean("isFirstStart", true));
    }
    @Test
    public void refuseEndsProcess()
    {
        AlertDialog dialog = start();
        assertNull(click(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Refusing must write no consent value at all.
        assertFalse(prefs.contains("isFirstStart"));
    }
    @Test
    public void laterStartGoesStraightToGame()
    {
        prefs.edit().putBoolean("isFirstStart", false).commit();
        // getLatestAlertDialog gives null here because no dialog was ever shown.
        assertNull(start());
        assertEquals(game, nextStarted());
    }
    @Test
    public void unreadableFlagGoesStraightToGame()
    {
        // getBoolean throws ClassCastException on a string, yet the activity must still go to the
        // game.
        prefs.edit().putString("isFirstStart", "yes").commit();
        assertNull(start());
        assertEquals(game, nextStarted());
    }
}
