package com.quararex.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The host's part: the phone that runs the agent app, on Robolectric. It installs the app under
 * test at a version, puts appanalysis (target/native) in the app's files folder and a screen file
 * on the stand-in phone, builds AppTestActivity with a command and prints what the activity shows.
 * The README's start runs a command file of key=value lines with it:
 * mvn test -Dtest=AppHost -Dapp.cmd=FILE -Dapp.version=INSTALLED [-Dapp.screen=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private ActivityController<AppTestActivity> m_controller;
	private int m_printed = 0;

	public static AppHost start(String cmd, String pkg, String version, String screen) throws Exception {
		if (!version.isEmpty()) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.versionName = version;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		Files.createDirectories(Paths.get("target/device"));
		Files.copy(Paths.get(screen), Paths.get("target/device/screen.xml"), StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(Paths.get("target/device/device.log"));
		Path exe = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("appanalysis");
		Files.copy(Paths.get("target/native/appanalysis"), exe, StandardCopyOption.REPLACE_EXISTING);
		exe.toFile().setExecutable(true);

		AppHost host = new AppHost();
		host.m_controller = Robolectric.buildActivity(AppTestActivity.class, new Intent().putExtra("cmd", cmd)).setup();
		return host;
	}

	/** Sends a new command to the running activity. */
	public void send(String cmd) {
		m_controller.newIntent(new Intent().putExtra("cmd", cmd));
	}

	/** Runs the main looper, printing what the activity shows, until text has shown that many times. */
	public String until(String text, int times) throws InterruptedException {
		ViewGroup content = m_controller.get().findViewById(android.R.id.content);
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String shown = ((TextView) content.getChildAt(0)).getText().toString();
			System.out.print(shown.substring(m_printed));
			m_printed = shown.length();
			if (shown.split(text, -1).length > times) {
				return shown;
			}
			Thread.sleep(100);
		}
		fail("not shown " + times + " times: " + text);
		return null;
	}

	/** Whether the stand-in phone's device log has that line within 10 s. */
	public static boolean logged(String line) throws Exception {
		Path log = Paths.get("target/device/device.log");
		for (int i = 0; i < 100; i++) {
			if (Files.exists(log) && Files.readAllLines(log).contains(line)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void run() throws Exception {
		String cmd = String.join("\r\n", Files.readAllLines(Paths.get(System.getProperty("app.cmd")))) + "\r\n";
		start(cmd, new AppCmd(cmd).m_key_values.getOrDefault("app_pkg", ""), System.getProperty("app.version", ""),
				System.getProperty("app.screen", "examples/screen.xml")).until("event_name=APPTEST_END", 1);
	}
}
