/*
 * Shows an about screen, filling a version label with a "V" prefix, a prompt formatted from a
 * string resource with the app name, and a fixed support contact line.
 */
package com.drateza.loc.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.PublicUtil;

public class HbHbAboutActivity extends HbBaseActivity implements View.OnClickListener {
  private TextView tvKefu;
  private TextView tvPrompt;

  @Override
  protected int layoutId() {
    return R.layout.hb_activity_about;
  }

  @Override
  protected void initView() {
    showBack();
    updataToolbarBac();
    setToolbarTitle("关于我们");
    tvKefu = findViewById(R.id.tv_kefu);
    TextView tv_vesion = findViewById(R.id.tv_version);
    tvPrompt = findViewById(R.id.tv_prompt);
    tv_vesion.setText("V" + PublicUtil.getVersionName());
    // The string resource takes the app name as its format argument.
    String promptText= getResources().getString(R.string.tv_about_us_prompt, PublicUtil.getAppName());
    tvPrompt.setText(promptText);
    tvKefu.setText("QQ客服: 123456789");

  }

  @Override
  public void onClick(View v) {

  }
}
