/*
 * Wraps an installed package as an Application that also keeps its first-install and last-update
 * times, read once from the package info in the constructor. Its ordering reads the sort
 * preferences on every comparison, so a sorted list follows whatever preference is set at the
 * moment sorting runs.
 */
package de.cyvatia.android.application.manager.data;

import android.content.Context;
import android.content.pm.PackageInfo;

import de.cyvatia.android.application.manager.utils.PreferencesUtilities;
import de.cyvatia.android.core.data.Application;

public class App extends Application {
    
    private long m_firstInstallTime; // The time when this application was first installed on this device
    
    private long m_lastUpdateTime; // The time when this application was last updated on this device
    
    public App(Context context, String name) {
        super(context, name);
        PackageInfo info = getPackageInfo(name);
        // A missing package info leaves both times at zero, so such an entry compares as older
        // than any package with real times.
        m_firstInstallTime = info != null ? info.firstInstallTime : 0;
        m_lastUpdateTime = info != null ? info.lastUpdateTime : 0;
    }
    
    @Override
    public int compareTo(Application other) {
        if (!(other instanceof App)) {
            return super.compareTo(other); // If the other object is not an instance of this class, only the comparison of the super-class can be done
        }
        
        // Preferences are checked in this order, so first-install sorting wins when more than one
        // is set; name sorting or no preference at all falls back to the inherited comparison.
        if (PreferencesUtilities.sortByFirstInstallTime(getContext())) {
            return sortByFirstInstallTime((App) other);
        } else if (PreferencesUtilities.sortByLastUpdateTime(getContext())) {
            return sortByLastUpdateTime((App) other);
        } else if (PreferencesUtilities.sortByName(getContext())) {
            return super.compareTo(other);
        } else {
            return super.compareTo(other);
        }
    }
    
    public long getApplicationFirstInstallTime() {
        return m_firstInstallTime;
    }
    
    public long getApplicationLastUpdateTime() {
        return m_lastUpdateTime;
    }
    
    private int sortByFirstInstallTime(App other) {
        // The factor flips the sign: with the sort-order preference true, times 100 against 200
        // return -1 and this entry comes first; with it false they return 1 and it comes later.
        int factor = PreferencesUtilities.isApplicationSortOrder(getContext()) ? 1 : -1;
        if (m_firstInstallTime < other.getApplicationFirstInstallTime()) {
            return -factor;
        } else if (m_firstInstallTime > other.getApplicationFirstInstallTime()) {
            return factor;
        } else {
            return 0;
        }
    }
    
    private int sortByLastUpdateTime(App other) {
        int factor = PreferencesUtilities.isApplicationSortOrder(getContext()) ? 1 : -1;
        if (m_lastUpdateTime < other.getApplicationLastUpdateTime()) {
            return -factor;
        } else if (m_lastUpdateTime > other.getApplicationLastUpdateTime()) {
            return factor;
        } else {
            return 0;
        }
    }
    
}
