/*
 * Callback that reports which adapter position was clicked and which view received the click.
 */
package com.albetia.publicmove.imp;

import android.view.View;

public interface AdapterClickListener {
    void onAdapterClick(int adapterPosition, View view);
}
