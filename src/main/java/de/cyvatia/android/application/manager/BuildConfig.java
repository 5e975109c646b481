package de.cyvatia.android.application.manager;

public final class BuildConfig {

	public static final boolean DEBUG = false;
}
