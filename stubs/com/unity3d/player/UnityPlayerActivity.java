// Stand-in for the Unity engine's game activity, which the real build takes from Unity's export;
// it only gives PrivacyActivity a game to start.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, whereas Unity's class creates and runs the player.
 */
public class UnityPlayerActivity extends Activity
{
}
