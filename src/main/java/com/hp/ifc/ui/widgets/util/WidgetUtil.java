package com.hp.ifc.ui.widgets.util;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * WidgetUtil
 * 
 */
public class WidgetUtil
{
	/**
	 * The button is a check box. Clicking the check box toggles the button
	 * state from checked to unchecked and from unchecked to checked.
	 */
	public static final int BS_CHECKBOX = 0x00000002;
	
	/**
	 * The button is a check box. The button's state automatically toggles
	 * between checked and unchecked each time the user selects the check box.
	 */
	public static final int BS_AUTOCHECKBOX = 0x00000003;
	
	/**
	 * The button is a radio button. Clicking it has no affect on other buttons
	 * in a group. It must be explicitly checked or unchecked.
	 */
	public static final int BS_RADIOBUTTON = 0x00000004;
	
	/**
	 * The button is a three-state check box. The button's state automatically
	 * toggles between unchecked, indeterminate, and disabled, each time the
	 * user selects. The indeterminate state is neither checked nor unchecked,
	 * and should be placed inside a button that is disabled.
	 */
	public static final int BS_3STATE = 0x00000005;
	
	/**
	 * The button is a three-state check box. If the user selects it, the button
	 * automatically toggles between checked, indeterminate, and disabled in
	 * that order.
	 */
	public static final int BS_AUTO3STATE = 0x00000006;
	
	/**
	 * The button is a radio button. The button's state automatically toggles
	 * between checked and unchecked each time the user selects the radio
	 * button. When a button is clicked, the system unchecks all other buttons
	 * in the same group.
	 */
	public static final int BS_AUTORADIOBUTTON = 0x00000009;
	
	/**
	 * Left-justifies the text in the button rectangle.
	 */
	public static final int BS_LEFT = 0x00000100;
	
	// Button Control Constants
	
	/**
	 * Specifies the button state is checked.
	 */
	public static final int BST_CHECKED = 0x0001;
	
	/**
	 * Specifies the button state is indeterminate.
	 */
	public static final int BST_INDETERMINATE = 0x0002;
	
	/**
	 * Specifies the button state is unchecked.
	 */
	public static final int BST_UNCHECKED = 0x0000;
	
	/**
	 * ES_UPPERCASE 
	 */
	public static final int ES_UPPERCASE = 0x0008;

	/**
	 * ES_LOWERCASE
	 */
	public static final int ES_LOWERCASE = 0x0010;
	
	/**
	 * Draws lines between child items. Similar to WS_EX_CLIENTEDGE in
	 * appearance but only draws lines on left size of parent item.
	 */
	public static final int TVS_LINESATROOT = 0x0004;
	
    /**
     * Use the images in the normal image list for the large item icons.
     */
    public static final int LVSIL_NORMAL = 0;
        
    /**
     * Use the images in the small image list for the large item icons.
     */
    public static final int LVSIL_SMALL = 1;
    
    /**
     * Use the images in the state image list for the large item icons.
     */
    public static final int LVSIL_STATE = 2;
    
	/**
	 * Sends a message to arrange the items in the view
	 */
	public static final int LVM_ARRANGE = 0x1000 + 22;
	
	public static final int LVA_DEFAULT = 0x0000;		// Uses the current settings for alignment, or if the view is in the default (icon) mode, LVA_ALIGNTOP.
	public static final int LVA_ALIGNLEFT = 0x0001;		// Aligns items along the left edge of the window.
	public static final int LVA_ALIGNTOP = 0x0002;		// Aligns items along the top edge of the window.
	public static final int LVA_SNAPTOGRID = 0x0005;	// Snaps all icons to the nearest grid position.
	
	/**
	 * Determines how items appear in the control.
	 * LVS_ICON, LVS_SMALLICON, LVS_LIST, LVS_REPORT
	 */
	public static final int LVS_TYPEMASK = 0x0003;
	
	/**
	 * A single-line text string is drawn before the ellipses; words that extend
	 * past the edge of the control are wrapped.
	 */
	public static final int SS_ENDELLIPSIS = 0x4000;
	
    /**
     * The string is split at backslashes and as many components as possible are
     * placed on each line.
     */
    public static final int SS_PATHELLIPSIS = 0x8000;
    
    /**
     * Replaces whole words that don't fit at the end of the string with ellipsis.
     */
    public static final int SS_WORDELLIPSIS = SS_ENDELLIPSIS | SS_PATHELLIPSIS;
	
    // General Window Constants
    
	/**
	 * The window is placed above all non-topmost windows and should stay
	 * above them, even when the window is deactivated.
	 */
	public static final int WS_TOPMOST = 0x00200000;
	
	/**
	 * The window should be placed above all non-topmost windows and 
	 * should stay above them, even when the window is deactivated.
	 */
	public static final int WS_EX_TOPMOST = 0x00000008;
	
	/**
	 * The window is intended to be used as a floating toolbar. 
	 * A tool window has a title bar that is shorter than a normal 
	 * title bar, and the window title is drawn using a smaller font. 
	 * A tool window does not appear in the taskbar or in the window 
	 * that appears when the user presses ALT"+"TAB. If a tool window 
	 * has a system menu, its icon is not displayed on the title bar. 
	 * However, you can display the system menu by right-clicking or 
	 * by typing ALT"+"SPACE.
	 */
	public static final int WS_EX_TOOLWINDOW = 0x00000080;
	
	/**
	 * CBS_SORT 
	 *
	 * Specifies that the combo box sorts strings as they are added
	 * to the list.  
	 */
	public static final int CBS_SORT = 0x0100;
	 
	/**
	 * CBS_UPPERCASE
	 *
	 * The string is always displayed in uppercase.
	 */
	public static final int CBS_UPPERCASE = 0x2000;
	 
	/**
	 * CBS_LOWERCASE
	 *
	 * The string is always displayed in lowercase.
	 */
	public static final int CBS_LOWERCASE = 0x4000;

	/**
	 * Show the balloon tip positioned and pointing to the edit control's client
	 * area. The balloon tip will remain visible until the user clicks in the
	 * edit control, the 'x' button on the balloon tip is clicked or out of
	 * focus.
	 */
	public static final int EM_SHOWBALLOONTIP = 0x1503;
	
    /**
     * This method returns 3 possible state values:
     * <ul>
     * <li>{@link WidgetUtil#BST_CHECKED}</li>
     * <li>{@link WidgetUtil#BST_INDETERMINATE}</li>
     * <li>{@link WidgetUtil#BST_UNCHECKED}</li>
     * </ul>
     * @param button - The button to get the state
     * @return Button - state of <code>button</code>
     */
    public static int getState(final Button button)
    {
        // Result is one of BST_CHECKED, BST_INDETERMINATE or BST_UNCHECKED.
        return OS.SendMessage(button.handle, OS.BM_GETCHECK, 0, 0);
    }
	
	/**
	 * Sets the characte casing of <code>text</code> to lower case or
	 * upper case.
	 * 
	 * @param text
	 *            the character casing style
	 * @param upperCase
	 *            true sets the text to all uppercase and false sets the text to
	 *            all lowercase characters
	 */
	public static void setCharacterCasing(final Text text,
			final boolean upperCase)
	{
		// Adds the chosen casing bit and removes the opposite one.
		final int addStyle = upperCase ? ES_UPPERCASE : ES_LOWERCASE;
		modifyWindowStyle(text.handle, addStyle, upperCase ? ES_LOWERCASE : ES_UPPERCASE);
	}

    /**
     * Adds the given ellipsis style to the label.
     * 
     * @param label - Label to set ellipsis on
     * @param ellipsisStyle - the ellipsis style
     */
    public static void setEllipsisStyle(final Label label,
            final int ellipsisStyle)
    {
        // Ellipsis bits are ORed onto the label's current style and nothing is cleared.
        // SS_WORDELLIPSIS sets both the end and path bits.
        modifyWindowStyle(label.handle, ellipsisStyle, 0);
    }
	
	/**
	 * Sorts <code>item</code> in the combo box.
	 * 
	 * @param item
	 *            Combo to make sorted
	 * @param sort
	 *            true if the contents are to be sorted
	 */
	public static void setSorted(final Combo item, final boolean sort)
	{
		// Sorting is set and cleared symmetrically, so calling with false undoes an earlier true.
		int addStyle = sort ? CBS_SORT : 0;
		int removeStyle = sort ? 0 : CBS_SORT;

		WidgetUtil.modifyWindowStyle(item.handle, addStyle, removeStyle);
	}
	
	/**
	 * Sets shell to be transparent.  Used with {@link #setTransparent(int, byte)}
	 * method.
	 * 
	 * @param shell -
	 *            Shell
	 * @param enabled -
	 *            true if {@link #setTransparent(int, byte)} is to work on
	 *            <code>shell</code>
	 */
	public static void setTransparentable(final Shell shell,
			final boolean enabled)
	{
		// A window must have the layered extended style before setTransparent can apply its alpha.
		final int WS_EX_LAYERED = 0x00080000;
		
		WidgetUtil.modifyWindowStyleEx(shell.handle,
							enabled ? WS_EX_LAYERED : 0,
							enabled ? 0 : WS_EX_LAYERED);
	}
	
	/**
	 * Sets the <code>button</code> to be three state. The button's state
	 * automatically toggles between unchecked, indeterminate, and disabled,
	 * each time the user selects.
	 * 
	 * @param button
	 *            button to set to 3 state
	 */
	public static void set3State(Button button)
	{
		// Remove BS_CHECKBOX, BS_LEFT and WS_CLIPSIBLINGS and add BS_AUTO3STATE
		WidgetUtil.modifyWindowStyle(button.handle, WidgetUtil.BS_AUTO3STATE,
											OS.WS_CLIPSIBLINGS | BS_LEFT | BS_CHECKBOX);
		
		// Add WS_EX_NOPARENTNOTIFY and remove WS_EX_NOINHERITLAYOUT
		WidgetUtil.modifyWindowStyleEx(button.handle, 0x00000004, 0x00100000);
	}
	
    public static void setCueBannerText(final Text text,
            final boolean showWhenFocused, final String msg)
    {
        // A non-zero wParam keeps the cue text visible while the field has focus. msg must not be
        // null. The text is passed NUL-terminated, as the native side reads it up to the NUL.
        OS.SendMessage(text.handle, OS.EM_SETCUEBANNER, showWhenFocused ? 1 : 0, (msg + '\0').toCharArray());
    }
	
	/**
	 * Sets the button state.
	 * 
	 * @param button
	 *            Button to set the state
	 * @param newState
	 *            BST_CHECKED - the button state is checked.
	 *            BST_INDETERMINATE - the button state is grayed, only if the
	 *            button has the BS_AUTO3STATE or BS_3STATE style.
	 *            BST_UNCHECKED - the button state is unchecked.
	 */
	public static void setState(final Button button, final int newState)
	{
		OS.SendMessage(button.handle, OS.BM_SETCHECK, newState, 0);
	}
	
	/**
	 * Sets the alpha bits of the given windows transparency 
	 * per-pixel alpha information.
	 * 
	 * @param pHandle - Window to make transparent
	 * @param alphaBits - pixel transparnecy to use
	 * 
	 * See also COLORREF (wingdi.h)
	 */
	public static void setTransparent(final long pHandle, final byte alphaBits)
	{
		int transKey = 0;
		
		final int LWA_ALPHA = 0x00000002;
		// With only the alpha flag set, the color key transKey is ignored. The shell needs
		// setTransparentable(shell, true) first.
		// The alpha byte is read as unsigned: 0 is fully transparent and (byte)0xFF is opaque.
		OS.SetLayeredWindowAttributes(pHandle, transKey, alphaBits, LWA_ALPHA);
	}
	
	public static void modifyWindowStyleEx(
								final long hWnd,
								final int addStyle,
								final int removeStyle)
	{
		// Read-modify-write of the extended style keeps all bits not named in either argument.
		// Adding comes before removing, so a bit in both masks ends cleared.
		int alterStyle = OS.GetWindowLong(hWnd, OS.GWL_EXSTYLE);
		alterStyle |= addStyle;
		alterStyle &= ~removeStyle;
		OS.SetWindowLong(hWnd, OS.GWL_EXSTYLE, alterStyle);
	}
	
	public static void modifyWindowStyle(
								final long hWnd,
								final int addStyle,
								final int removeStyle)
	{
		// Removing comes before adding here, so a bit passed in both masks ends set, the reverse
		// of modifyWindowStyleEx.
		int alterStyle = OS.GetWindowLong(hWnd, OS.GWL_STYLE);
		alterStyle &= ~removeStyle;
		alterStyle |= addStyle;
		OS.SetWindowLong(hWnd, OS.GWL_STYLE, alterStyle);
	}
}
