package de.cyvatia.android.application.manager.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import de.cyvatia.android.application.manager.R;

/**
 * This fragment shows the preferences for "Presentation" so that the user can change the default values.
 */
public class PreferencesPresentationFragment extends PreferenceFragment {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call must come first, because it sets up the preference manager that loading
        // the resource relies on.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_presentation); // This method loads a preference resource in which the preference information is declared
    }
    
}
