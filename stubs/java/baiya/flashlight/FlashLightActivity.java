// Stand-in for the flashlight screen of the baiya.flashlight module: one button that turns the
// torch of the first camera with a flash on and off through CameraManager.setTorchMode.
package baiya.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FlashLightActivity extends AppCompatActivity {

    private CameraManager cameraManager;
    private TextView tvState;
    private Button btnToggle;
    private boolean torchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("手电筒");
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        tvState = new TextView(this);
        tvState.setGravity(Gravity.CENTER);
        btnToggle = new Button(this);
        btnToggle.setOnClickListener(v -> setTorch(!torchOn));
        root.addView(tvState);
        root.addView(btnToggle);
        setContentView(root);
        showState();
    }

    /** Turns the torch on or off; without a flash or on a camera error it stays as it was. */
    private void setTorch(boolean on) {
        try {
            String cameraId = flashCameraId();
            if (cameraId == null) {
                Toast.makeText(this, "没有找到可用的闪光灯", Toast.LENGTH_SHORT).show();
                return;
            }
            cameraManager.setTorchMode(cameraId, on);
            torchOn = on;
        } catch (CameraAccessException e) {
            Toast.makeText(this, "无法使用闪光灯：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        showState();
    }

    /** The id of the first camera that has a flash, or null. */
    private String flashCameraId() throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(hasFlash)) {
                return id;
            }
        }
        return null;
    }

    private void showState() {
        tvState.setText(torchOn ? "手电筒已打开" : "手电筒已关闭");
        btnToggle.setText(torchOn ? "关闭" : "打开");
    }

    @Override
    protected void onDestroy() {
        // The torch is not left on after the screen is closed.
        if (torchOn) {
            setTorch(false);
        }
        super.onDestroy();
    }
}
