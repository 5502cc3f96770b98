package com.drateza.loc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.drateza.loc.bean.HbJPushBean;
import com.drateza.loc.bean.eventbus.AskFriendLocationEvent;
import com.drateza.loc.bean.eventbus.HbGetRequestAddFriendListEvent;
import com.drateza.loc.bean.eventbus.HbTokenEvent;
import com.drateza.loc.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.drateza.loc.bean.eventbus.UpdataAskFriendLocationEvent;
import com.drateza.loc.customize.NoScrollViewPager;
import com.drateza.loc.customize.dialog.AddTipsDialog;
import com.drateza.loc.customize.dialog.DialogFragmentHelper;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.net.net.common.dto.HbProcessRequestFriendDto;
import com.drateza.loc.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.drateza.loc.ui.activity.InterfaceManager.HbFriendInterface;
import com.drateza.loc.ui.activity.login.HbLoginActivity;
import com.drateza.loc.ui.adapter.HbMainPageAdapter;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.SharePreferenceUtils;
import com.drateza.loc.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends HbBaseActivity {

    private NoScrollViewPager viewPager;
    public static boolean isForeground = false;
    private int addFriendListPage=0;
    private int requestFriendPosition=0;

    private List<HbJPushBean> addFriendList=new ArrayList<HbJPushBean>();
    private List<String> containList=new ArrayList<String>();

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the first list request so the response can reach
        // requestListEvent.
        EventBus.getDefault().register(this);
        initView();
        HbPhoneLocationJpushManager.registerJpushManager(this.getApplicationContext());
        requestGetAddFriendList();

    }

    /**
     * Requests the page at addFriendListPage, which starts at 0 and only grows in
     * requestListEvent.
     */
    private void requestGetAddFriendList() {
        HbFriendInterface.requestGetAddFriendList(new HbFriendListDto().setPageIndex(addFriendListPage));
    }

    @Override
    protected void initView() {
        viewPager=findViewById(R.id.mViewPager);
        // Three pages, indexed 0 to 2 to match the radio buttons in the listener below.
        HbMainPageAdapter adapter = new HbMainPageAdapter(getSupportFragmentManager(),3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        RadioGroup rg_group = findViewById(R.id.rg_group);
        rg_group.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.home:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.map:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.mine:
                    viewPager.setCurrentItem(2);
                    break;
            }
        });
    }

    /**
     * Relays the wrapped event through the main thread so onAskFriendEvent can show dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdataThreadAskFriendEvent(UpdataAskFriendLocationEvent updataThreadAskFriendEvent){
        if(null!=updataThreadAskFriendEvent){
            AskFriendLocationEvent event = updataThreadAskFriendEvent.getEvent();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Runs on the posting thread. Events relayed by onUpdataThreadAskFriendEvent therefore arrive
     * on the main thread, where the dialogs below must be built.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.PostThread)
    public void onAskFriendEvent(AskFriendLocationEvent event){
        if(null!=event){
            ReplyAskForFriendLocationMsg locationMsg = event.getLocationMsg();
            if(event.isReply()){
                //某位好友回复我的申请
                showFriendReplyMeDialog(locationMsg);
            }else{
                //有位好友请求查看我的位置信息
                showFriendAskMeLocationDailog(locationMsg);
            }
        }
    }

    /**
     * 有好友回复我查看他的位置信息申请
     */
    private void showFriendReplyMeDialog(ReplyAskForFriendLocationMsg locationMsg) {

        String str="";
        if(locationMsg.getAgreement()){
            str="您的好友"+locationMsg.getFriendUserName()+"同意了您的查看位置申请，快去查看吧。";
        }else{
            str="您的好友"+locationMsg.getFriendUserName()+"拒绝了您的查看位置申请。";
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(str);
        builder.setPositiveButton("知道了",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * 有好友请求查看我的一次位置信息
     * @param locationMsg
     */
    private void showFriendAskMeLocationDailog(ReplyAskForFriendLocationMsg locationMsg) {
        String str="您的好友"+locationMsg.getFriendUserName()+"请求查看您的位置信息，若选择同意您的好友可以查看您的一次位置信息";
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(str);
        builder.setPositiveButton("同意查看",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reply carries the asker's user name and request code back. The call runs on
                // the network executor, off the main thread.
                final ReplyAskForFriendLocationDto dto=new ReplyAskForFriendLocationDto(locationMsg.getFriendUserName(),locationMsg.getRequestCode(),true);
                //调用网络请求，同意对方的请求的邀请
                HbAppExecutors.runNetworkIO(() -> {
                    HbHttpUtils.getInstance().getService(HbCommonApiService.class).replyAskForFriendLocation(dto);
                });
            }
        });
        builder.setNegativeButton("不同意",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ReplyAskForFriendLocationDto dto=new ReplyAskForFriendLocationDto(locationMsg.getFriendUserName(),locationMsg.getRequestCode(),false);
                //调用网络请求，拒绝对方的请求的邀请
                HbAppExecutors.runNetworkIO(() -> {
                    HbHttpUtils.getInstance().getService(HbCommonApiService.class).replyAskForFriendLocation(dto);
                });
            }
        });
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(HbTokenEvent event) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(HbGetRequestAddFriendListEvent hbGetRequestAddFriendListEvent){
        if(null!=hbGetRequestAddFriendListEvent){
            List<HbJPushBean> jPushBeanList = hbGetRequestAddFriendListEvent.getjPushBeanList();
            if(null!=jPushBeanList){
                addFriendList.addAll(jPushBeanList);

                // Another page is requested while pages remain after this one (pages are
                // zero-based). Each response is appended to addFriendList, so no dialog appears
                // until paging stops.
                if(addFriendListPage<hbGetRequestAddFriendListEvent.getTotalPage()-1){
                    //请求的表未加载完成,需要下一页
                    addFriendListPage++;
                    requestGetAddFriendList();//分页请求后面新增的添加好友的消息
                }else{
                    //逐条弹出尚未处理的好友申请
                    judgeHashDateAndShowDialog();
                }
            }
        }
    }

    private void logoutDialog() {
        DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(), "确定退出登录", integer -> {

            // Only the positive button runs logout. It clears the saved credentials, the protocol flag,
            // the cached coordinates (reset to 0.0) and save_time before opening login.
            if (integer == DialogInterface.BUTTON_POSITIVE) {
                HbMyApplication.exitApp();
                HbCacheUtils.setUserNamePassword("","");
                SharePreferenceUtils.put("is_read_protocol",false);
                HbCacheInteracter hbCacheInteracter=new HbCacheInteracter(context);
                hbCacheInteracter.setLatitude(0.0);
                hbCacheInteracter.setLongitude(0.0);
                SharePreferenceUtils.remove("save_time");
                Intent intentLogin = new Intent(MainActivity.this, HbLoginActivity.class);
                intentLogin.putExtra("isBack", false);
                startActivity(intentLogin);
            }
        }, true, () -> {
        });
    }

    /**
     * Shows at most one pending request at a time, starting at requestFriendPosition. Entries
     * whose user name is already in containList are skipped, using one recursive call per skipped
     * entry. An empty list or a position past the end shows nothing.
     */
    private void judgeHashDateAndShowDialog() {
        if((addFriendList.size()-1)>=requestFriendPosition){
            HbJPushBean addFriendBean = addFriendList.get(requestFriendPosition);
            if(containList.contains(addFriendBean.getUserName())){
                requestFriendPosition++;
                judgeHashDateAndShowDialog();
                return;
            }
            showRequestFriendDialog(addFriendBean);
        }
    }

    /**
     * 申请添加我为好友之后得对话框
     */
    protected void showRequestFriendDialog(HbJPushBean jPushBean) {
        AddTipsDialog tipsDialog = new AddTipsDialog(this).setOkButtonText("同意").setCancelButtonText("拒绝")
                .setDesMessage(jPushBean.getUserName() + "\t请求添加您为好友，添加成功后对方可以访问到您的位置，请谨慎考虑。");
        tipsDialog.setOnClickListener(new AddTipsDialog.OnClickListener() {
            @Override
            public void onOk() {
                HbFriendInterface.processRequest(new HbProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(true));
                // Both buttons advance the position and record the user name before chaining to
                // the next dialog. Later entries from the same user are then skipped rather than
                // prompted again.
                requestFriendPosition++;
                containList.add(jPushBean.getUserName());
                judgeHashDateAndShowDialog();
            }
            @Override
            public void onCancel() {
                HbFriendInterface.processRequest(new HbProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(false));
                requestFriendPosition++;
                containList.add(jPushBean.getUserName());
                judgeHashDateAndShowDialog();
            }
        });
        // Not cancelable, so the chain cannot stop without an accept or reject being sent.
        tipsDialog.setCancelable(false);
        tipsDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Moves the task to the background instead of finishing. The activity and its EventBus
        // registration stay alive.
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        this.moveTaskToBack(true);
    }

    @Override
    protected void onResume(){
        // Set before super so the static flag is already true when the resumed callbacks run.
        isForeground = true;
        // Checked on every resume, so returning from the location settings re-runs the check. The
        // dialog can appear again if location is still off.
        if(!isOPen(this)){
            showOpenGpsDialog();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate. Without this, events would still be delivered
        // to a destroyed activity.
        super.onDestroy();
        NoticeManager.getInstance().unBindNotify(this);
        EventBus.getDefault().unregister(this);
    }

    /*
    判断gps是否打开Gps
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // gps定位方式
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // network 网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being enabled counts as open, even though the dialog text mentions only
        // GPS.
        if (gps||network) {
            return true;
        }

        return false;
    }

    private void showOpenGpsDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("在使用本软件前需要开启GPS，以保证能够正常使用软件，否则不能正常使用本软件");
        builder.setPositiveButton("立即开启",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 887);
                dialog.dismiss();
            }
        });
        AlertDialog openGpsDialog = builder.create();
        openGpsDialog.show();
        // Not cancelable, so the only way out is the settings button.
        openGpsDialog.setCancelable(false);
    }
}
