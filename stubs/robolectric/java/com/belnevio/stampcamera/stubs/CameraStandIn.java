// Stand-in for the camera device under Robolectric: a back and a front camera that zoom, and a
// four-argument takePicture that delivers the JPEG bytes of a plain frame of the picture size.
package com.belnevio.stampcamera.stubs;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    public static final int FRAME_COLOR = 0xFF4A6FA5;
    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        cameraInfo.facing = cameraId;
        cameraInfo.orientation = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "4");
        parameters.set("zoom-ratios", "100,150,200,300,400");
        camera.setParameters(parameters);
        return camera;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // Callbacks run at once inside the call, and raw and postview never run, unlike Android,
        // which delivers each given callback later.
        if (shutter != null) shutter.onShutter();
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
