/*
 * Shows one WebView screen that loads a bundled asset page named by an intent extra, or else a
 * saved WebView state, or else a default URL from resources, and keeps the toolbar refresh item
 * animating while a page loads. PageViewClient routes each navigation: dial, mail, map, market,
 * YouTube and some sms links go to other activities via intents, while web links stay in the
 * WebView. PageChromeClient answers geolocation prompts, holding the WebView callback in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult or a dialog gives the
 * answer. Lifecycle methods pause and resume the WebView and cookie syncing, and the back key
 * walks WebView history first.
 */
package com.mivorio.dev660743.app830017;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

public class Custompage693682 extends MivorioActivity
{
	/**
	 * Both permissions are requested together under request code 1, and onRequestPermissionsResult
	 * treats location as granted only if every returned result is a grant.
	 */
	private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	MenuItem refreshItem;
	/**
	 * -1 means no id yet; onCreate fills it from AppIdLookup only while it is still -1.
	 */
	int pageId = -1;
	private int pendingState = -1;
	/**
	 * When true, unmatched non-web schemes are mapped through IntentFactory.toExternalUri and
	 * opened outside; sms and smsto get their own launchExternalIntent branch only when false.
	 */
	private boolean handleExternalUrls = true;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so onCreateOptionsMenu can start the
	 * animation if the menu is built mid-load.
	 */
	private boolean pageLoading = false;
	/**
	 * While false, onCreate leaves WebView geolocation off and every geolocation prompt is denied
	 * at once.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Holds the WebView's answer callback between a geolocation prompt and the permission result;
	 * only onRequestPermissionsResult clears it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	WebView webView;
	
	// Calls a no-argument WebView method by reflection, ignoring reflection failures.
	private void invokeWebViewMethod(String name)
	{
		if ( webView != null )
		{
			try {
				// getMethod finds only public methods; a name WebView lacks throws
				// NoSuchMethodException, so the call quietly does nothing.
				Method m = WebView.class.getMethod(name);
				m.invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

    /**
     * Expanding the refresh item's action view is how loading is shown; before the menu exists
     * refreshItem is null and nothing happens, which is why onCreateOptionsMenu checks pageLoading
     * again.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }
	
	// Returns false if the page name would step out of the page's asset folder.
	private static boolean isAssetPagePath(String pageName)
	{
		// Decoding first means an encoded "%2E%2E" is caught too, and backslashes become slashes.
		// Example: "/sub/../x.html" splits into "", "sub", "..", "x.html" and fails, while
		// "/a..b.html" passes because only a whole ".." segment is rejected.
		String path = Uri.decode(pageName).replace('\\', '/');
		for ( String segment : path.split("/") )
		{
			if ( segment.equals("..") )
				return false;
		}
		return true;
	}

	protected String getActivityTitleForAnalytics() { return this.getString(R.string.Custompage693682_activity_title); }
	protected String getActivityTypeForAnalytics() { return "Custom Page"; }
	protected boolean getHandleCustomWindowColor() { return false; }
	protected boolean isDetailActivity() { return false; }
	/**
	 * Up navigation to a parent is offered only when ThemeHelper reports the "material" theme.
	 */
	protected boolean isParentReachable()
	{
		return themeHelper.isTheme(this, "material");
	}
	protected boolean isToolbarEnabled() { return true; }
	public String[] getParentClassNamesArray()
	{
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}
	
	private final class PageViewClient extends WebViewClient
	{
		/**
		 * Last URL routed by handleUrlLoading; the about:blank branch reads it to re-dispatch or
		 * reload that URL.
		 */
		String lastUrl = "";
			
		/**
		 * lastUrl is set before the launch, so a failed launch is still remembered. Any exception
		 * from startActivity returns false and shows noAppMsgId unless it is 0; callers ignore the
		 * result.
		 */
		private boolean launchActivityForUri(String action, Uri intentUri, int noAppMsgId)
		{
			lastUrl = intentUri.toString();
			try
			{
				Intent intent = new Intent(action, intentUri);
				startActivity(intent);
				return true;
			}
			catch ( Exception ex )
			{
				if (noAppMsgId != 0)
					Toast.makeText(getApplicationContext(),noAppMsgId,Toast.LENGTH_SHORT).show();
			}	
			return false;
		}

		/**
		 * Same pattern, but the intent comes from DeviceFlags.createIntent with the scheme, and
		 * failure always shows the generic no-app toast.
		 */
		private boolean launchExternalIntent(Uri uri, String uriScheme)
        {
            lastUrl = uri.toString();
            try
            {
                Intent intent = DeviceFlags.createIntent(uri, uriScheme);
				startActivity(intent);
				return true;
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
			return false;
        }
		
		/**
		 * Returns true when the WebView must not load the URI itself, false to let it load. Order
		 * matters: app links are checked first, then tel, mailto, geo, market and vnd.youtube are
		 * sent out whatever handleExternalUrls says.
		 */
		private boolean handleUrlLoading(WebView view, Uri uri)
		{
			String uriScheme = uri.getScheme();
			String uriStr = uri.toString();
			Uri tempUri = null;
			String tempUriStr = null;
			// Special processing for links to other Mivorio pages.
			if ( UriUtils.isAppLink(uri) )
			{
				
				// Returns true whether or not the open succeeds, so the WebView never loads these
				// links; a failure only shows a toast.
				if ( !DeviceFlags.openAppLink(Custompage693682.this, uri) )
				{
					Toast.makeText(getApplicationContext(),getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			if("tel".equals(uriScheme))
			{
				// ACTION_DIAL opens the dialer with the number filled in rather than placing a
				// call.
				launchActivityForUri(Intent.ACTION_DIAL, IntentFactory.adjustUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!handleExternalUrls && ("sms".equals(uriScheme) || "smsto".equals(uriScheme)) )
			{
				// Reached only when handleExternalUrls is false; when it is true, sms links fall
				// to the branch below and go through toExternalUri.
				launchExternalIntent(IntentFactory.adjustUri(uri, 5432), uriScheme);
				return true;
			}
			else if("mailto".equals(uriScheme))
			{
				launchActivityForUri(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if("geo".equals(uriScheme))
			{
				launchActivityForUri(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if("market".equals(uriScheme))
			{
				launchActivityForUri(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if("vnd.youtube".equals(uriScheme))
			{
				launchActivityForUri(Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (handleExternalUrls)
			{
				// Web links stay in the WebView. Anything else is mapped by toExternalUri and
				// opened with DeviceFlags.openUrl; a missing app shows a toast but still returns
				// true.
				try
				{
					if( UriUtils.isWebLink(uri) )
					{
						// Let the WebView load this url itself.
						lastUrl = uriStr;
						return false;
					}
					tempUri = IntentFactory.toExternalUri(uri);
					tempUriStr = tempUri.toString();
					try
					{
						DeviceFlags.openUrl(view.getContext(), tempUriStr);
					}
					catch ( ActivityNotFoundException ex )
					{
						Toast.makeText(getApplicationContext(),R.string.no_app_found_to_open_url,Toast.LENGTH_SHORT).show();
					}
					lastUrl = tempUriStr;
					return true;
				}
				catch (Exception ex)
				{
					// Catches any other failure from isWebLink, toExternalUri or openUrl; every
					// path here returns true, with the toast naming whichever URI is available.
					if ( UriUtils.isWebLink(uri) )
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
					else if (tempUri != null)
					{
						Toast.makeText(getApplicationContext(),getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(tempUri)),Toast.LENGTH_SHORT).show();
						lastUrl = tempUriStr;
						return true;
					}
					else
						Toast.makeText(getApplicationContext(),getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),Toast.LENGTH_SHORT).show();
					lastUrl = uriStr;
					return true;
				}
			}
			else if ( "file:///android_asset/webkit/".equals(uriStr) )
			{
				// Reached only when handleExternalUrls is false; this exact asset URL is let
				// through to the WebView.
				return false;
			}
			// For about:blank, check the most recently assigned url - if that's a Uri we're meant
			// to handle externally then handle it instead, otherwise load it again.
			else if ( "about:blank".equalsIgnoreCase(uriStr) )
			{
				// If lastUrl carries one of the externally handled schemes, it is re-dispatched by
				// recursion; otherwise the WebView reloads it. The recursion ends because oldUri
				// is never about:blank.
				Uri oldUri = Uri.parse(lastUrl);
				String oldUriScheme = null;
				boolean handleOldUri = false;
				if ( oldUri != null )
				{
					oldUriScheme = oldUri.getScheme();
					handleOldUri = "mivorio".equals(oldUriScheme) || "tel".equals(oldUriScheme) || "mailto".equals(oldUriScheme) ||
						"geo".equals(oldUriScheme) || "market".equals(oldUriScheme) || "vnd.youtube".equals(oldUriScheme) ||
						"sms".equals(oldUriScheme) || "smsto".equals(oldUriScheme);
				}
				if (handleOldUri)
				{
					handleUrlLoading(view, oldUri);
					return true;
				}
				else
				{
					view.loadUrl(lastUrl);
					return true;
				}
			}
			// Any remaining URI, reached only with handleExternalUrls false, is recorded and
			// loaded by the WebView.
			lastUrl = uriStr;
			return false;
		}
		
		/**
		 * API 24+ callback; both overloads share handleUrlLoading so routing does not depend on
		 * platform version.
		 */
		@TargetApi(24)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			return handleUrlLoading(view, request.getUrl());
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A null or empty URL is recorded as is and blocked from loading.
			if ( url == null || url.equals("") )
			{
				lastUrl = url;
				return true;
			}
			return handleUrlLoading(view, Uri.parse(url));
		}		
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}
		public void onLoadResource(WebView view, String url)
		{
			
		}		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			pageLoading = true;
			startRefreshAnimation();
		}
		public void onPageFinished(WebView view, String url)
		{
			pageLoading = false;
			if (refreshItem != null)
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			// Flushes cookies to storage after each finished page.
			CookieSyncManager.getInstance().sync();
		}
	}
	
	private final class PageChromeClient extends WebChromeClient {

		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time a site exceeds its quota it gets twice its estimate; for example, an
            // estimate of 5 MB raises the quota to 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2L);
        }

        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Three outcomes: deny when the feature is off, allow when both permissions are
			// already held, otherwise ask the user and answer later.
			if ( !geolocationEnabled )
			{
				callback.invoke(origin, false, false);
				return;
			}
			if ( ContextCompat.checkSelfPermission(Custompage693682.this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(Custompage693682.this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )
			{
				callback.invoke(origin, true, false);
				return;
			}
			// Stored before asking so that the dialog listeners or onRequestPermissionsResult can
			// answer the WebView afterwards.
			pendingGeoCallback = callback;
			pendingGeoOrigin = origin;			
			// The system request is made directly unless Android says a rationale should be shown
			// for either permission; then an explanatory dialog comes first.
			if ( !ActivityCompat.shouldShowRequestPermissionRationale(Custompage693682.this,Manifest.permission.ACCESS_FINE_LOCATION) &&
				!ActivityCompat.shouldShowRequestPermissionRationale(Custompage693682.this,Manifest.permission.ACCESS_COARSE_LOCATION) )
			{
				ActivityCompat.requestPermissions(Custompage693682.this, locationPermissions, 1);
			}
			else
			{
				String message = getString(R.string.location_permission_request);
				DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						switch(which)
						{
							// Cancel denies without asking the system; OK makes the request, whose
							// answer arrives in onRequestPermissionsResult.
							case DialogInterface.BUTTON_NEGATIVE:
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
								break;
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Custompage693682.this, locationPermissions, 1);
								break;
						}
					}
				};
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog without a button counts as a denial.
						pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
					}
				};
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage693682.this);
					builder.setMessage(message)
					.setPositiveButton(android.R.string.ok, buttonListener)
					.setNegativeButton(android.R.string.cancel, buttonListener)
					.setOnCancelListener(cancelListener);
				android.support.v7.app.AlertDialog dialog = builder.create();
				dialog.show();
			}
			return;
		}
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Reloads the content ad into the same layout that onCreate filled.
		LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdSettings.CONTENT);
	}
	
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.webview_main);
	}
	private final class PageWebViewDownloadListener implements DownloadListener {

		private PageWebViewDownloadListener() {
		}

		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Hands the download to an app that can view the URL with its MIME type; if none
			// exists, the URL goes to DeviceFlags.openUrl.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), mimetype);
			try {
				Custompage693682.this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				DeviceFlags.openUrl(webView.getContext(), url);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ( pageId == -1 )
		{
			pageId = AppIdLookup.lookup(this);
		}
		setToolbarTitle(R.string.Custompage693682_activity_title);
		// Must run before the getInstance calls in onPageFinished, onResume and onPause.
		CookieSyncManager.createInstance(this);
		webView = (WebView) this.findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient());
		if ( geolocationEnabled )
		{
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new PageViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Database storage lives under the app's own data folder, built from the package name.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		if ( android.os.Build.VERSION.SDK_INT >= 21 )
		{
			// API 21+ only: allow mixed HTTP/HTTPS content in compatibility mode and accept
			// third-party cookies for this WebView.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		if ( android.os.Build.VERSION.SDK_INT > 7 )
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// zoomEnabled drives all four zoom and viewport settings; on-screen zoom buttons stay
		// hidden, so zoom is by pinch only.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new PageWebViewDownloadListener());
		
		String pageName = "";
        Intent comingIntent = this.getIntent();
		if ( comingIntent != null )
		{
			// getStringExtra gives null when the extra is absent, which the next check handles.
			pageName = comingIntent.getStringExtra("com.mivorio.dev660743.app830017.NAVIGATION_PAGE");
		}
		if ( pageName != null && !pageName.equals("") && isAssetPagePath(pageName) )
		{
			String assetName = "file:///android_asset/Custompage693682" + pageName;
			webView.loadUrl(assetName);
		}
		else if ( savedInstanceState != null )
		{
			webView.restoreState(savedInstanceState);
		}
		else
		{
			webView.loadUrl(getString(R.string.Custompage693682_webview_content));
		}
		LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdSettings.CONTENT);
	}
	
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		// Pairs with restoreState in onCreate so history survives recreation when no page extra is
		// given.
		webView.saveState(state);
	}
	
	protected void onStart()
	{
		super.onStart();
	}

	protected void onResume()
	{
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}
	
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	protected void onStop()
	{
		super.onStop();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 1 with a waiting callback is handled here; anything else goes to the
		// superclass.
		if ( requestCode != 1 || pendingGeoCallback == null || pendingGeoOrigin == null )
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// An empty result array, as from an interrupted request, is a denial; otherwise every
		// entry must be granted. Example: fine granted, coarse denied gives false.
		boolean permissionGrantedFlag = true;
		if ( grantResults.length > 0 )
		{
			for ( int g : grantResults )
			{
				if ( g != PackageManager.PERMISSION_GRANTED )
				{
					permissionGrantedFlag = false;
					break;
				}
			}
		}
		else
			permissionGrantedFlag = false;
		pendingGeoCallback.invoke(pendingGeoOrigin, permissionGrantedFlag, false);
		// Cleared so a later result cannot answer an old prompt again.
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history until there is none, then falls to default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() )
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
			case R.id.refresh:
				// Returns true even without a WebView, so the refresh item is always treated as
				// handled.
				if (webView != null)
					webView.reload();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Kept so the page callbacks can start and stop the refresh animation.
		refreshItem = menu.findItem(R.id.refresh);
		if ( pageLoading )
			startRefreshAnimation();
		return super.onCreateOptionsMenu(menu);
	}

}
