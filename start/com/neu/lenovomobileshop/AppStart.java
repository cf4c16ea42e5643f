package com.neu.lenovomobileshop;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.TabActivity;

/** The start: runs the launcher activity on Robolectric, the host, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.device();
		Host.start(Host.launcher());
		// the launcher hands on to the tab screen after its launch picture
		TabActivity tabs = (TabActivity) Host.next();
		Activity home = Host.currentTab(tabs);
		// the home page fills itself from the server's replies
		Host.waitFor(() -> false);
		System.out.println("Screen: " + tabs.getClass().getSimpleName() + " / " + home.getClass().getSimpleName());
		System.out.print(Host.texts(home) + Host.texts(tabs));
		File png = new File("target/start.png");
		Host.screenshot(tabs, home, png);
		System.out.println("Screenshot: " + png.getPath());
	}
}
