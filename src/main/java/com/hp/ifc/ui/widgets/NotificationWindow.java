/*
 * Shows a borderless, always-on-top pop-up with an optional image and a clickable text line in the
 * bottom-right corner of the display, and can fade it in and out. setVisible places the shell and
 * either shows or hides it at once, or starts a per-window TimerTask on the shared daemon Timer.
 * Each tick takes the next alpha from nextAlphaValue and passes it to WidgetUtil.setTransparent.
 * Once alpha reaches zero, the window hides itself on the UI thread. Hovering pauses the fade, and
 * clicking the text hides the window and fires SWT.Selection on the shell.
 */
package com.hp.ifc.ui.widgets;

import com.hp.ifc.ui.widgets.util.WidgetUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NotificationWindow {

	/**
	 * One Timer thread serves every window. Its tasks run off the UI thread. It is a daemon
	 * thread, so it does not keep the program running once its windows are gone.
	 */
	private static final Timer TIMER = new Timer(true);

	private Shell shell;

	private Label textLabel;

	private Label imageLabel;

	private String notification;

	private Image image;

	private TimerTask timerTask;

	/**
	 * Set on the UI thread by the hover listener and read by the timer thread, so volatile lets
	 * each tick see the latest value; true while the pointer is over the window or any child.
	 */
	volatile boolean pause;
	
	public NotificationWindow(final Display display) {
		this(display, "");
	}

	public NotificationWindow(final Display display, final String notification) {
		shell = new Shell(display, SWT.MODELESS | SWT.NO_FOCUS | SWT.NO_TRIM | SWT.ON_TOP);
		shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		// INHERIT_FORCE makes the labels take the shell's info background as well.
		shell.setBackgroundMode(SWT.INHERIT_FORCE);

		// 524288 = WS_EX_LAYERED
		WidgetUtil.modifyWindowStyleEx(shell.handle, 524288, 0);

		this.notification = notification;

		create(shell);
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;

		if (!textLabel.isDisposed())
			textLabel.setText(notification);
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;

		if (!imageLabel.isDisposed())
			imageLabel.setImage(image);
	}

	/**
	 * Listeners go on the shell itself, so an SWT.Selection listener added here hears clicks on
	 * the text, which the mouseDown handler in create fires.
	 */
	public void addListener(int eventType, Listener listener) {
		shell.addListener(eventType, listener);
	}

	public void removeListener(int eventType, Listener listener) {
		shell.removeListener(eventType, listener);
	}

	protected void create(Composite parent) {
		parent.setLayout(new FillLayout());

		Composite composite = new Composite(parent, SWT.BORDER);

		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;

		composite.setLayout(layout);

		imageLabel = new Label(composite, SWT.LEFT);

		textLabel = new Label(composite, SWT.LEFT | SWT.WRAP);
		textLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, true));
		textLabel.setText(notification);

		FontData fd = textLabel.getDisplay().getSystemFont().getFontData()[0];
		// FontData has no underline outside Windows, so the hover font is bold instead.
		fd.setStyle(fd.getStyle() | SWT.BOLD);

		// Created with a null device, so it belongs to the default display; it is freed when the
		// label is disposed, while normalFont belongs to the label and is not freed here.
		final Font hoverFont = new Font(null, fd);
		final Font normalFont = textLabel.getFont();

		textLabel.setForeground(textLabel.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));

		textLabel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				hoverFont.dispose();
			}
		});

		textLabel.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				textLabel.setFont(normalFont);
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				textLabel.setFont(hoverFont);
			}
		});

		textLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Hides at once, which also cancels any fade, then fires SWT.Selection on the
				// shell with no event so listeners added through addListener hear the click.
				setVisible(false, false);
				shell.notifyListeners(SWT.Selection, null);
			}
		});

		textLabel.setCursor(textLabel.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		// Registered on the shell and, through trackControl, on every child, so the pointer over
		// any part of the window sets pause.
		trackControl(parent, new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				pause = false;
			}
			public void mouseEnter(MouseEvent e) {
				pause = true;
			}
		});
	}

	/**
	 * Walks the control tree depth first; only children that exist now get the listener, so
	 * controls added later do not pause the fade.
	 */
	private void trackControl(Control control, MouseTrackListener listener) {
		control.addMouseTrackListener(listener);

		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren())
				trackControl(child, listener);
		}
	}

	/**
	 * Fade state; it is only changed inside setVisible, reset or the timer tick, all of which hold
	 * this window's lock.
	 */
	int currentAlpha = 0;
	int step = STEP;
	int count = PAUSE_COUNT;

	private static final int STEP = 15;
	private static final int NO_TRANSPARENT = 255;
	private static final int FULL_TRANSPARENT = 0;
	private static final int PERIOD = 100;
	private static final int DELAY = 50;
	private static final int PAUSE_COUNT = 40;

	/**
	 * Advances alpha by step. Traced from reset with 100 ms ticks: calls 1 to 17 give 15, 30 …
	 * 255. That call and the next 39 return 255 while count drops from 40 to 0, and currentAlpha
	 * keeps growing past 255 unseen. Call 57 pins it at 255 and turns step to -15. Calls 58 to 74
	 * fall to 0, about 7.4 s after the start. The byte cast keeps the low eight bits.
	 */
	private byte nextAlphaValue() {
		currentAlpha += step;

		if (currentAlpha >= NO_TRANSPARENT) {
			if (count-- > 0) {
				return (byte) NO_TRANSPARENT;
			}

			currentAlpha = NO_TRANSPARENT;
			step = -STEP;
		} else if (currentAlpha < FULL_TRANSPARENT) {
			currentAlpha = FULL_TRANSPARENT;
			step = STEP;
		}

		return (byte) currentAlpha;
	}

	/**
	 * Restarts the cycle from fully transparent with a full hold count, and writes alpha 0 before
	 * setVisible(true) shows the shell.
	 */
	private void reset() {
		currentAlpha = FULL_TRANSPARENT;
		step = STEP;
		count = PAUSE_COUNT;

		WidgetUtil.setTransparent(shell.handle, (byte) currentAlpha);
	}

	public synchronized void setVisible(boolean visible, boolean gradient) {
		// A gradient show on a window that is already visible returns here, so it does not restart
		// the fade.
		if (isDisposed() || isVisible() == visible)
			return;

		if (visible) {
			shell.pack();

			Point shellSize = shell.getSize();

			Rectangle rectCA = shell.getDisplay().getPrimaryMonitor().getClientArea();
			Rectangle rectBn = shell.getDisplay().getPrimaryMonitor().getBounds();
			Rectangle displayBounds = shell.getDisplay().getBounds();

			// Worked example: a 1920×1080 display with a 1040-high client area gives a 40 taskbar,
			// and a 300×80 shell lands at x = 1619, y = 959.
			int taskbarHeight =  rectBn.height - rectCA.height;

			int locationX = displayBounds.width - shellSize.x - 1;
			int locationY = displayBounds.height - shellSize.y - taskbarHeight - 1;

			shell.setBounds(locationX, locationY, shellSize.x, shellSize.y);
		}

		if (gradient) {
			if (visible) {
				reset();
				shell.setVisible(true);
			} else {
				// Turns the running cycle downward, and the task hides the window when alpha
				// reaches 0; if this comes during the hold, currentAlpha above 255 must first fall
				// below 255.
				step = -STEP;
			}

			// Each window keeps a single task. A later gradient show calls reset() rather than
			// scheduling a second task; a gradient hide lets the task fade out from where it is.
			if (timerTask == null) {
				timerTask = new TimerTask() {
					@Override
					public void run() {
						// Holds the window's lock, so dispose and setVisible on the UI thread wait
						// for the tick to end and do not change the shell or the fade meanwhile.
						synchronized (NotificationWindow.this) {
							if (shell == null || shell.isDisposed())
								return;

							if (!pause) {
								WidgetUtil.setTransparent(shell.handle, nextAlphaValue());
							} else {
								// While hovered, each tick shows full opacity and leaves step at
								// -15, so once the pointer leaves, the window fades down from
								// opaque.
								currentAlpha = NO_TRANSPARENT;
								WidgetUtil.setTransparent(shell.handle, nextAlphaValue());
								step = -STEP;
							}

							// Widgets may only be touched on the UI thread, so the tick posts
							// setVisible(false, false), which cancels this task and hides the
							// shell.
							if (currentAlpha <= FULL_TRANSPARENT) {
								shell.getDisplay().asyncExec(new Runnable() {
									public void run() {
										setVisible(false, false);
									}
								});
							}
						}
					}
				};

				// First tick after 50 ms, then every 100 ms.
				TIMER.schedule(timerTask, DELAY, PERIOD);
			} else if (visible)
				reset();
		} else {
			// A plain show or hide stops any running fade so the timer no longer writes alpha.
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}

			if (visible) {
				currentAlpha = NO_TRANSPARENT;
				WidgetUtil.setTransparent(shell.handle, nextAlphaValue());
			}

			shell.setVisible(visible);
		}
	}

	public boolean isVisible() {
		if (shell.isDisposed())
			return false;

		return shell.getVisible();
	}

	public synchronized void dispose() {
		// The fade task goes with the window, so it stops ticking on the shared Timer.
		if (timerTask != null)
			timerTask.cancel();
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
			// Nulling shell lets isDisposed report true without touching the disposed widget.
			shell = null;
		}
	}

	public boolean isDisposed() {
		if (shell == null || shell.isDisposed())
			return true;

		return false;
	}
}
