/*
 * Presents an incoming-call screen that shows the cached user name and loops the system default
 * ringtone until the user accepts, denies or backs out. Accepting opens HbDialingActivity. Each of
 * the three exit paths stops the player, and onDestroy releases it.
 */
package com.drateza.loc.ui.activity.call;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.ui.base.HbBaseActivity;

public class HbCallingActivity extends HbBaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.hb_activity_calling;
    }
    public MediaPlayer player;

    @Override
    protected void initView() {
        TextView textViewUser = findViewById(R.id.textView5);
        // If no user name is cached, the label keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(HbCacheUtils.getUserPassword().getUserName())) {
            textViewUser.setText(HbCacheUtils.getUserPassword().getUserName());
        }
        player=MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
        // Looping keeps the ringtone playing until one of the handlers below calls stop().
        player.setLooping(true);
        player.start();
    }

    public void acceptCallEvent(View view) {
        // The dialing screen is started before this one finishes, so the user lands on it and not
        // on the previous screen.
        startActivity(new Intent(this, HbDialingActivity.class));
        player.stop();
        finish();
    }

    public void denyCall(View view) {
        player.stop();
        finish();
    }

    // Override Back Key
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity and the player is then stopped; release
        // still happens later in onDestroy.
        super.onBackPressed();
        player.stop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen goes, the ringtone stops and the player is freed.
        player.release();
    }

}
