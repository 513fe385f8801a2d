/*
 * Robolectric tests drive MainActivity through a lifecycle controller and call its JavaScript
 * bridge object directly. They check the page it loads, the intents it starts and how it uses its
 * SoundPool. JUnit builds a fresh activity for each test in the field initializers. A custom
 * SoundPool shadow records stop and release calls, which tests read through the activity's sp
 * field.
 */
package com.eltavio.cincofone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.StopRecorder.class)
public class MainActivityTest {
	/** Records SoundPool.stop's stream ids and release, which Robolectric doesn't track. */
	@Implements(SoundPool.class)
	public static class StopRecorder extends ShadowSoundPool {
		/**
		 * Stream ids in the order stop received them.
		 */
		final List<Integer> stopped = new ArrayList<>();
		boolean released;
		@Implementation protected void stop(int streamId) { stopped.add(streamId); }
		@Implementation protected void release() { released = true; }
	}

	/**
	 * setup() runs create, start and resume, so every test begins with a resumed activity whose
	 * page is already loaded.
	 */
	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	final MainActivity activity = controller.get();
	/**
	 * Takes the first child of the content view to be the WebView; any other view there makes the
	 * cast fail.
	 */
	final WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	/**
	 * Calling this object's methods directly exercises what the page's script would call through
	 * the "Interface" name.
	 */
	final MainActivity.WebAppInterface page = (MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Interface");

	@Test public void launch() throws Exception {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals("file:///android_asset/main.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertNotNull(page);
		// Throws and fails the test if main.html is absent from the assets.
		activity.getAssets().open("main.html").close();
	}

	@Test public void placeCall() {
		page.placeCall(" 555 0100 ");
		// Outer spaces are trimmed but inner ones are kept in the number.
		assertStarted(Intent.ACTION_CALL, "tel:555 0100");
	}

	@Test public void playSoundLoopsToneAfterStoppingLastStream() {
		page.playSound();
		page.playSound();
		ShadowSoundPool.Playback play = recorder().getResourcePlaybacks(R.raw.tone).get(1);
		assertEquals(-1, play.loop);
		assertEquals(0.9f, play.leftVolume, 0);
		// Each playSound issued one stop, so two plays record two ids.
		assertEquals(List.of(0, 1), recorder().stopped);
	}

	@Test public void stopSound() {
		page.playSound();
		page.stopSound();
		assertEquals(List.of(0, 1), recorder().stopped);
		controller.pause().stop().destroy();
		// Release is expected only once destroy has run.
		assertTrue(recorder().released);
	}

	@Test public void pauseAndResume() {
		controller.pause();
		assertEquals("file:///android_asset/paused.html", shadowOf(webView).getLastLoadedUrl());
		controller.resume();
		assertEquals("file:///android_asset/main.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test public void linkOpensInBrowser() {
		// Returning true means the WebView does not load the link itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/"));
		assertStarted(Intent.ACTION_VIEW, "https://example.com/");
	}

	private void assertStarted(String action, String data) {
		// Takes the intent off the queue, so each started activity can be checked only once.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, started.getAction());
		assertEquals(data, started.getDataString());
	}

	private StopRecorder recorder() {
		// The cast holds only because the Config registers StopRecorder for SoundPool.
		return (StopRecorder) shadowOf(activity.sp);
	}
}
