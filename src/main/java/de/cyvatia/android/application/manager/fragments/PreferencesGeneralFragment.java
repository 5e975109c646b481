package de.cyvatia.android.application.manager.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import de.cyvatia.android.application.manager.R;

/**
 * This fragment shows the "General" preferences so that the user can change the default values.
 */
public class PreferencesGeneralFragment extends PreferenceFragment {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_general);
    }
    
}
