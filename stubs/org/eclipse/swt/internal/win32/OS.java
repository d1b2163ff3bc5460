/*
 * Stand-in for the Win32 OS class of SWT's Windows build, which SWT's Linux (GTK) build does not
 * have. It is not Windows: it only keeps, per window handle, what the library's calls store and
 * read back (window style words, check state, cue banner, list-view image lists, layered alpha).
 * Any other message answers 0. Methods are synchronized because NotificationWindow calls them from
 * its Timer thread.
 */
package org.eclipse.swt.internal.win32;

import java.util.HashMap;
import java.util.Map;

public class OS {
	public static final int GWL_STYLE = -16;
	public static final int GWL_EXSTYLE = -20;
	public static final int WS_CLIPSIBLINGS = 0x04000000;
	public static final int BM_GETCHECK = 0xF0;
	public static final int BM_SETCHECK = 0xF1;
	public static final int EM_SETCUEBANNER = 0x1501;
	public static final int LVM_GETIMAGELIST = 0x1002;
	public static final int LVM_SETIMAGELIST = 0x1003;

	/** What is kept for one window handle. */
	private static class Window {
		int style, exStyle, check, alpha = 0xFF;
		String cueBanner;
		Map<Long, Integer> imageLists = new HashMap<Long, Integer>();
	}

	private static final Map<Long, Window> windows = new HashMap<Long, Window>();

	private static Window window(long hWnd) {
		Window window = windows.get(hWnd);
		if (window == null) {
			window = new Window();
			windows.put(hWnd, window);
		}
		return window;
	}

	public static synchronized int GetWindowLong(long hWnd, int nIndex) {
		Window window = window(hWnd);
		return nIndex == GWL_EXSTYLE ? window.exStyle : nIndex == GWL_STYLE ? window.style : 0;
	}

	public static synchronized int SetWindowLong(long hWnd, int nIndex, int dwNewLong) {
		int old = GetWindowLong(hWnd, nIndex);
		if (nIndex == GWL_EXSTYLE) {
			window(hWnd).exStyle = dwNewLong;
		} else if (nIndex == GWL_STYLE) {
			window(hWnd).style = dwNewLong;
		}
		return old;
	}

	/**
	 * BM_SETCHECK stores the state that BM_GETCHECK returns; LVM_SETIMAGELIST stores an image list
	 * in slot wParam and returns the one it replaces, LVM_GETIMAGELIST returns the slot's list.
	 */
	public static synchronized int SendMessage(long hWnd, int Msg, long wParam, long lParam) {
		Window window = window(hWnd);
		switch (Msg) {
			case BM_GETCHECK:
				return window.check;
			case BM_SETCHECK:
				window.check = (int) wParam;
				return 0;
			case LVM_GETIMAGELIST: {
				Integer list = window.imageLists.get(wParam);
				return list == null ? 0 : list;
			}
			case LVM_SETIMAGELIST: {
				Integer old = window.imageLists.put(wParam, (int) lParam);
				return old == null ? 0 : old;
			}
			default:
				return 0;
		}
	}

	/**
	 * EM_SETCUEBANNER keeps the text, read up to its terminating NUL as Windows reads it; any other
	 * message answers 0.
	 */
	public static synchronized int SendMessage(long hWnd, int Msg, long wParam, char[] lParam) {
		if (Msg != EM_SETCUEBANNER) {
			return 0;
		}
		int length = 0;
		while (lParam[length] != 0) {
			length++;
		}
		window(hWnd).cueBanner = new String(lParam, 0, length);
		return 1;
	}

	public static synchronized boolean SetLayeredWindowAttributes(long hwnd, int crKey, byte bAlpha, int dwFlags) {
		window(hwnd).alpha = bAlpha & 0xFF;
		return true;
	}

	public static boolean UpdateWindow(long hWnd) {
		return true;
	}
}
