/*
 * Forwards each SharedPreferences change callback to OrigoSecuredDataStorage.notifyListeners,
 * passing the storage given to the constructor and the changed key.
 */
package com.selbevia.origo.api.sds;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final OrigoSecuredDataStorage storage;

    public PreferenceChangeListener(OrigoSecuredDataStorage storage) {
        this.storage = storage;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        OrigoSecuredDataStorage.notifyListeners(this.storage, key);
    }
}
