// Stand-in for the display under Robolectric: a TextureView gets its preview surface once it has
// a size, as on a device.
package com.belnevio.stampcamera.stubs;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

@Implements(TextureView.class)
public class TextureViewStandIn extends ShadowTextureView {
    private boolean hasSurface;

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        TextureView.SurfaceTextureListener listener = ((TextureView) realView).getSurfaceTextureListener();
        // Later sizes never reach onSurfaceTextureSizeChanged, unlike a device.
        if (!hasSurface && width > 0 && height > 0 && listener != null) {
            hasSurface = true;
            listener.onSurfaceTextureAvailable(new SurfaceTexture(0), width, height);
        }
    }
}
