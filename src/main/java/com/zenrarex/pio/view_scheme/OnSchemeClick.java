package com.zenrarex.pio.view_scheme;

import android.content.Context;

import java.util.List;

/**
 * Row tap callback; the list holds com.zenrarex.pio.model.Scheme, not this package's Scheme.
 */
public interface OnSchemeClick {
    void onItemSchemeClick(Context context, List<com.zenrarex.pio.model.Scheme> schemeList, int pos);
}
