/*
 * Shows one in-app web page in a WebView set up for JavaScript, storage, zoom and downloads. Its
 * first content comes from an intent extra naming a bundled asset, else from saved state, else
 * from a string resource. A WebChromeClient answers page geolocation prompts after checking or
 * requesting the runtime location permissions, parking the callback and origin in fields until
 * onRequestPermissionsResult or a dialog answers it. A WebViewClient sends each navigation through
 * shouldOverrideUrl, which hands dial, mail, map, store, video and other non-web links to outside
 * apps, lets web links load in place, and records the last handled URL in currentUrl. Page start
 * and finish drive the loading flag and the refresh item's expanded state.
 */
package com.mivorio.dev660743.app830017;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev660743.app830017.ads.AdSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage693392 extends MivorioActivity {
	/**
	 * -1 means not yet looked up; onCreate fills it from AppIdLookup only while it still holds -1.
	 */
	int navigationIndex = -1;
	private int unusedIndex = -1;
	WebView webView;
	/**
	 * Chooses the routing in shouldOverrideUrl: when true, a catch-all branch handles every
	 * remaining URL; when false, sms/smsto go through handleIntentUrl and other URLs reach the
	 * asset and about:blank checks.
	 */
	private boolean handleExternalUrls = true;
	MenuItem refreshItem;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so a menu
	 * built mid-load shows the refresh item already expanded.
	 */
	private boolean loading = false;

	/**
	 * Gates both WebView geolocation in onCreate and the prompt handler; while false every page
	 * geolocation prompt is answered with a denial.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Held only between a permission request and its answer; onRequestPermissionsResult answers
	 * the page with them and then clears both.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Lets onRequestPermissionsResult tell this app's location request apart from other results,
	 * which go to the base class.
	 */
	private static final int LOCATION_PERMISSION_REQUEST = 1;
	private static String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    @Override
	protected void onStart() {
		super.onStart();
	}

	// Calls a no-argument WebView method by name, ignoring any failure.
	private void invokeWebViewMethod(String methodName) {
		if (webView == null) {
			return;
		}

		try {
			// getMethod finds only public methods with no parameters; the catches below make a
			// missing or failing method a silent no-op instead of a crash in a lifecycle callback.
			Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
			// No such method
		} catch (IllegalAccessException e) {
			// Unable to call method
		} catch (InvocationTargetException e) {
			// Unable to invoke method
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		// Cookie syncing stops while paused and restarts in onResume, pairing the two callbacks.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This saved WebView state is what onCreate restores when no navigation page extra is
		// given.
		webView.saveState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == LOCATION_PERMISSION_REQUEST && pendingGeoCallback != null && pendingGeoOrigin != null) {
			// Starts true only if there is at least one result, so an empty array counts as a
			// denial; any single non-granted entry then turns it false, e.g. {GRANTED, DENIED}
			// gives false.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}

			// The third argument false tells the WebView not to retain this answer, so later
			// prompts ask again.
			pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected final void showRefreshLoading() {
		if (refreshItem != null) {
			// Loading is shown by expanding the refresh item's action view; onPageFinished
			// collapses it.
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage693392_activity_title);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen is reachable only while the "material" theme is active, as themeHelper
		// reports.
		return themeHelper.isTheme(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (navigationIndex == -1) {
			navigationIndex = AppIdLookup.lookup(this);
		}

		setToolbarTitle(R.string.Custompage693392_activity_title);

		// Creates the sync manager instance that the getInstance calls in onResume, onPause and
		// onPageFinished rely on.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new CustomChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name, e.g. package "a.b" gives "/data/data/a.b/databases/".
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setDomStorageEnabled(true);

		// Mixed content mode and third-party cookie control exist only from API 21, hence the
		// guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// zoomEnabled drives built-in zoom, zoom support, overview mode and wide viewport
		// together, while the on-screen zoom buttons stay hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);

		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new DownloadListener() {
			// Each download is offered to an app that can view that URL with that MIME type; if
			// none exists, the URL goes to DeviceFlags.openUrl instead.
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					DeviceFlags.openUrl(webView.getContext(), url);
				}
			}
		});
		String navPage = "";
		Intent startIntent = getIntent();
		if (startIntent != null) {
			// getStringExtra can return null when the extra is absent, which the check below
			// handles.
			navPage = startIntent.getStringExtra("com.mivorio.dev660743.app830017.NAVIGATION_PAGE");
		}
		if (navPage != null && !navPage.equals("")) {
			String url = "file:///android_asset/" + Custompage693392.class.getSimpleName() + navPage;
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Custompage693392_webview_content));
		}

		// Content Ad
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history and reaches the base class only when there is
		// nothing left to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Kept so the page callbacks can expand or collapse it; if a load began before the menu
		// existed, loading is shown at once.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			showRefreshLoading();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Content Ad
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
	}

	private final class CustomChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// The page is allowed immediately only when both fine and coarse location are
				// already granted.
				if (ContextCompat.checkSelfPermission(Custompage693392.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(Custompage693392.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// Stored before asking, so whichever answer arrives later can reply to the
					// page.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;

					// With no rationale needed for either permission the system request goes out
					// directly; otherwise a dialog explains first, OK then requests, and Cancel or
					// dismissing denies.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage693392.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
							!ActivityCompat.shouldShowRequestPermissionRationale(Custompage693392.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						ActivityCompat.requestPermissions(Custompage693392.this, locationPermissions, LOCATION_PERMISSION_REQUEST);
					} else {
						String message = getString(R.string.location_permission_request);

						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Custompage693392.this, locationPermissions, LOCATION_PERMISSION_REQUEST);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};

						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage693392.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener)
								.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									}
								});
						builder.create().show();
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
											long currentQuota, long estimatedSize, long totalUsedQuota,
											WebStorage.QuotaUpdater quotaUpdater) {
			// The new quota is twice the estimated size, ignoring the current quota; e.g. an
			// estimate of 5 MB grants 10 MB.
			long newQuota = estimatedSize * 2;
			quotaUpdater.updateQuota(newQuota);
		}
	}

	private final class CustomWebViewClient extends WebViewClient {
		/**
		 * Last URL handled, which the about:blank branch of shouldOverrideUrl replays.
		 */
		String currentUrl = "";

		@SuppressWarnings("deprecation")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}

            // Flushes cookies to storage after every finished page.
            CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loading = true;
			showRefreshLoading();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
        public void onLoadResource(WebView view, String url) {
        }

		private boolean startIntentWithFallback(String intentAction, Uri intentUri, int errorMessage) {
			// Recorded before trying, so currentUrl updates even when no app can take the intent;
			// an errorMessage of 0 means fail without a toast.
			currentUrl = intentUri.toString();
			try {
				Intent intent = new Intent(intentAction, intentUri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				/* Failed to start intent.  Could be no email clients configured, no map app defined, etc.  Show descriptive
					error message. */
				if (errorMessage != 0) {
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		@SuppressWarnings({"deprecation", "RedundantSuppression"})
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // A null or empty URL is consumed by returning true, so the WebView loads nothing.
	        if (url == null || url.equals("")) {
                currentUrl = url;
	            return true;
	        }
	        Uri uri = Uri.parse(url);
	        return shouldOverrideUrl(view, uri);
	    }

		@TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24 request form shares the same routing as the string form.
            Uri uri = request.getUrl();
            return shouldOverrideUrl(view, uri);
        }

		private boolean handleIntentUrl(Uri intentUri, String scheme) {
			// Recorded before trying, as in startIntentWithFallback; failure shows a generic
			// toast.
			currentUrl = intentUri.toString();
			try {
				Intent intent = DeviceFlags.createIntent(intentUri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				String message = getString(R.string.no_app_found_to_open_url);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		private boolean shouldOverrideUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();

			// Branches are tried in order and the first match wins, so app links are checked
			// before any scheme.
			if (UriUtils.isAppLink(uri)) {
				if (!DeviceFlags.openAppLink(Custompage693392.this, uri)) {
					String errorMessage = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}

				currentUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// The tel URI becomes a dial URI opened with ACTION_DIAL; true is returned even if
				// no dialer exists, since a toast covers that case.
				startIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.adjustUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!handleExternalUrls && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				handleIntentUrl(IntentFactory.adjustUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (handleExternalUrls) {
				Uri nativeUri = null;
				String intentUrl = null;
				try {
					if (UriUtils.isWebLink(uri)) {
						currentUrl = url;
						return false;
					}

					nativeUri = IntentFactory.toExternalUri(uri);
					intentUrl = nativeUri.toString();
					try {
						DeviceFlags.openUrl(view.getContext(), intentUrl);
					} catch (ActivityNotFoundException e) {
						String message = getString(R.string.no_app_found_to_open_url);
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					currentUrl = intentUrl;
					return true;
				} catch (Exception e) {
					// The toast names the shortened web link, else the converted URI if one was
					// made, else the raw URI; all three paths consume the URL by returning true.
					if (UriUtils.isWebLink(uri)) {
						String errorMessage = getString(R.string.failed_to_open_url, UriUtils.shortenUrl(UriUtils.getDisplayUrl(uri)));
						Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
					} else if (nativeUri != null) {
						String errorMessage = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(nativeUri));
						Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
						currentUrl = intentUrl;
						return true;
					} else {
						String errorMessage = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
						Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
					}
					currentUrl = url;
					return true;
				}
			} else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				// Re-handle the last URL if it used an external scheme, otherwise reload it.
				Uri currentUri = Uri.parse(currentUrl);
				if (currentUri != null) {
					String currentScheme = currentUri.getScheme();
					if ("mivorio".equals(currentScheme) || "tel".equals(currentScheme) || "mailto".equals(currentScheme) || "geo".equals(currentScheme) || "market".equals(currentScheme) || "vnd.youtube".equals(currentScheme) || "sms".equals(currentScheme) || "smsto".equals(currentScheme)) {
						shouldOverrideUrl(view, currentUri);
						return true;
					}
				}
				// about:blank itself is never loaded; the last URL is loaded in its place and true
				// is returned.
				view.loadUrl(currentUrl);
				return true;
			}
			// Any other URL is recorded and left for the WebView to load.
			currentUrl = url;
	        return false;
		}
	}
}
