package de.cyvatia.android.core.data;

import android.graphics.drawable.Drawable;

/**
 * One help entry: the icon and name of a menu item and its help text.
 */
public class HelpItem {

	private Drawable m_helpIcon;
	private String m_helpLabel;
	private String m_helpText;

	public HelpItem(Drawable helpIcon, String helpLabel, String helpText) {
		m_helpIcon = helpIcon;
		m_helpLabel = helpLabel;
		m_helpText = helpText;
	}

	public Drawable getHelpIcon() {
		return m_helpIcon;
	}

	public String getHelpLabel() {
		return m_helpLabel;
	}

	public String getHelpText() {
		return m_helpText;
	}
}
