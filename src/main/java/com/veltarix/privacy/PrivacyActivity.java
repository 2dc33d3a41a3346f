/*
 * Shows a privacy consent dialog once before starting the Unity player activity. A boolean flag in
 * the "base" shared preferences decides the path: when it is true, or when the key is absent, a
 * dialog appears whose accept button clears the flag and launches the game, and whose reject
 * button ends the process. When the flag is false, the game starts immediately.
 */
package com.veltarix.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

public class PrivacyActivity extends Activity
{
    /**
     * Starts as false, so if reading the preference throws, the dialog is skipped and the game
     * launches.
     */
    Boolean firstStart = false;
    /**
     * HTML markup for Html.fromHtml; its anchors become clickable only once a link movement method
     * is set on the dialog's message view.
     */
    final String privacyMessage = "欢迎使用本游戏，在使用本游戏前，请您充分阅读并理解 " +
            "<a href=\"\">《用户协议》</a>和" +
            "<a href=\"https://privacy.example/policy\">《隐私政策》</a>" +
            "各条;" +
            "<br>1.保护用户隐私是本游戏的一项基本政策，本游戏不会泄露您的个人信息；" +
            "<br>2.我们会根据您使用的具体功能需要，收集必要的用户信息（如申请设备信息，存储等相关权限）；" +
            "<br>3.在您同意App隐私政策后，我们将进行集成SDK的初始化工作，会收集您的android_id、Mac地址、IMEI和应用安装列表，以保障App正常数据统计和安全风控；" +
            "<br>4.为了方便您的查阅，您可以通过“设置”重新查看该协议；" +
            "<br>5.您可以阅读完整版的隐私保护政策了解我们申请使用相关权限的情况，以及对您个人隐私的保护措施。";
    protected void launchGame(){
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        // Finishing removes this activity, so pressing back in the game does not return to the
        // consent screen.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        final SharedPreferences prefs = getSharedPreferences("base", MODE_PRIVATE);
        try
        {
            // A missing key yields true, so a fresh install always sees the dialog.
            firstStart = prefs.getBoolean("isFirstStart", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(firstStart)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("隐私政策");
            builder.setMessage(Html.fromHtml(privacyMessage));

            // Back presses and outside taps cannot dismiss the dialog, so the user must pick one
            // of the two buttons.
            builder.setCancelable(false);
            builder.setNegativeButton(
                "拒绝",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            builder.setPositiveButton(
                "同意",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("isFirstStart", false);
                        // commit writes synchronously, so the flag is saved before the game
                        // starts.
                        editor.commit();
                        launchGame();
                    }
                });
            Dialog alertDialog = builder.create();
            // The message TextView exists only after show(), so the lookup that follows must come
            // after this call.
            alertDialog.show();
            ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());//不写这句就不能响应点击事件
        }
        else
        {
            launchGame();
        }
    }
}
