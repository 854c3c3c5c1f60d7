/*
 * Runs FutbolWidgetApp under JUnit on a JavaSEPort subclass that records URL launches, screen
 * locking and exit instead of performing them, and launches the app once for the whole class.
 * Tests reach the browser at the centre of the current form and fire its navigation callbacks or
 * onStart events to see which URLs are passed to execute. Every test shares the static fields, so
 * reset restores the platform and clears the launch list.
 */
package com.cyvobex.futbolwidgetmx;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.codename1.impl.ImplementationFactory;
import com.codename1.impl.javase.JavaSEPort;
import com.codename1.ui.*;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.plaf.UIManager;
import java.util.ArrayList;
import org.junit.*;

public class FutbolWidgetAppTest {

	static final String W = "http://sports-widget.example/", NEWS = "http://news.example/";
	static String platform;
	static ArrayList<String> executed = new ArrayList<String>();
	static boolean screenLocked, exited;
	static FutbolWidgetApp app = new FutbolWidgetApp();

	@BeforeClass
	public static void launch() {
		// The factory must be set before Display.init so that Display uses the overridden port.
		ImplementationFactory.setInstance(new ImplementationFactory() {
			public Object createImplementation() {
				return new JavaSEPort() {
					public void execute(String url) { executed.add(url); }
					public String getPlatformName() { return platform; }
					public boolean isScreenLockSupported() { return true; }
					public void lockScreen() { screenLocked = true; }
					public void exitApplication() { exited = true; }
				};
			}
		});
		Display.init(null);
		// init and start finish on the EDT before any test runs.
		run(() -> { app.init(null); app.start(); });
	}

	@Before
	public void reset() {
		platform = "win";
		executed.clear();
	}

	/**
	 * Blocks until the runnable ends on the EDT, so later assertions see its effects.
	 */
	static void run(Runnable r) {
		Display.getInstance().callSeriallyAndWait(r);
	}

	static Form form() {
		return Display.getInstance().getCurrent();
	}

	static BrowserComponent browser() {
		return (BrowserComponent) ((BorderLayout) form().getLayout()).getCenter();
	}

	static boolean navigates(String url) {
		return browser().fireBrowserNavigationCallbacks(url);
	}

	static void loads(String... urls) {
		for (String url : urls) {
			run(() -> browser().fireWebEvent("onStart", new ActionEvent(url)));
		}
	}

	@Test
	public void launchAppliesThemeAndOpensWidget() {
		assertEquals("Theme", UIManager.getInstance().getThemeName());
		assertEquals(W + "?app=1.0", browser().getURL());
	}

	@Test
	public void startKeepsScreenOn() {
		assertTrue(screenLocked);
	}

	@Test
	public void foreignLinksLeaveTheBrowser() {
		assertTrue(navigates(W + "scores"));
		assertFalse(navigates(NEWS));
		assertEquals(asList(NEWS), executed);
	}

	@Test
	public void bannerOpensWithoutMarker() {
		// The launched URL is expected to have the trailing marker removed.
		loads(NEWS + "bannerpmv1");
		assertEquals(asList(NEWS), executed);
	}

	@Test
	public void backExits() {
		form().getBackCommand().actionPerformed(null);
		assertTrue(exited);
	}

	@Test
	public void resumeShowsTheSameForm() {
		Form shown = form();
		// Stopping and restarting must keep the same Form instance.
		run(() -> { app.stop(); app.start(); });
		assertSame(shown, form());
	}

	@Test
	public void navigationRules() {
		// Each suffix ends the host name, so each must be accepted, while a longer host that only
		// begins with it is refused.
		for (String end : new String[] {"", "/", "?", "#", ":"}) {
			assertTrue(navigates("http://i.w.inmobi.com" + end));
		}
		assertFalse(navigates("http://i.w.inmobi.com.evil.example/"));
		assertFalse(navigates("https://sports-widget.example/"));
		platform = "ios";
		assertTrue(navigates(NEWS));
	}

	@Test
	public void pageLoadRules() {
		platform = "and";
		loads(W + "a.mp4", W + "a.ogg", W);
		for (String name : new String[] {"ios", "win"}) {
			platform = name;
			loads(W + "a.mp4", NEWS);
		}
		// On "and" only the media files are launched; on ios and win the mp4 stays and only the
		// outside page is launched.
		assertEquals(asList(W + "a.mp4", W + "a.ogg", NEWS, NEWS), executed);
	}
}
