/*
 * Shows one custom page in a WebView, loading either a bundled asset page named by the launching
 * intent, a restored history, or content from a string resource. Non-web links the page opens are
 * routed to outside apps (dialer, mail, maps, store, YouTube, app links, other schemes), while
 * ordinary web links load in place. onCreate configures the WebView and attaches ChromeClient and
 * PageClient. PageClient flips the shared loading flag that drives the refresh action's progress
 * view and records lastUrl, which a later about:blank navigation re-dispatches. Page location
 * prompts are parked in geoCallback/geoOrigin until onRequestPermissionsResult answers them for
 * request code 1.
 */
package com.mivorio.dev660743.app830017;

import android.annotation.SuppressLint;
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

public class Custompage693382 extends MivorioActivity 
{
	/**
	 * Both location permissions are requested together under request code 1;
	 * onRequestPermissionsResult allows access only when every returned result is granted.
	 */
	private static String[] LOCATION_PERMISSIONS = {
		android.Manifest.permission.ACCESS_FINE_LOCATION,
		android.Manifest.permission.ACCESS_COARSE_LOCATION
	};
	
	/**
	 * Static, so one helper serves every instance; here it is read only by isParentReachable to
	 * test for the material theme.
	 */
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

	/**
	 * Package-private, so a value other than -1 set before onCreate makes onCreate skip the
	 * AppIdLookup call.
	 */
	int navigationIndex = -1;
	
	private int nextRequestId = -1;
	
	/**
	 * Selects how handleUrlLoading treats leftover schemes: when true they are converted to
	 * external URIs and opened outside; sms/smsto go through openExternalIntent only when it is
	 * false.
	 */
	private boolean handleExternalUrls = true;
	
	/**
	 * True between onPageStarted and onPageFinished; onCreateOptionsMenu reads it so a menu built
	 * mid-load still shows progress.
	 */
	private boolean loading = false;
	/**
	 * Gates both the WebView geolocation setting in onCreate and the prompt handling in
	 * ChromeClient; while false, every location prompt is answered with a denial.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One switch for five zoom and viewport settings applied in onCreate.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Pending page location request, held while the runtime permission dialog is open and cleared
	 * once onRequestPermissionsResult answers it.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	
	/**
	 * Assigned in onCreate; lifecycle, key and menu handlers below use it afterwards.
	 */
	WebView webView;
	
	/**
	 * Null until onCreateOptionsMenu runs, so showRefreshProgress and onPageFinished check it
	 * before touching the action view.
	 */
	MenuItem refreshItem;
	
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @SuppressWarnings("deprecation")
    @TargetApi(21)
	@Override
	public void onCreate( Bundle savedInstanceState )
 
    {
    	super.onCreate(savedInstanceState);
    	
		// -1 marks a navigation index that has not been looked up yet.
		if ( navigationIndex == -1 )
		{
			navigationIndex = AppIdLookup.lookup( this );
		}
		
		setToolbarTitle(R.string.Custompage693382_activity_title);
    	
        // CookieSyncManager.getInstance() is called in onPause, onResume and onPageFinished, and
        // it only works after createInstance has run, so this must come first.
        CookieSyncManager.createInstance( this );
        
        webView = (WebView)findViewById(R.id.webView1);
        // ChromeClient answers storage quota requests and location prompts from the page.
        webView.setWebChromeClient(new ChromeClient());
        
        if ( geolocationEnabled )
        {
        	webView.getSettings().setGeolocationEnabled(true);
        }
 
        webView.setWebViewClient(new PageClient());
        //This allows js scripts to run
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        
        //Database Settings
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are kept under the app's private data directory, built from the
        // package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		//HTML 5 DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        
        // Mixed content compatibility mode and per-WebView third-party cookie acceptance exist
        // only from API 21, hence the version check.
        if ( Build.VERSION.SDK_INT >= 21 )
        {
	        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	        
			CookieManager cookieManager = CookieManager.getInstance();
			
			cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        
        if ( Build.VERSION.SDK_INT > 7 )
        {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        // With zoomEnabled true the page gets pinch zoom through the built-in controls while
        // setDisplayZoomControls(false) hides the on-screen buttons; overview mode with a wide
        // viewport lays the page out at its viewport width and first shows it fitted to the
        // screen.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode( zoomEnabled );
		webView.getSettings().setUseWideViewPort( zoomEnabled );
		
        // Downloads are never saved by the WebView itself: each is handed to a VIEW intent
        // carrying the served MIME type.
        webView.setDownloadListener( new DownloadListener() 
        {
        	@Override
        	public void onDownloadStart( String url, String userAgent, String contentDisposition,
        		String mimetype, long contentLength )
		    {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		Uri downloadUri = Uri.parse(url);
        		intent.setDataAndType(downloadUri, mimetype);
        		
                 try
                 {
                	 startActivity(intent);
                 }
                 catch (ActivityNotFoundException e) 
                 {
                	 // When no activity accepts that URL and MIME type pair, the URL alone is
                	 // handed to DeviceFlags.openUrl.
                	 DeviceFlags.openUrl(webView.getContext(), url);
                 }
		    	
		    } 
		});
        
		// getStringExtra returns null when the extra is absent, which the check below treats the
		// same as an empty string.
		String initialUrl = "";
		Intent i = getIntent();
		if ( i != null )
		{
			initialUrl = i.getStringExtra("com.mivorio.dev660743.app830017.NAVIGATION_PAGE");
		}
		
		// Priority is extra first, then saved state, then the default resource, so a navigation
		// extra wins even after a configuration change.
		if ( initialUrl != null && !initialUrl.equals("") )
		{
        	String urlToLoad = "file:///android_asset/Custompage693382" + initialUrl;
        	webView.loadUrl(urlToLoad);
        }
        // Should we restore state?
		else if ( savedInstanceState != null )
        {
			// Reads the history that onSaveInstanceState wrote into this same bundle.
			webView.restoreState(savedInstanceState);
        }
        else
        {
        	webView.loadUrl(getString(R.string.Custompage693382_webview_content));
        }
		
		// The same call is repeated by onDelayedAdLoad.
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
        
    }

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate( R.menu.webview_options_menu, menu );
		
		// Kept so page callbacks can expand and collapse the refresh item's action view later.
		refreshItem = menu.findItem( R.id.refresh );
		// onPageStarted may fire before the menu exists, in which case its showRefreshProgress
		// call did nothing; this catches up.
		if ( loading )
		{
			showRefreshProgress();
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int itemId = item.getItemId();
		// Refresh reloads the current page and returns true either way, so the event is consumed
		// even before webView is set.
		if ( itemId == R.id.refresh )
		{
			if ( webView != null )
			{
				webView.reload();
			}
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	  
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
    public void onSaveInstanceState( Bundle outState )
    {
    	super.onSaveInstanceState(outState);
    	// Stores the WebView history in the bundle that onCreate later passes to restoreState.
    	webView.saveState(outState);
    }
    
    //Set the appropriate classnames
    @Override
    public String[] getParentClassNamesArray()
    {
    	Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }
    
	@Override
	public void onDelayedAdLoad(){
	    super.onDelayedAdLoad();
        
	    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.CONTENT);

    }

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
    @Override
	protected boolean isParentReachable()
	{
		// Up navigation to the parent is offered only under the material theme.
		return themeHelper.isTheme(this, "material");
	}
    
    @Override
    protected boolean isToolbarEnabled()
	{
    	return true;
	}
    
    @Override
    protected boolean getHandleCustomWindowColor()
    {
    	return false;
    }
    
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause()
	{
		super.onPause();
		// The WebView is paused through reflection so a missing method is ignored, then cookie
		// syncing is stopped; onResume reverses both.
		invokeWebViewMethod( "onPause" );
		CookieSyncManager.getInstance().stopSync();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{
		super.onResume();
		invokeWebViewMethod( "onResume" );
		CookieSyncManager.getInstance().startSync();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	
	
	/***************************************************************
     * Back Button Handling
     */  	
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
    	// Back walks the WebView history first; only when there is no page to return to does the
    	// key go to the superclass.
    	if( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() )
    	{
			webView.goBack();
			return true;
		}
    	
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Looks up a public no-argument WebView method by name and calls it; the three reflection
     * failures are swallowed so the lifecycle call continues, and nothing happens while webView is
     * null.
     */
    private void invokeWebViewMethod( String methodName )
    {
    	if ( webView != null )
    	{
	        try 
	        {
				Method method = WebView.class.getMethod( methodName );
		        method.invoke( webView );
	        }
	        catch (NoSuchMethodException e)
	        {
	        	// So what?
	        }
	        catch (IllegalAccessException e)
	        {
	        	// So what?
	        }
	        catch (InvocationTargetException e)
	        {
	        	// So what?
	        }
    	}
    }
    
    /**
     * Expands the refresh item's action view to show progress; onPageFinished collapses it again.
     */
    protected final void showRefreshProgress()
    {
        if ( refreshItem != null )
        {
            android.support.v4.view.MenuItemCompat.expandActionView( refreshItem );
        }
    }
    
    @Override
	protected void setContentView()
	{
		setContentView( R.layout.webview_main );
	}
	
	@Override 
	protected String getActivityTypeForAnalytics()
	{
    	return "Custom Page";
	}
	
	@Override 
	protected String getActivityTitleForAnalytics()
	{
    	return getString(R.string.Custompage693382_activity_title);
	}
	
	/**
	 * Handles only request code 1 with a pending prompt. An empty result array counts as denial,
	 * and one denied entry is enough: fine granted with coarse denied gives false. Any other
	 * request goes to the superclass.
	 */
	@SuppressWarnings( "deprecation" )
	@TargetApi( 21 )
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
	    // Check which request we're responding to
	    if ( requestCode == 1 && geoCallback != null && geoOrigin != null )
	    {
	        // Make sure the request was successful
	    	boolean granted = true;
	    	if ( grantResults.length > 0 )
	    	{
	    		for ( int curResult : grantResults )
	    		{
	    			if ( curResult != PackageManager.PERMISSION_GRANTED )
	    			{
	    				granted = false;
	    				break;
	    			}
	    		}
	    	}
	    	else
	    	{
	    		granted = false;
	    	}	    	

	    	// retain is false, so the WebView does not remember the answer and will prompt again
	    	// on a later request.
	    	geoCallback.invoke(geoOrigin, granted, false);
	    	// Cleared so a later permission result cannot answer the same prompt twice.
	    	geoCallback = null;
	    	geoOrigin = null;
	    }
	    else
	    {
	    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	
     /***************************************************************
      * Chrome Client
      */  	
    
    private final class ChromeClient
            extends WebChromeClient
    {

		@Override
		public void onExceededDatabaseQuota( String url, String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater )
		{
			// Grants double the estimated size: an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota( estimatedSize * 2 );
		}

    	/**
    	 * Denies at once when geolocation is off, allows at once when both permissions are already
    	 * held, and otherwise parks the callback and asks the user, with a rationale dialog first
    	 * when the system suggests one.
    	 */
    	@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onGeolocationPermissionsShowPrompt( final String origin, final GeolocationPermissions.Callback callback )
		{
			if ( geolocationEnabled )
			{
				if ( android.support.v4.content.ContextCompat.checkSelfPermission(Custompage693382.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == 
				     PackageManager.PERMISSION_GRANTED &&
				     android.support.v4.content.ContextCompat.checkSelfPermission(Custompage693382.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == 
				     PackageManager.PERMISSION_GRANTED )
				{
					// Permission has already been granted
					callback.invoke(origin, true, false);
					return;
				}

				geoCallback = callback;
				geoOrigin = origin;
	
				// Either permission needing a rationale is enough to show the dialog first.
				if ( ActivityCompat.shouldShowRequestPermissionRationale( Custompage693382.this, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
					 ActivityCompat.shouldShowRequestPermissionRationale( Custompage693382.this, android.Manifest.permission.ACCESS_COARSE_LOCATION))
				{
					// Provide an additional rationale to the user. This would happen if the user denied the
					// request previously, but didn't check the "Don't ask again" checkbox.
	
					String message = getString( R.string.location_permission_request );
	
					DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							switch ( which )
							{
								// Goes on to the system dialog; its answer arrives in
								// onRequestPermissionsResult with code 1.
								case DialogInterface.BUTTON_POSITIVE:
									// Request the permission
									ActivityCompat.requestPermissions( Custompage693382.this, LOCATION_PERMISSIONS, 1 );
									break;
									
								case DialogInterface.BUTTON_NEGATIVE:

									// Cancel, like backing out of the dialog below, denies
									// straight away through the parked callback.
									geoCallback.invoke(geoOrigin, false, false);
									break;
							}
						}
					};
					
					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							geoCallback.invoke(geoOrigin, false, false);
						}
					};
					
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder( Custompage693382.this )
							.setMessage( message )
							.setPositiveButton( android.R.string.ok, clickListener )
							.setNegativeButton( android.R.string.cancel, clickListener )
							.setOnCancelListener( cancelListener );
					
					builder.create().show();
				}
				else
				{
					ActivityCompat.requestPermissions( Custompage693382.this, LOCATION_PERMISSIONS, 1 );
				}
			}
			else
			{
				// Invoke the callback, not allowing access.
				callback.invoke(origin, false, false);
			}
		}

    }
    
    /***************************************************************
     * Page Client
     */  	
    
    private final class PageClient
            extends WebViewClient
    {
    	/**
    	 * Last URL handled or dispatched; the about:blank branch re-dispatches it.
    	 */
    	String lastUrl = "";
    	
    	/**
    	 * Returns true when the URL is handled here and the WebView must not load it, and false to
    	 * let the WebView load it. Branches are tested in order: app links, tel, sms/smsto,
    	 * mailto, geo, market, vnd.youtube, then the external-URL handling.
    	 */
    	private boolean handleUrlLoading( WebView pageView, Uri uri )
    	{
    		String scheme = uri.getScheme();
    		
    		String url = uri.toString();    		
    		
        	if ( UriUtils.isAppLink(uri) )
        	{
        		// A failed app link shows a toast but still returns true, so the WebView never
        		// tries to load it.
        		if ( !DeviceFlags.openAppLink(Custompage693382.this, uri) )
        		{
            		Toast.makeText( getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri) ), Toast.LENGTH_SHORT ).show();
        		}
        		
        		lastUrl = uri.toString();
        		return true;
        	}
        	else if ( "tel".equals(scheme) )
        	{
        		// ACTION_DIAL opens the dialer with the number filled in without placing the call.
        		launchIntentWithFallback( Intent.ACTION_DIAL, IntentFactory.adjustUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available );
        		return true;
        	}
        	else if ( !handleExternalUrls && ("sms".equals(scheme) || "smsto".equals(scheme)) )
        	{
        		Uri smsUri = IntentFactory.adjustUri(uri, 5432);
        		openExternalIntent(smsUri, scheme);
        		return true;
        	}
			else if ( "mailto".equals(scheme) )
        	{
        		launchIntentWithFallback( Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5418), R.string.no_email_clients_configured );
        		return true;
        	}
        	else if ( "geo".equals(scheme) )
        	{
        		launchIntentWithFallback( Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5418), R.string.no_app_found_to_open_map_location );
        		return true;
        	}
			else if ( "market".equals(scheme) )
        	{
        		launchIntentWithFallback( Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5432), R.string.no_app_found_to_open_market_link );
        		return true;
        	}
			else if ( "vnd.youtube".equals(scheme) )
        	{
        		launchIntentWithFallback( Intent.ACTION_VIEW, IntentFactory.adjustUri(uri, 5383), R.string.no_app_found_to_open_url );
        		return true;
        	}
        	else if ( handleExternalUrls )
        	{
                Uri intentUri = null;
                String intentUrl = null;
                try
                {
                    // Web links, as UriUtils judges them, load inside the WebView and are
                    // remembered.
                    if ( UriUtils.isWebLink(uri) )
                    {
                        lastUrl = url;
                        return false;
                    }

                	// Any other URI is converted and opened outside; ActivityNotFoundException
                	// only shows a toast, and the link is still consumed.
                	intentUri = IntentFactory.toExternalUri(uri);
                   	intentUrl = intentUri.toString();
                    
                    try
                    {
                        DeviceFlags.openUrl(pageView.getContext(), intentUrl);
                    }
                    catch (ActivityNotFoundException e)
                    {
                    	Toast.makeText( getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    
                    lastUrl = intentUrl;
                    return true;            
                }
            	catch ( Exception e )
            	{
            		// Toast text depends on how far the work got: a shortened display URL for web
            		// links, the converted URI when conversion succeeded (which also becomes
            		// lastUrl), else the original URI.
            		if ( UriUtils.isWebLink(uri) )
            		{
        				Toast.makeText( getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.shortenUrl( UriUtils.getDisplayUrl(uri) ) ), Toast.LENGTH_SHORT ).show();
            		}
            		else if ( intentUri != null )
            		{
        				Toast.makeText( getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri) ), Toast.LENGTH_SHORT ).show();
        				lastUrl = intentUrl;
        				return true;
            		}
            		else
            		{
        				Toast.makeText( getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri) ), Toast.LENGTH_SHORT ).show();
            		}
            		
            		lastUrl = url;
            		return true;
				}
            }
        	else if ( "file:///android_asset/webkit/".equals(url) )
        	{
        		// Ignore the internal webkit asset URL.
        		//
        		return false;
        	}
        	else if ( "about:blank".equalsIgnoreCase(url) )
        	{
        		// Re-dispatch the last handled URL
        		//
	        	Uri lastUri = Uri.parse(lastUrl);
	        	// Schemes in the list below re-run handleUrlLoading with the last URI so the
	        	// outside app opens again: a lastUrl of tel:123 redials 123. Any other last URL is
	        	// reloaded in the WebView.
	        	boolean handleBlank = false;
	        	if ( lastUri != null )
	        	{
	        		String lastScheme = lastUri.getScheme();
	        		handleBlank =
	        			"mivorio".equals(lastScheme) ||
	        			"tel".equals(lastScheme) ||
		        		"mailto".equals(lastScheme) ||
		        		"geo".equals(lastScheme) ||
		        		"market".equals(lastScheme) ||
		        		"vnd.youtube".equals(lastScheme) ||
		        		"sms".equals(lastScheme) ||
		        		"smsto".equals(lastScheme);
	        	}
        		
            	if ( handleBlank )
            	{
            		handleUrlLoading( pageView, lastUri );
    			}
            	else
            	{
            		pageView.loadUrl(lastUrl);
            	}
        		
        		return true;
        	}
        	
        	// Default case: the WebView loads the URL itself.
        	lastUrl = url;
        	return false;
    	}
        
		private boolean openExternalIntent( Uri externalUri, String scheme )
		{
			// Recorded before trying, so lastUrl is updated even when no app can handle the
			// intent.
			lastUrl = externalUri.toString();
			try
			{
				Intent externalIntent = DeviceFlags.createIntent(externalUri, scheme);
				startActivity(externalIntent);
				return true;
			}
			catch ( Exception e )
			{
				Toast.makeText( getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT ).show();
			}
			
			return false;
		}
		
    	/**
    	 * Records lastUrl first, then starts the intent; on any failure returns false, with a
    	 * toast unless failureResId is 0.
    	 */
    	private boolean launchIntentWithFallback( String action, Uri uri, int failureResId )
    	{
    		lastUrl = uri.toString();
    		try
    		{
    			Intent intent = new Intent( action, uri );
    			startActivity(intent);
    			return true;
    		}
			catch ( Exception e )
			{
				if ( failureResId != 0 )
				{
					Toast.makeText( getApplicationContext(), failureResId, Toast.LENGTH_SHORT ).show();
				}
			}
			
			return false;
    	}
    	
        @TargetApi(Build.VERSION_CODES.N)
		@Override
        public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request )
        {
        	// API 24+ callback supplying a Uri directly; the String overload below parses one, and
        	// both share handleUrlLoading.
        	Uri uri = request.getUrl();
        	
        	return handleUrlLoading( view, uri );
        }
        
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url )
        {
        	// A null or empty URL is blocked and stored as lastUrl unchanged.
        	if ( url == null || url.equals("") )
        	{
        		lastUrl = url;
        		return true;
        	}
        	
        	Uri uri = Uri.parse(url);
        	
        	return handleUrlLoading( view, uri );
        }
        
     
        
        /** Begin/End Loading Overrides **/
        @Override
        public WebResourceResponse shouldInterceptRequest( WebView view, String url ) 
        {
            return super.shouldInterceptRequest(view, url);
        }


		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Clears the flag, collapses the refresh progress and flushes cookies to storage.
			loading = false;

			if (refreshItem != null)
			{
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}

			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// When the menu is not built yet, showRefreshProgress does nothing and
			// onCreateOptionsMenu shows progress later from this flag.
			loading = true;

			showRefreshProgress();
		}

        @Override
        public void onReceivedError( WebView webView, int errorCode, String description, String failingUrl )
        {
        }

		@Override
        public void onLoadResource(WebView view, String url)
        {

        }
    }
    
    
}
