package baiya.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.ViewGroup;
import android.widget.Button;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.HbMyApplication;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The map page's flashlight entry, and the torch it switches. */
public class FlashLightActivityTest extends AppTestBase {
    @Test
    public void mapPageOpensTheFlashlightWhichSwitchesTheTorch() {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", withFlash);

        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.map).performClick();
        idle();
        main.findViewById(R.id.ll_flashlight).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FlashLightActivity.class.getName(), intent.getComponent().getClassName());

        FlashLightActivity flashlight = start(FlashLightActivity.class, intent);
        ViewGroup layout = (ViewGroup) ((ViewGroup) flashlight.findViewById(android.R.id.content)).getChildAt(0);
        Button toggle = (Button) layout.getChildAt(1);
        toggle.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        toggle.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
