// Stand-in for the phone's geocoder service (Robolectric's has no places): finds a place by name
// in places.csv. Installed for every run by src/test/resources/robolectric.properties.
package com.example.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> addresses = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DeviceGeocoder.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null && addresses.size() < maxResults) {
                String[] place = line.split(",");
                // Only an exact, case-insensitive match on the name counts here, and a null name
                // just matches nothing, where Android's Geocoder throws IllegalArgumentException.
                if (!line.startsWith("#") && place[0].equalsIgnoreCase(locationName)) {
                    Address address = new Address(Locale.getDefault());
                    address.setFeatureName(place[0]);
                    address.setLatitude(Double.parseDouble(place[1]));
                    address.setLongitude(Double.parseDouble(place[2]));
                    addresses.add(address);
                }
            }
        }
        return addresses;
    }
}
