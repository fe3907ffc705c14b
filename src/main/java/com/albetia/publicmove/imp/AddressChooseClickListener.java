/*
 * Callback that hands back a chosen map coordinate, as a LatLng, together with its address name.
 */
package com.albetia.publicmove.imp;

import com.baidu.mapapi.model.LatLng;

public interface AddressChooseClickListener {

    void onAddressChooseClick(LatLng latlng, String addressName);
}
