package com.cynovia.appshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belreno.app.AppConfig;
import com.belreno.util.AppUtils;
import com.belreno.util.FileUtil;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.util.JsTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
	}

	@Test
	public void firstLaunchUnzipsThePageAndTheBridgeHandsOutAToken() throws Exception {
		MainActivity main = AppRunner.start(AppRunner.launcherIntent());
		assertNotNull(main);
		File index = new File(JsTools.getPath() + "wwwroot/index.html");
		assertTrue(index.exists());
		assertEquals("file://" + index.getPath(), AppRunner.sUrls.get(0));
		assertEquals(AppUtils.getVersionName(RuntimeEnvironment.getApplication()), AppConfig.getString("appVersion"));
		assertTrue(AppConfig.getBoolean("firstOpenApp", false));

		// keyType picks the bridge job, and callback names the page function that gets the answer.
		AppRunner.call(main, main.mWebView, "{\"keyType\":\"getToken\",\"callback\":\"cb\"}");
		assertFalse(Constant.Token.isEmpty());
		// The answer arrives as a javascript: URL that calls cb with the JSON in single quotes,
		// and it carries the token now held in Constant.Token.
		assertEquals("javascript:cb('{\"keyType\":\"getToken\",\"value\":\"" + Constant.Token + "\"}')", AppRunner.lastCall("cb"));
	}

	@Test
	public void laterLaunchKeepsThePageAndAMissingIndexIsUnzippedAgain() throws Exception {
		AppRunner.start(AppRunner.launcherIntent());
		File index = new File(JsTools.getPath() + "wwwroot/index.html");
		// Writing "changed" over the index marks it, so the next start shows whether the page was
		// unpacked again.
		FileUtil.writeContentToFile(index.getPath(), "changed");

		assertNotNull(AppRunner.start(AppRunner.launcherIntent()));
		assertEquals("changed", FileUtil.readToString(index.getPath()));

		assertTrue(index.delete());
		assertNotNull(AppRunner.start(AppRunner.launcherIntent()));
		// The restored index is recognised by text that the shipped page contains.
		assertTrue(FileUtil.readToString(index.getPath()).contains("onClickAndroid"));
	}
}
