/*
 * Shows the bundled photo assets as a grid of square thumbnails and lets the user open, share or
 * set each one as wallpaper. PhotoAdapter reads the thumbnail names, and each ThumbnailHolder
 * sends taps to onPhotoSelected and builds a long-press context menu whose group id carries the
 * action and whose item id carries the position. A wallpaper request stores the position in
 * pendingPosition, asks for external-storage write permission if needed, and then calls
 * setAsWallpaper. setAsWallpaper either streams the asset straight into WallpaperManager or
 * exports it to the public pictures folder, registers it with MediaStore and offers an ATTACH_DATA
 * chooser. The receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only while pendingWallpaper is set.
 */
package com.mivorio.dev660743.app830017;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev660743.app830017.ads.AdSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery160814 extends MivorioActivity implements PhotoSelectListener
{
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult, so the grant result
	 * resumes the wallpaper action.
	 */
	private static final int REQUEST_WALLPAPER_PERMISSION = 2;
	
    /**
     * Static, so it is fixed once per process and is also read by the nested ThumbnailHolder to
     * decide which menu entries exist.
     */
    private static boolean wallpaperEnabled = !(DeviceFlags.isWallpaperUnsupported()); //Wallpaper support, True/False
	private static boolean shareEnabled = true;

	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	
    private int selectedIndex = -1;
    
    /**
     * Stays -1 until onCreate replaces it with the looked-up value.
     */
    int appId = -1;
    
    /** Set when a requested wallpaper data has been handed off to system service for setting */
    private boolean pendingWallpaper = false;
	/**
	 * Field rather than local, because the rationale dialog's listener reads it later when the
	 * user presses OK.
	 */
	int requestCode;
	/**
	 * Must survive the asynchronous permission round trip, because onRequestPermissionsResult
	 * receives no position of its own.
	 */
	private int pendingPosition; //Photo position for wallpaper to be set

	/** Use Android's broadcast message to determine if wallpaper has really been set */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();     
	
	/**
	 * Computed in onCreate from the display width divided by columnCount, and passed to the
	 * adapter as the square side of each thumbnail.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list
	 * without decoration.
	 */
	private int layoutMode = 1;
        
	/**
	 * Receive called wallpaper events, notify user once set successfully
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
		
			// The flag limits the toast to wallpaper changes started here, so changes made
			// elsewhere are ignored; clearing it means one toast per request.
			if (pendingWallpaper) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				pendingWallpaper = false;
			}
		}		
	}
	
	/**
	 * Receive selection events on RecyclerView, opens the selected photo
	 * in the content activity.
	 */
	@Override
	public final void onPhotoSelected(int position) {
	  try {
		// Loads the detail activity by name; if the class is absent, the exception is swallowed
		// and the tap does nothing.
		Class contentClass = Class.forName("com.mivorio.dev660743.app830017.Gallery160814_Content");		
		Intent intent = new Intent(this, contentClass);
		
		// CLEAR_TOP reuses an existing instance of the detail activity in the task instead of
		// stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The detail activity receives the grid position under this key, so both screens must
		// index the same photo order.
		intent.putExtra("index_position", position);
		
        ActivityNavigator.start(this, intent);	
	  } catch (ClassNotFoundException e) {
	  }		
	}
	
	/** StringRes for title of this activity */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery160814_activity_title);
	}

	/** User-friendly String describing this activity */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		// The parent screen can be reached only when the current theme is the material theme.
		return (themeHelper.isTheme(this, "material"));
	}
	
	@Override
	protected boolean isToolbarEnabled() {		
	  return true;
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	
		/**
		* Handle the selection made in the photo context menu (set as wallpaper or share)
		*/
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			// The menu item id carries the adapter position and the group id carries the action (1
			// wallpaper, 3 share), as set in onCreateContextMenu. NO_POSITION comes from a holder
			// with no current position.
			int position = item.getItemId();
			
			if (position == RecyclerView.NO_POSITION) {
				return super.onContextItemSelected(item);			
			}
			
			// Group 1 is wallpaper and group 3 is share; any other group goes to the superclass.
			switch (item.getGroupId()) {
				default:
					return super.onContextItemSelected(item);

				case 1: {
					if (wallpaperEnabled) {
	                      // Stored so the dialog listener and onRequestPermissionsResult agree on
	                      // the code; pendingPosition is set before any request leaves this
	                      // method.
	                      requestCode = REQUEST_WALLPAPER_PERMISSION;
	                      //check for write_ext_storage permission along with set wallpaper
	            	      pendingPosition = position;    
	            	      // Without the permission, the method returns early at each branch and
	            	      // the wallpaper is set later from onRequestPermissionsResult; with it,
	            	      // the wallpaper is set at once.
	            	      if (ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE) 
	            	              != PackageManager.PERMISSION_GRANTED) {
	            	          //if not previously granted, check if showing why is needed
	            	          if (ActivityCompat.shouldShowRequestPermissionRationale(this, 
	            	                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	            	              //explain why permission is being requested
	            	              String message = getString(R.string.file_save_permission_request);
	            	              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	            	                  @Override
	            	                  public final void onClick(DialogInterface dialog, int which) {
	            	                      switch (which) {
	            	                          case DialogInterface.BUTTON_POSITIVE:
	            	                              // Uses the requestCode field as it stands when the
	            	                              // button is pressed, not a captured copy.
	            	                              ActivityCompat.requestPermissions(
	            	                                      Gallery160814.this,
	            	                                      new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
	            	                                      requestCode);
	            	                              break;
	            	                          case DialogInterface.BUTTON_NEGATIVE:
	            	                              // do nothing
	            	                              break;
	            	                      }
	            	                  }
	            	              };
	            	              android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
	            	              .setMessage(message)
	            	              .setPositiveButton(android.R.string.ok, listener)
	            	              .setNegativeButton(android.R.string.cancel, listener);
	            	              builder.create().show();
	            	              // The menu event is consumed now; the real work waits for the
	            	              // user's dialog choice and the permission result.
	            	              return true;
	            	          } else {
	            	              // ask for permission of write_ext
	            	              ActivityCompat.requestPermissions(this,
	            	                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	            	                      REQUEST_WALLPAPER_PERMISSION);
	            	              return true;
	            	          }
	            	      } else {
	            	          // permission previously granted
	            	          setAsWallpaper(pendingPosition);
	            	      }
	            	  }
				}
				break;

				case 2: {
				}
				break;
	            
				case 3:
				if (shareEnabled) {
					/** Offer chooser dialog to share the photo asset */
					Intent shareIntent = null;
					// The MIME type is always image/jpeg, whatever the asset's actual extension.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("image/jpeg");
					String asset = photoPath(position);
					// An empty entry in the file-name array means the photo has nothing to share,
					// so shareIntent stays null and the method falls through to return true.
					if (asset != "") {
						// The stream URI is the provider authority followed by the full asset
						// path, for example
						// ".../provider.FileAssetProvider/Gallery160814/gallery_830017_660743_160814/<name>".
						sendIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("content://com.mivorio.dev660743.app830017.provider.FileAssetProvider/" + asset));
						shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
					}
					
					if ((shareIntent != null)) {
						startActivity(shareIntent);
						return true;
					}
				}
				break;
			}
			return true;
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Register a receiver to provide a broadcast message if the wallpaper is successfully set */
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy; otherwise the activity's receiver
		// leaks after it is destroyed.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		if (appId == -1) {
			appId = AppIdLookup.lookup(this);
		}
		
		/* String ID for title to be used if this MivorioActivity has an ActionBar(Toolbar) (provides text for title of this activity) */					
	    super.setToolbarTitle(R.string.Gallery160814_activity_title);
	    
	    recycler = (RecyclerView) findViewById(R.id.recycler); 
	    
	    // If the layout has no recycler view, the grid setup is skipped but the ad below is still
	    // loaded.
	    if (recycler != null) {

	    //adjust thumbnail size automatically per screen
	    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    // Chooses a column count so that a third of the shorter side fits across the width,
	    // rounding up. For example, at 1080x1920, min(360,640)=360, 1080/360=3 exactly, so there
	    // are 3 columns of 360 px. At 1920x1080, min(640,360)=360, 1920/360 truncates to 5, and 5
	    // < 5.33 gives 6 columns of 320 px.
	    int minDimension = Math.min(display.getWidth()/3,display.getHeight()/3);
	    columnCount = display.getWidth() / minDimension;
	    if(columnCount < (double)display.getWidth() / minDimension)
	         columnCount = columnCount + 1;
	    thumbnailSize = display.getWidth() / columnCount;
	    recycler.setHasFixedSize(true);
	    switch (layoutMode) {
	        case 1:
	            layoutManager = new GridLayoutManager(this, columnCount);
	            break;

	        case 0:
	            layoutManager = new LinearLayoutManager(this);
	            break;

	        default:
	            layoutManager = new LinearLayoutManager(this);
	            break;

	    }
	    recycler.setLayoutManager(layoutManager);
	    // The activity itself is passed as the PhotoSelectListener, so thumbnail taps come back to
	    // onPhotoSelected.
	    adapter = new PhotoAdapter(this, thumbnailSize, this);
	    // Spacing is added only in grid mode, which keeps the list layout without gaps.
	    if(layoutMode==1){recycler.addItemDecoration(new GridSpacingDecoration(this,4.0F));}
	    recycler.setAdapter(adapter);

	    }

	    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
	   super.onDelayedAdLoad();
	   // Repeats the onCreate ad load into the same container after the base class signals a
	   // delayed load.
	   AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	//processes the callback from requestPermissions for dangerous permissions request
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case REQUEST_WALLPAPER_PERMISSION: {
	            // if request is cancelled, all of the results arrays should be empty
	            if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	                //permission was granted
	                setAsWallpaper(pendingPosition);
	            }
	            return;
	        }
	        default:
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            break;
	    }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setContentView() {
	    setContentView(R.layout.photo_index_main);
	}

    /**
     * Copies the specified asset to the specified file.
     * 
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor aifd, File out) throws IOException {
        // The streams start as null so the finally block can tell which ones were actually opened.
        InputStream in = null;
        OutputStream writer = null;

        try {
            in = new BufferedInputStream(aifd.createInputStream());
            writer = new BufferedOutputStream(new FileOutputStream(out));

            // Copies in 8 KB chunks until read returns -1, writing only the bytes actually read in
            // each pass.
            int read = -1;
            byte[] buffer = new byte[8192];
            while ((read = in.read(buffer)) != -1) {
                writer.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            // Failures are logged and rethrown, so the caller decides on cleanup, such as deleting
            // the partial file.
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
    
    /**
     * Generates a unique file url within the specified path using baseFileName and fileExtension as a
     * template (with a numeric increment inserted if necessary)
     */
    private static String uniqueFileUrl(String path, String baseFileName, String fileExtension) {
        String fullName = baseFileName + fileExtension;

        File test = new File(path, fullName);

        int increment = 0;
        while (test.exists()) {
            fullName = baseFileName + String.valueOf(++increment) + fileExtension;
            test = new File(path, fullName);
        }

        return "file://" + path + File.separator + fullName;
    }

    /**
     * Copies the photo asset at position into the public pictures folder.
     * 
     * @param position
     * @param isWallpaper
     * @return uri created for the exported file, or null if the copy failed
     */
    private Uri exportPhoto(int position, boolean isWallpaper)  {

        // Returns null for an empty asset entry, because every step below is skipped.
        String asset = photoPath(position);
        Uri dstUri = null;
        File dstFile = null;

        if (asset != "") {
            Uri assetUri = Uri.parse(asset);

            /* destination naming information: fileName and fileExt */
            String fileName = null;
            String fileExtension = null;

            if (assetUri != null) {
                String baseFileName = assetUri != null ? assetUri.getLastPathSegment() : "";

                fileName = baseFileName;
                // The extension keeps its leading dot, so "photo.jpg" gives ".jpg"; the base name
                // still holds the extension and is replaced or reused below.
                fileExtension = baseFileName.substring(baseFileName.lastIndexOf("."));

                // Wallpaper exports are always named "wallpaper" plus the original extension, so
                // repeated exports become wallpaper1, wallpaper2 and so on through uniqueFileUrl.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileExtension = ".jpg";
                    }
                    fileName = "wallpaper";
                } else {

                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File exportDirectory = null;
                // get destination location and create file(s)
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Learn Krav Maga");
                } else {
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Learn Krav Maga");
                }

                if (!exportDirectory.exists()) {
                    // Creates the app's subfolder under the pictures directory; the return value
                    // is not checked, so a failure appears later as an IOException during the
                    // copy.
                    exportDirectory.mkdirs();
                }

                String folderPath = exportDirectory.getAbsolutePath();

                String fileUrl = folderPath != null ? uniqueFileUrl(folderPath, fileName, fileExtension) : null;

                if (fileUrl != null) {
                    dstUri = Uri.parse(fileUrl);
                    // The file URL is parsed back so that its path can name the destination File
                    // for copyAsset.
                    dstFile = dstUri != null ? new File(dstUri.getPath()) : null;
                }
            }

            if (dstFile != null) {
                try {
                    // openFd works only for assets stored uncompressed in the package; for others
                    // it throws IOException, which is handled below.
                    AssetFileDescriptor srcAfd = getResources().getAssets().openFd(asset);
                    copyAsset(srcAfd, dstFile);
                    // Asks the media scanner to index the new file so it appears in galleries.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // Removes any partly written file and returns null, so callers treat the
                    // export as failed.
                    dstFile.delete();
                    dstUri = null;
                }
            }
        }

        return dstUri;
    }
    
    private String photoPath(int position) {
                  
       //get photo file names from res array
      String[] fileNames = getResources().getStringArray(R.array.Gallery160814_photo_files);
      String asset_dir = "Gallery160814/gallery_830017_660743_160814/";
      // Prefixes the shared asset folder unless the array entry is empty, in which case the result
      // is "" and callers skip the photo. The position must lie within this array, which is
      // indexed by the same positions as the adapter's thumbnail array.
      String asset = !"".equals(fileNames[position]) ? asset_dir + fileNames[position] : "";
  
      return asset;
    }
	
	/** 
	 * save photo (embedded image asset) and attach file to default 3rd party application (or list available intent apps) for setting as wallpaper
	 * 
	 * @param position
	 */
	private void setAsWallpaper(int position) {
	  	  
	  if (wallpaperEnabled) {
		  //older devices without attach-data support set the wallpaper directly
		  if ((android.os.Build.VERSION.SDK_INT < 9) && !WallpaperFallback.supportsAttachData()) {
			  	  if (wallpaperEnabled) {

	                  //use WallpaperManager to set file set_wallpaper
	                  String asset = photoPath(position);
	                  if (asset != "") {
	                      try {
	                          // Set before setStream so the wallpaper-changed broadcast that
	                          // follows produces the success toast; it is reset if the write
	                          // fails.
	                          pendingWallpaper = true;
	                          InputStream open = this.getResources().getAssets().open(asset);
	                          WallpaperManager wpm = WallpaperManager.getInstance(this);                          
	                          try {
	                              wpm.setStream(open);
	                          } finally {
	                              open.close();
	                          }
	                          getActivityTitleForAnalytics();
	                      } catch (IOException e) {
	                          pendingWallpaper = false;
	                          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                      }
	                  }
			  	  }
		  } else {
			    if (wallpaperEnabled) {
			        String asset = photoPath(position);
			        if (asset != "") {
			            //use file in assets to create wallpaper in new filename:
			            Uri targetUri = exportPhoto(position, wallpaperEnabled);
			            if (targetUri == null) {
			                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			                return;
			            }
			            
			            File targetFile = new File(targetUri.getPath());
			
			            Intent setIntent = null;
			            Uri mediaUri = null;
			
			            //determine if media file already contained in media db with matching name:
			            String canonicalPath = targetFile.getAbsolutePath();
			            // Looks up the exported file's absolute path in MediaStore's DATA column
			            // and reuses the existing row's id; otherwise it inserts a new row for the
			            // file.
			            Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, 
			                    MediaStore.Images.Media.DATA + "=? ",  new String[] { canonicalPath }, null);
			            if ( cur != null && cur.moveToFirst() ) {
			                //already exists
			                int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
			
			                // Builds the content URI by appending the row id to the external
			                // images URI, for example ".../images/media/42".
			                mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
			            } else {
			                //generate new mediaUri from file
			                if (targetFile.exists()) {
			                    ContentValues values = new ContentValues();
			                    values.put( MediaStore.Images.Media.DATA, canonicalPath );
			
			                    mediaUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
			                }
			
			            }
			            // The cursor is closed on both branches once the media URI has been
			            // resolved.
			            if (cur != null) {
			                cur.close();
			            }
			
			            if ( mediaUri != null )  {
			
			                // ATTACH_DATA lets the user pick an app that sets the image as
			                // wallpaper or contact photo; the grant flags let the chosen app open
			                // the URI.
			                setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			                setIntent.setDataAndType(mediaUri, "image/*");
			                setIntent.putExtra("mimeType", "image/*");
			                setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			                
			                Intent chooser = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
			                // NEW_TASK starts the chooser in its own task.
			                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                getActivityTitleForAnalytics();
			                try {
			                    startActivity(chooser);
			                } catch (ActivityNotFoundException ex) {
			                    //attempt to resolve exact match
			                    if (WallpaperFallback.hasKnownWallpaperActivity()) {
			                        WallpaperFallback.startKnownWallpaperActivity(this);
			                        return;
			                    }
			
			                    try {
			                        if (asset != "") {
			
			                            pendingWallpaper = true;
			                            InputStream open = this.getResources().getAssets().open(asset);
			                            WallpaperManager wpm = WallpaperManager.getInstance(this);                          
			
			                            try {
			                                wpm.setStream(open);
			                            } finally {
			                                open.close();
			                            }
			                            getActivityTitleForAnalytics();
			                        }
			                    } catch (IOException e) {
			                        pendingWallpaper = false;
			                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			                    } catch (NullPointerException npe) {
			                    }                   
			                }
			            }
			        }
			    }
		  }
		  
		}
	}
	
	/**
     * Provide adapter to back RecyclerView for application.
     * Load related photo thumbnails as needed, register
     * touch events and direct to appropriate response
     * (e.g. option to open full-size images in alternate
     * activity).
     *
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        /**
         * This array holds the thumbnail names, which is separate from the array photoPath reads,
         * so both arrays must list photos in the same order.
         */
        int arrayResId = R.array.Gallery160814_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoSelectListener listener;
        private BitmapCache cache = null;

        public PhotoAdapter(Context context, int thumbSize, PhotoSelectListener clickListener) {
            inflater = LayoutInflater.from(context);
            // The shared cache instance lets thumbnails loaded earlier be reused across binds.
            cache = BitmapCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            thumbnailSize = thumbSize;
            listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = ((ThumbnailHolder) holder);
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String asset_dir = "Gallery160814/gallery_830017_660743_160814/";
                // Builds the asset path under the same folder that photoPath uses, with the
                // thumbnail file name.
                String assetName = asset_dir + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailHolder.thumbnail, assetName);
                // The tag records which asset this view is waiting for, which matters when a
                // recycled view is rebound before an earlier load ends.
                thumbnailHolder.thumbnail.setTag(assetName);
                BitmapDrawable thumb = cache.loadDrawable(assetName, task);

                // A non-null result means the drawable was already cached, so it is shown at once
                // and the waiting tag is cleared.
                if (thumb != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(thumb);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
                    parent, false);

            // Each holder gets the fixed thumbnail size and the shared listener from the adapter.
            return new ThumbnailHolder(view, thumbnailSize, listener);
        }

        /**
         * A ViewHolder describes an item view and metadata
         * about its place within the RecyclerView.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoSelectListener listener;

            public ThumbnailHolder(View row, int thumbSize, PhotoSelectListener clickListener) {
                super(row);
                listener = clickListener;
                row.setOnClickListener(this);
                // Long-press menus are attached only when at least one action is enabled, so no
                // empty menu appears.
                if (wallpaperEnabled || shareEnabled) {
                    row.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the computed size; this assumes the thumbnail's
                    // parent in the row layout is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time because a holder is reused for different
                    // rows.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }


            /**
             * Callback invoked when the context menu for this view is being built.
             *
             * @param menu The context menu that is being built
             * @param v The view for which the context menu is being built
             * @param menuInfo Extra information about the item for which the context menu should be shown.
             *                 This information will vary depending on the class of v.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // May be NO_POSITION if the holder has no current position; onContextItemSelected
                // passes such items to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper, and the item id carries the position that
                    // onContextItemSelected reads back.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group 3 means share; the order value 0 keeps both entries in the order they
                    // are added.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
