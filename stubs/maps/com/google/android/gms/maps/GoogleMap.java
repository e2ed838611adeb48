// Stand-in for Google Maps' GoogleMap: keeps markers and camera and writes them as text into the fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camera;
    private TextView view;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        // A copy, so later changes to the caller's options do not move the marker
        markers.add(new MarkerOptions().position(options.getPosition()).title(options.getTitle()));
        render();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        render();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // The fragment hands over its view when it exists and null when it goes away
    void attach(TextView view) {
        this.view = view;
        render();
    }

    private void render() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("Marker: ");
            if (marker.getTitle() != null && !marker.getTitle().isEmpty()) {
                text.append(marker.getTitle()).append(' ');
            }
            text.append(format(marker.getPosition()));
        }
        if (camera != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("Camera: ").append(format(camera.target))
                    .append(String.format(Locale.US, " zoom %.1f", camera.zoom));
        }
        view.setText(text.length() == 0 ? "Map" : text.toString());
    }

    private static String format(LatLng latLng) {
        return String.format(Locale.US, "(%.2f, %.2f)", latLng.latitude, latLng.longitude);
    }
}
