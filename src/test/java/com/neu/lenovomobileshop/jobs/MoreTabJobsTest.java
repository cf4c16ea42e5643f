/*
 * Tests the More tab's jobs under Robolectric: the update check and download, clearing the picture
 * cache, the service call, feedback and the view history. Each test starts from the launcher and
 * waits for the home page's price. It then settles the pending replies, so that only the test's
 * own dialogs and toasts are checked. The update tests change the installed package info in the
 * shadow package manager. They can also register archive info at the download path, which decides
 * whether the downloaded file counts as this app.
 */
package com.neu.lenovomobileshop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.neu.lenovomobileshop.Host;
import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.ViewHistoryModel;
import com.neu.lenovomobileshop.ui.GoodsDetailsActivity;
import com.neu.lenovomobileshop.ui.HomePageViewHistoryActivity;
import com.neu.lenovomobileshop.ui.UsingreflectActivity;

/** The More tab: the update check, clearing the cache, the call, feedback and the view history. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabJobsTest {
	private Application mApp;
	private TabActivity mTabs;

	@Before
	public void setUp() throws Exception {
		// The application, used for files, strings, services and the record of started activities.
		mApp = Host.device();
		Host.start(Host.launcher());
		mTabs = (TabActivity) Host.next();
		Activity home = Host.currentTab(mTabs);
		// The home page's price shows that its requests have been answered.
		assertTrue(Host.waitFor(() -> Host.texts(home).contains("3599.00")));
		// the home page has all its replies, so that none of its dialogs comes in among the test's
		Host.settle();
	}

	/** No reply to this test's requests reaches the next test. */
	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/**
	 * Clicks the More radio button, then returns the activity now in the current tab.
	 */
	private Activity more() throws Exception {
		mTabs.findViewById(R.id.rdMore).performClick();
		return Host.currentTab(mTabs);
	}

	/** The picture files that the app keeps in its files folder. */
	private String[] pictures() {
		// Only names ending in png or jpg are counted, so other files in the folder do not affect
		// the cache checks.
		return Arrays.stream(mApp.fileList()).filter(name -> name.endsWith("png") || name.endsWith("jpg")).toArray(String[]::new);
	}

	private static String texts(Dialog d) {
		// Collects the text of the dialog's whole window, including any custom layout.
		return Host.texts(d.getWindow().getDecorView());
	}

	/** An older build of the app is installed; the stand-in offers 1.0, and the device reads the download as the same app. */
	private Dialog offerUpdate(boolean sameApp) throws Exception {
		PackageInfo installed = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
		// Version 0.9 with code 0 is older than the 1.0 offer, so the check offers an update.
		installed.versionName = "0.9";
		installed.versionCode = 0;
		// A fixed signature, so the archive info can carry the very same one.
		installed.signatures = new Signature[] { new Signature("0a0b") };
		if (sameApp) {
			PackageInfo archive = new PackageInfo();
			archive.packageName = installed.packageName;
			archive.signatures = installed.signatures;
			// Registered at the path where the download is saved; without it, the package manager
			// has no archive info for the file.
			shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(mApp.getApplicationInfo().dataDir + "/shop/shop-1.0.apk", archive);
		}
		more().findViewById(R.id.check_newversion).performClick();
		assertTrue(Host.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(mApp.getString(R.string.app_update_dialogInfor))));
		// The update dialog's confirm button starts the download and brings up the progress
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(texts(progress).contains(mApp.getString(R.string.app_setting_downloading)));
		assertTrue(Host.waitFor(() -> !progress.isShowing()));
		// The progress dialog reached 100% before it closed.
		assertEquals("100%\n", texts(progress));
		return progress;
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		offerUpdate(true);
		Intent install = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent views the file as a package archive, and the file it points to must
		// not be empty.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void versionsAreComparedPartByPart() throws Exception {
		// The check compares 0.9.1 with 1.0 part by part, and 0 < 1 in the first part is enough to
		// offer the update.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "0.9.1";
		more().findViewById(R.id.check_newversion).performClick();
		assertTrue(Host.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(mApp.getString(R.string.app_update_dialogInfor))));
	}

	@Test
	public void aDownloadThatIsNotThisAppIsNotInstalled() throws Exception {
		Dialog progress = offerUpdate(false);
		// After the progress dialog, a new dialog must appear with the failure message.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != progress));
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains(mApp.getString(R.string.app_update_failedInfor)));
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void sameVersionIsUpToDateAndNoNetworkSendsNothing() throws Exception {
		Activity more = more();
		more.findViewById(R.id.check_newversion).performClick();
		// The installed version is left unchanged here, so it is taken as current and only a toast
		// appears.
		assertTrue(Host.waitFor(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		more.findViewById(R.id.check_newversion).performClick();
		// This toast is checked without waiting, as it comes before any request is sent.
		assertEquals(mApp.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheCallAndFeedback() throws Exception {
		Activity more = more();
		// Pictures downloaded while the home page loaded must exist, so the clearing has files to
		// remove.
		assertTrue(pictures().length > 0);
		more.findViewById(R.id.clear_photobuffermemory).performClick();
		assertTrue(Host.waitFor(() -> "图片缓存清除成功".equals(ShadowToast.getTextOfLatestToast())));
		// The names of any files left over are the failure message.
		assertEquals(Arrays.toString(pictures()), 0, pictures().length);
		more.findViewById(R.id.call_customer_service_telephone).performClick();
		Intent call = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		more.findViewById(R.id.using_reflect).performClick();
		Activity feedback = Host.next();
		assertTrue(feedback instanceof UsingreflectActivity);
		feedback.findViewById(R.id.btnSubmit).performClick();
		// An empty feedback is refused with a toast and the page stays open.
		assertEquals(mApp.getString(R.string.more_no_words), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edtContent)).setText("Quick delivery, thanks");
		feedback.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Host.waitFor(feedback::isFinishing));
		assertEquals(mApp.getString(R.string.more_feedback_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewHistoryOpensAViewedProduct() throws Exception {
		// a fresh process: the history database is opened anew
		ViewHistoryModel._BaseModel = null;
		// Opening product 105 adds it to the view history.
		Activity viewed = Host.start(new Intent(mApp, GoodsDetailsActivity.class).putExtra("ProductID", 105L));
		assertTrue(Host.waitFor(() -> viewed.findViewById(R.id.outScrollView).isShown()));
		more().findViewById(R.id.using_help).performClick();
		Activity history = Host.next();
		assertTrue(history instanceof HomePageViewHistoryActivity);
		ListView list = history.findViewById(R.id.lstSearchList);
		// More than one row is needed, because row 0 is the list's header.
		assertTrue(Host.waitFor(() -> list.getCount() > 1));
		// the newest row of the first page (earlier runs may have filled it)
		String name = ((Product) list.getItemAtPosition(1)).getProductName();
		// Clicks position 1, the row whose product name was just read.
		shadowOf(list).performItemClick(1);
		Activity product = Host.next();
		assertTrue(product instanceof GoodsDetailsActivity);
		assertTrue(Host.waitFor(() -> Host.texts(product).contains(name)));
	}
}
