package de.cyvatia.android.ui.dialogs;

/**
 * The message dialog that shows the help text of a menu item.
 */
public class HelpMessageDialog extends MessageDialogFragment {
}
