// Stand-in for the camera device under Robolectric: a 640x480 camcorder profile for every quality.
package com.belnevio.stampcamera.stubs;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;

@Implements(CamcorderProfile.class)
public class CamcorderProfileStandIn {
    @Implementation
    protected static boolean hasProfile(int cameraId, int quality) {
        // Claims every quality exists, unlike Android, where unsupported qualities give false.
        return true;
    }

    @Implementation
    protected static CamcorderProfile get(int cameraId, int quality) {
        return ShadowCamcorderProfile.createProfile(30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1);
    }
}
