package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in helper, not part of the Baidu API: one place of the places file that the location, geocoder
 * and POI search stand-ins answer from. The file is the system property publicmove.places, else
 * stubs/places.tsv of the working directory; its lines are name, address, province, city, lat, lng
 * separated by tabs, and lines starting with # are skipped.
 */
public class Places {
    public final String name, address, province, city;
    public final LatLng location;

    private Places(String[] cols) {
        name = cols[0];
        address = cols[1];
        province = cols[2];
        city = cols[3];
        location = new LatLng(Double.parseDouble(cols[4]), Double.parseDouble(cols[5]));
    }

    /** All places of the file, in file order; none when the file is missing. */
    public static List<Places> all() {
        List<Places> list = new ArrayList<>();
        String path = System.getProperty("publicmove.places", "stubs/places.tsv");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    list.add(new Places(line.split("\t")));
                }
            }
        } catch (IOException e) {
            // no file, no places
        }
        return list;
    }

    /** The place nearest to the point, or null when none lies within 50 km (about 111 km a degree). */
    public static Places nearest(double lat, double lng) {
        Places best = null;
        double bestDistance = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(lat));
        for (Places p : all()) {
            double dy = p.location.latitude - lat;
            double dx = (p.location.longitude - lng) * cos;
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = p;
            }
        }
        return bestDistance * 111 * 111 <= 50 * 50 ? best : null;
    }
}
