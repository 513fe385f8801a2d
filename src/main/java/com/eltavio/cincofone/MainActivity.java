package com.eltavio.cincofone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends Activity {
	private WebView mWebView;

	SoundPool sp;
	int soundId =0;
	
	String mainURL = "file:///android_asset/main.html";			//the main page of the application
	String pausedURL = "file:///android_asset/paused.html";		//we want to show a 'paused.html' page when the application is not in focus


	@Override	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			
				mWebView = new WebView(this);
				mWebView.loadUrl(mainURL);
			
				WebSettings webSettings = mWebView.getSettings();
			
				webSettings.setJavaScriptEnabled(true);
			
				mWebView.addJavascriptInterface(new WebAppInterface(this), "Interface"); 	//expose WebAppInterface to the page's scripts as 'Interface'
				mWebView.setWebChromeClient(new WebChromeClient());
				mWebView.setWebViewClient(new WebViewClient(){
					@Override	public boolean shouldOverrideUrlLoading(WebView view, String url) {
								//this function is overriden so that links on our webpage open externally (ie default browser) instead of the WebView that holds the app on the local device
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								// Returning true keeps the WebView from loading the link itself.
								// Our own loadUrl calls never pass through here, so main and pause
								// pages still load.
								return true;
								}
					});
			
				setContentView(mWebView);
			
				//we initialise the sound pool, to allow notification beeps
				sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				// Loading is asynchronous; a playSound before it finishes may stay silent.
				soundId = sp.load(this, R.raw.tone, 1);
				}
	@Override public void onConfigurationChanged(Configuration _newConfig) {super.onConfigurationChanged(_newConfig);}
	@Override	protected void onPause(){
				super.onPause();
				mWebView.loadUrl(pausedURL); //upon exit, we navigate from the main page to the pause page
				}

	@Override	protected void onResume(){
				super.onResume();
				// onResume also runs right after onCreate, so mainURL loads twice at startup and
				// the page restarts on every return.
				mWebView.loadUrl(mainURL); //upon (re)entry, we navigate from the pause page to the main html source
				}

	@Override	protected void onDestroy(){
				super.onDestroy();
				sp.release();
				}
	
	public class WebAppInterface {
		Context _context;
		public int streamId=0;
		WebAppInterface(Context c) {
			_context = c;
			}
		@JavascriptInterface public void placeCall(String phoneNumber){
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// A null number from the page throws here.
				callIntent.setData(Uri.parse("tel:"+phoneNumber.trim()));
				startActivity(callIntent);
				}
			
		@JavascriptInterface public void playSound(){
				sp.stop(streamId);	//stop any tones that are already playing
                // Loop -1 repeats the tone until stopSound runs, so the stream id is kept for that
                // later stop. On the first call streamId is still 0, which matches no stream.
                streamId = sp.play(soundId, 0.9f, 0.9f, 0, -1, 1f);	//play an audible beep tone on the device's audio system, at 90% volume, looped
				}
			
		@JavascriptInterface public void stopSound(){
				sp.stop(streamId);	//stop any tones that are already playing
				}
		}

}
