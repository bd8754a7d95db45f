// Stand-in for the Google Maps SDK, a renderer that can't be had here: the map is a plain view
// that shows its map type as a colour, and is handed to the callback once that view is laid out.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback callback;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Only the last waiting callback is kept here, unlike the SDK.
        if (map != null) callback.onMapReady(map);
        else this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.post(() -> {
            map = new GoogleMap(view);
            if (callback != null) callback.onMapReady(map);
            callback = null;
        });
    }
}
