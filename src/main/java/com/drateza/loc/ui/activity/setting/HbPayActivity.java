/*
 * Lets a user pick a product and a payment method, pay, and then wait for the server to confirm
 * the order. Product lists and payment outcomes arrive as EventBus events, so the activity
 * registers in initView and unregisters in onDestroy. A successful HbPayEvent starts
 * getOrderStatus, which polls the order on a network thread. It then posts an HbPayResultEvent,
 * which payResultEvent turns into a dialog that closes the screen. The two checkboxes are kept
 * mutually exclusive by hand in initView and onClick.
 */
package com.drateza.loc.ui.activity.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.HbPayEvent;
import com.drateza.loc.bean.eventbus.HbPayResultEvent;
import com.drateza.loc.net.HbPayDao;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbBaseDto;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbOrderStatusDto;
import com.drateza.loc.net.net.common.vo.HbLoginVO;
import com.drateza.loc.net.net.common.vo.HbOrderVO;
import com.drateza.loc.net.net.common.vo.HbProductVO;
import com.drateza.loc.net.net.common.vo.HbUserFeatureVO;
import com.drateza.loc.net.net.constants.HbPayTypeEnum;
import com.drateza.loc.ui.activity.InterfaceManager.HbPayInterface;
import com.drateza.loc.ui.adapter.HbProductAdapter;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.AppValidationMgr;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.PublicUtil;
import com.drateza.loc.util.T;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HbPayActivity extends HbBaseActivity implements View.OnClickListener {

  private HbProductAdapter productAdapter;
  private Button payButton;
  private float payMoney;
  private RecyclerView recyclerView;
  private TextView tvDes, tvPhone;
  private AppCompatCheckBox cbAliy;
  private TextView tvName;
  private TextView tvPrice;
  private AppCompatCheckBox cbWechat;
  private AppCompatEditText etPhone;
  private RelativeLayout wechatPayContainer,aliyPayContainer;
  /**
   * Loop flag for the polling thread in getOrderStatus. It is set true before the thread starts
   * and cleared by any terminal order status. It is an AtomicBoolean because one thread sets it
   * and the executor thread reads it.
   */
  private AtomicBoolean shouldLoading = new AtomicBoolean(false);

  @Override
  protected int layoutId() {
    return R.layout.hb_activity_pay2;
  }

  @Override
  protected void initView() {
    // Registration comes first so events that answer requests made later in this method, such as
    // the product list, can be received.
    EventBus.getDefault().register(this);
    showBack();
    updataToolbarBac();
    setToolbarTitle("支付");

    recyclerView = findViewById(R.id.recycler);
    payButton = findViewById(R.id.pay_btn);
    tvPhone = findViewById(R.id.tvPhone);
    cbAliy = findViewById(R.id.cbAliy);
    etPhone = findViewById(R.id.etPhone);
    cbWechat = findViewById(R.id.cbWechat);
    wechatPayContainer= findViewById(R.id.wechatPayContainer);
    aliyPayContainer= findViewById(R.id.aliyPayContainer);
    tvName = findViewById(R.id.tvName);
    tvDes = findViewById(R.id.tvDes);
    tvPrice = findViewById(R.id.tvPrice);
    payButton.setOnClickListener(this);
    cbAliy.setOnClickListener(this);
    cbWechat.setOnClickListener(this);
    tvPhone.setText(HbCacheUtils.getLoginData().getUserName());
    initWechatPay();
    initRecyclerView();
    // The storage permission request is subscribed with no handler, so its result is ignored and
    // paying goes on whether or not it is granted.
    RxPermissions rxPermissions=new RxPermissions(this);
    rxPermissions
        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe();


    // Picks the default method. If the first package is installed and disableAlipay is not set,
    // cbAliy is checked. Otherwise, if the second package is installed, cbWechat is checked only
    // when wxappId is non-empty. In every other case cbAliy is checked. wechatPayContainer is
    // shown only when wxappId is non-empty.
    String wxappId = HbCacheUtils.getLoginData().getConfig("wxappId","");
    if (PublicUtil.checkApkExist("com.eg.android.AlipayGphone")&&!HbCacheUtils.getLoginData().getConfigBoolean("disableAlipay", false)) {
      cbAliy.setChecked(true);
      cbWechat.setChecked(false);
      wechatPayContainer.setVisibility(TextUtils.isEmpty(wxappId) ? View.GONE : View.VISIBLE);
    } else if (PublicUtil.checkApkExist("com.tencent.mm")) {
      if (TextUtils.isEmpty(wxappId)) {
        cbWechat.setChecked(false);
        cbAliy.setChecked(true);
        wechatPayContainer.setVisibility(View.GONE);
      } else {
        cbWechat.setChecked(true);
        cbAliy.setChecked(false);
        wechatPayContainer.setVisibility(View.VISIBLE);
      }
    } else {
      cbAliy.setChecked(true);
      cbWechat.setChecked(false);
      wechatPayContainer.setVisibility(TextUtils.isEmpty(wxappId) ? View.GONE : View.VISIBLE);
    }

    if(HbCacheUtils.getLoginData().getConfigBoolean("disableAlipay", false)){
      aliyPayContainer.setVisibility(View.GONE);
    }
    getRootVipList();
  }

  private void initWechatPay() {

  }

  private void initRecyclerView() {

    productAdapter = new HbProductAdapter(this);
    recyclerView.setAdapter(productAdapter);
    // Products are laid out three per row.
    recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
  }

  private void getRootVipList() {
    showProgress();
    // Nothing is returned here. The progress shown above stays up until VipBus hides it.
    HbPayInterface.getProductList();
  }

  @Subscribe(threadMode = ThreadMode.MainThread)
  public void VipBus(List<HbProductVO> list) {
    if (list != null && list.size() > 0) {
      // Setting a selection before the data arrives in the adapter means payVip has a checked
      // product even if the user taps none.
      productAdapter.setCheckedProduct(list.get(0));
      productAdapter.getCheckedProduct().setChecked(true);
      payButton.setClickable(true);
      setData(list);
    } else {
      showGetDataFail();
    }
    hideProgress();
  }

  private void setData(List<HbProductVO> vip) {
    if (productAdapter != null) {
      productAdapter.setDatas(vip);
    }
  }

  private void showGetDataFail() {
    // Paying stays disabled until a retry delivers a non-empty list.
    payButton.setClickable(false);
    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
        .setMessage("初始化数据失败，请重试！")
        .setCancelable(true)
        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            getRootVipList();
          }
        })
        .create();
    // Touching outside does not close the dialog. Only the retry button or the back key does,
    // since it is cancelable.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home (up) button finishes the activity and reports the item as handled; every other item
    // goes to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public void onClick(View v) {
    // Tapping a checkbox always leaves it checked and its partner unchecked, so the pair acts like
    // radio buttons and a checked box cannot be unchecked by tapping it.
    switch (v.getId()) {
      case R.id.pay_btn:
        payVip();
        break;
      case R.id.cbAliy:
        cbAliy.setChecked(true);
        cbWechat.setChecked(false);
        break;
      case R.id.cbWechat:
        cbWechat.setChecked(true);
        cbAliy.setChecked(false);
        break;
    }
  }

  /**
   * Validates in order: network, phone number, payment method, selected product. It stops at the
   * first failure with a toast. The phone field turns red on a bad number and is reset once the
   * number passes. The trimmed number is sent along with the checked product and pay type.
   */
  private void payVip() {
    if (!NetUtil.isNetWorkAvailable(this)) {
      Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
      return;
    }
    if (!AppValidationMgr.isPhone(etPhone.getText().toString().trim())) {
      T.showShort(this, "请输入联系手机");
      etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.hb_red_bg));
      return;
    }
    etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.hb_edittext_bg));
    if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
      Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
      return;
    }

    // cbAliy takes priority; otherwise cbWechat must be the checked one, which the check above
    // guarantees.
    HbPayTypeEnum payType = cbAliy.isChecked() ? HbPayTypeEnum.ALIPAY_APP : HbPayTypeEnum.WXPAY_APP;
    if(productAdapter!=null&&productAdapter.getCheckedProduct()!=null){
      HbPayInterface.pay(this, productAdapter.getCheckedProduct(), payType, etPhone.getText().toString().trim());
    }
  else {
      Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
    }


  }

  @Override
  public void onDestroy() {
    HbPayDao.getInstance().setActivity(null);
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void showPayResultDialog(String title, String message) {
    new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // RESULT_OK is returned for every outcome, so a caller cannot tell success from
            // failure by the result code alone.
            setResult(RESULT_OK);
            finish();
          }
        })
        .show();
  }

  @Subscribe(threadMode = ThreadMode.MainThread)
  public void payEvent(HbPayEvent event) {
    if (event.isSucceed()) {
     getOrderStatus(event.getOrderNo());
    } else {
      Toast.makeText(context, event.getMsg(), Toast.LENGTH_SHORT).show();
    }
  }

  @Subscribe(threadMode = ThreadMode.MainThread)
  public void payResultEvent(HbPayResultEvent event) {
    hideProgress();
    if (event != null) {
      if (event.isSuccess()) {
        showPayResultDialog("提示", "开通成功");
      } else {
        showPayResultDialog("提示", event.getResult());
      }
    } else {
      showPayResultDialog("提示", "数据同步失败，请重新登录或联系客服");
    }
  }



  /**
   * 任务查询
   *
   * @param orderNo
   */
  private void getOrderStatus(String orderNo) {
    // This non-cancelable progress stays up until payResultEvent hides it.
    showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
    shouldLoading.set(true);
    HbAppExecutors.runNetworkIO(() -> {
      HbCommonApiService service = HbHttpUtils.getInstance().getService(HbCommonApiService.class);
      // Polls until a terminal status clears the flag. REFUNDED and CLOSED post a failure event.
      // PENDING sleeps 3000 ms before the next query. PAID fetches the user's features, stores
      // them in the cached login data, and posts success or a failure message. Events are posted
      // from this background thread and delivered to the MainThread subscribers.
      while (shouldLoading.get()) {
        HbDataResponse<HbOrderVO> response = service.orderStatus(new HbOrderStatusDto(orderNo));

        if (response.success()) {
          HbOrderVO order = response.getData();
          switch (order.getPayStatus()) {

            case REFUNDED:
              shouldLoading.set(false);
              EventBus.getDefault()
                  .post(new HbPayResultEvent().setSuccess(false).setResult("已退款"));
              break;
            case PAID:
              shouldLoading.set(false);
              // The flag is already cleared, so this features request happens once and the loop
              // ends after this pass.
              HbDataResponse<List<HbUserFeatureVO>> response2 =
                  service.userFeatures(new HbBaseDto());
              if (response2.success()) {
                HbLoginVO loginData =  HbCacheUtils.getLoginData();
                loginData.setUserFeatures(response2.getData());
                // The updated login object is written back so later reads of the cache see the new
                // features.
                HbCacheUtils.setLoginData(loginData);
                EventBus.getDefault().post(new HbPayResultEvent().setSuccess(true));
              } else {
                EventBus.getDefault()
                    .post(new HbPayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
              }
              break;
            case PENDING:
              try {
                Thread.sleep(3000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              break;
            case CLOSED:
              shouldLoading.set(false);
              EventBus.getDefault()
                  .post(new HbPayResultEvent().setSuccess(false).setResult("交易已关闭"));
              break;
          }
        }
      }
    });
  }


}
