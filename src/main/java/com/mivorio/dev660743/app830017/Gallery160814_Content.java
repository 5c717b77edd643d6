/*
 * Shows a swipeable pager of photos bundled as assets, with file names, titles and captions taken
 * from three parallel string arrays and each page built as a PhotoViewerFragment by the inner
 * adapter. A captions toggle is held in captionsOn, saved under "CaptionState" across recreation,
 * and pushed to the current page and to any cached fragments. Sharing wraps an ACTION_SEND of a
 * provider content URI in a chooser. Set-as-wallpaper first checks the storage write permission.
 * It then either streams the asset straight to WallpaperManager, or copies it to public Pictures,
 * finds or inserts its MediaStore row and offers an ACTION_ATTACH_DATA chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast only after a direct
 * stream has set wallpaperPending.
 */
package com.mivorio.dev660743.app830017;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery160814_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int lastPosition = -1;

	/**
	 * When true, onCreate jumps to the page given by the "index_position" intent extra.
	 */
	private boolean applyIndexPosition = true;
	/**
	 * Gates the wallpaper context menu item, the options menu item and setWallpaper itself; also
	 * passed to exportPhoto as its forWallpaper flag.
	 */
	private boolean wallpaperEnabled = !DeviceFlags.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;
	/**
	 * Static, so one helper is shared by every instance; here it only decides whether parent
	 * navigation is offered.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * Set to 2 before each request; onRequestPermissionsResult matches the literal 2, so the two
	 * must stay equal.
	 */
	private int storageRequestCode;


	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to true just before a direct WallpaperManager stream, and cleared on IOException or once
	 * the receiver has shown its toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Reads and clears the outer flag, so a wallpaper change from any other source produces no
	 * toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Overwritten in onCreate and onRestoreInstanceState; the adapter reads it when it builds new
	 * fragments, so fresh pages match the toggle.
	 */
	private boolean captionsOn = captionsEnabledByDefault;
	/**
	 * Null until onCreate; the same cache is handed to every fragment the adapter creates.
	 */
	private BitmapCache bitmapCache = null;

	@Override
	protected int getDetailOverridesResId()
	{
		// Maps each unpinned detail style to its pinned counterpart; any other style id passes
		// through unchanged.
		int resourceId = super.getDetailOverridesResId();
		if (resourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		if (resourceId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		return resourceId;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		// Parent navigation is offered only while the "material" theme is active.
		return themeHelper.isTheme(this, "material");
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		Resources res = getResources();
		return res.getString(R.string.Gallery160814_activity_title);
	}

	/**
	 * Returns the asset-relative path, or "" for an out-of-range index or an empty entry. For
	 * example, position 0 with entry "a.jpg" gives the gallery folder plus "/a.jpg", while -1 or
	 * the array length gives "".
	 */
	private String getPhotoPath(int position)
	{
		Resources res = getResources();
		String[] assetNames = res.getStringArray(R.array.Gallery160814_photo_files);
		if (position >= 0 && position < assetNames.length)
		{
			if (!"".equals(assetNames[position]))
				return "Gallery160814/gallery_830017_660743_160814" + "/" + assetNames[position];
		}
		return "";
	}

	/**
	 * Returns null when sharing is off or the path is empty. Otherwise it returns a chooser around
	 * an image/jpeg ACTION_SEND whose stream URI is the provider authority followed by the asset
	 * path, so the provider must serve assets by that path.
	 */
	private Intent createShareIntent(int position)
	{
		Intent intent = null;
		if (shareEnabled)
		{
			String path = getPhotoPath(position);
			if (path != "")
			{
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660743.app830017.provider.FileAssetProvider" + "/" + path));
			}
		}
		if (intent != null)
		{
			return Intent.createChooser(intent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; a failure is printed and rethrown to the
	 * caller, and the finally block closes both streams.
	 */
	private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException
	{
		byte[] buffer = new byte[8192];
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

			int amount;
			while ((amount = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, amount);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	private static String uniqueFileUri(String folder, String basename, String extension)
	{
		int num = 0;
		String location = folder;
		String name = basename + extension;
		File file = new File(location, name);
		while (file.exists())
		{
			++num;
			name = basename + num + extension;
			file = new File(location, name);
		}
		return "file://" + location + File.separator + name;
	}

	/**
	 * Copies the asset into the public Pictures/"Learn Krav Maga" folder under a unique name and
	 * asks the media scanner to index it. For wallpaper the base name becomes "wallpaper" and the
	 * asset's extension is kept, e.g. "b.png" becomes "wallpaper.png". Returns null if the copy fails.
	 */
	private Uri exportPhoto(int position, boolean forWallpaper)
	{
		String path = getPhotoPath(position);
		if (path == "")
			return null;
		Uri source = Uri.parse(path);
		if (source == null)
			return null;
		String filenameBase = source.getLastPathSegment();
		// Takes everything from the last dot on, so "b.png" yields ".png".
		String extension = filenameBase.substring(filenameBase.lastIndexOf("."));
		if (forWallpaper)
		{
			if (filenameBase == null || filenameBase.equals(""))
			{
				filenameBase = "wallpaper";
				extension = ".jpg";
			}
			else
			{
				extension = filenameBase.substring(filenameBase.lastIndexOf("."));
				filenameBase = "wallpaper";
			}
		}
		else
		{
			if (filenameBase == null || filenameBase.equals(""))
			{
				filenameBase = "image";
				extension = ".jpg";
			}
		}
		File folder;
		// API 8 and later use the public Pictures directory; older releases build the same path
		// from the storage root.
		if (Build.VERSION.SDK_INT >= 8)
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Learn Krav Maga");
		else
			folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn Krav Maga");
		// The mkdirs result is not checked. If the folder is missing, the copy fails with an
		// IOException, which is printed below, and null is returned.
		if (!folder.exists())
			folder.mkdirs();
		String targetUri = folder.getAbsolutePath();
		if (targetUri != null)
			targetUri = uniqueFileUri(targetUri, filenameBase, extension);
		Uri dest = null;
		File destinationFile = null;
		if (targetUri != null)
		{
			dest = Uri.parse(targetUri);
			if (dest != null)
				destinationFile = new File(dest.getPath());
		}
		if (destinationFile != null)
		{
			try
			{
				AssetFileDescriptor sourceFile = getResources().getAssets().openFd(path);
				copyAsset(sourceFile, destinationFile);
				// The scan runs asynchronously, so setWallpaper's MediaStore lookup may not find
				// the file yet; in that case it inserts the row itself.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
				sendBroadcast(intent);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				destinationFile.delete();
				dest = null;
			}
		}
		// dest is null when the copy failed, and the partial file is removed.
		return dest;
	}

	/**
	 * Does nothing when wallpaper is disabled or the position has no asset. On the legacy branch
	 * it streams the asset directly; otherwise it exports a copy, resolves a MediaStore content
	 * URI and lets the user choose a "set as" handler.
	 */
	private void setWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			// older devices set the wallpaper directly from the asset
			if (Build.VERSION.SDK_INT < 9 && !WallpaperFallback.supportsAttachData())
			{
				String path = getPhotoPath(position);
				if (path != "")
				{
					try
					{
						// Set before setStream so that the resulting wallpaper-changed broadcast
						// finds the flag and shows the success toast.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(path);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try
						{
							wallpaperManager.setStream(stream);
						}
						finally
						{
							stream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				// The legacy branch ends here even when the path was empty, so the export route
				// below is never tried on such devices.
				return;
			}
			String path = getPhotoPath(position);
			if (path != "")
			{
				// wallpaperEnabled is true on this path, so the copy is named wallpaper<n> plus
				// the asset's extension.
				Uri uri = exportPhoto(position, wallpaperEnabled);
				if (uri == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File file = new File(uri.getPath());
				String absolutePath = file.getAbsolutePath();
				// Looks for an existing MediaStore row whose DATA column equals the exported
				// file's absolute path.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
				Uri image;
				if (cursor != null && cursor.moveToFirst())
				{
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					// Builds the row's content URI by appending its _ID, e.g. id 42 gives the
					// external images URI plus "/42".
					image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
				else if (file.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, absolutePath);
					image = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				else
				{
					image = null;
				}
				if (cursor != null)
					cursor.close();
				if (image != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(image, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the chosen app read and write the image through the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(intent);
					}
					catch (ActivityNotFoundException ex)
					{
						// No handler accepted the chooser: use a known wallpaper activity when one
						// exists, otherwise stream the asset directly as the legacy branch does.
						if (WallpaperFallback.hasKnownWallpaperActivity())
							WallpaperFallback.startKnownWallpaperActivity(this);
						else
						{
							try
							{
								if (path != "")
								{
									try
									{
										wallpaperPending = true;
										InputStream stream = getResources().getAssets().open(path);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										try
										{
											wallpaperManager.setStream(stream);
										}
										finally
										{
											stream.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException e)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException ee)
							{
								// do nothing
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Both context items share item id 0, so onContextItemSelected tells them apart by group id.
	 */
	private static final int WALLPAPER_MENU_GROUP = 1;
	private static final int CONTEXT_MENU_ITEM_ID = 0;
	private static final int SHARE_MENU_GROUP = 3;


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
			menu.add(WALLPAPER_MENU_GROUP, CONTEXT_MENU_ITEM_ID, CONTEXT_MENU_ITEM_ID, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(SHARE_MENU_GROUP, CONTEXT_MENU_ITEM_ID, CONTEXT_MENU_ITEM_ID, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Every action acts on the page currently shown, not on the view that opened the menu.
		int position = pager.getCurrentItem();
		if (position == -1)
		{
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId())
		{
		case WALLPAPER_MENU_GROUP:
			if (wallpaperEnabled)
			{
				checkStoragePermissionAndSetWallpaper();
			}
			break;

		// Group 2 is consumed with no action and returns true.
		case 2:
			break;

		case SHARE_MENU_GROUP:
			if (shareEnabled)
			{
				Intent shareIntent = createShareIntent(position);
				if (shareIntent != null)
					startActivity(shareIntent);
			}
			break;

		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * When permission is missing, it either shows a rationale dialog whose OK button requests it
	 * or requests it directly; the result arrives in onRequestPermissionsResult. When permission
	 * is already granted, the wallpaper is set at once for the current page.
	 */
	private void checkStoragePermissionAndSetWallpaper()
	{
		storageRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// Gallery160814 does not have the storage permission

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery160814_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			}
			else
			{
				// No explanation needed, just request the permission
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
			}
		}
		else
		{
			// Gallery160814 has the storage permission
			setWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		case 2:
		{
			// An empty result array means no decision was made, so nothing happens; on grant, the
			// page current at that moment is used.
			if (grantResults.length > 0)
			{
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setWallpaper(pager.getCurrentItem());
				}
			}
		}
		break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Items for disabled features are removed from the inflated menu; share is added in code
		// as an always-visible action with an icon.
		if (menu != null)
		{
			if (!captionsEnabledByDefault)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled)
		{
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Silently ignores out-of-range positions. instantiateItem returns the existing fragment or
	 * creates one, and the adapter's override records it in the weak map.
	 */
	private void updateFragment(int position, boolean captions, boolean animate)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null)
			{
				fragment.setCaptionVisible(captions, animate);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.captions:
			// The current page animates its change, and every other still-reachable cached
			// fragment updates without animation; cleared or collected references are skipped.
			captionsOn = !captionsOn;
			int position = pager.getCurrentItem();
			updateFragment(position, captionsOn, true);
			for (int i = 0; i < pagerAdapter.getCount(); ++i)
			{
				Fragment cached = null;
				WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
				if (reference != null)
					cached = reference.get();
				PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
				if (i != position && fragment != null)
					fragment.setCaptionVisible(captionsOn, false);
			}
			return true;

		case R.id.share:
			{
				Intent shareIntent = createShareIntent(pager.getCurrentItem());
				startActivity(shareIntent);
			}
			return true;

		case R.id.set_as_wallpaper:
			checkStoragePermissionAndSetWallpaper();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While scrolling, the page and the one to its right are both partly visible, so both get
		// the current caption state; updateFragment ignores position + 1 past the last page.
		updateFragment(position, captionsOn, false);
		updateFragment(position + 1, captionsOn, false);
	}

	@Override
	public void onPageSelected(int position)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		pager.pageListener = null;
		updateFragment(state, captionsOn, false);
	}

	/**
	 * Pages are built from the three parallel resource arrays. The fragments map keeps weak
	 * references keyed by position, replaced on each instantiate and cleared on destroy, so the
	 * activity can reach live fragments without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;

			Resources res = getResources();
			if (res != null)
			{
				String[] assetNames = res.getStringArray(R.array.Gallery160814_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery160814_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery160814_photo_captions);
				if (assetNames != null && titles != null && captions != null)
				{
					// Titles and captions are indexed by the same position, so both arrays need at
					// least as many entries as the file array that getCount uses.
					fragment = PhotoViewerFragment.newInstance("Gallery160814/gallery_830017_660743_160814" + "/" + assetNames[position], titles[position], captions[position], captionsOn, bitmapCache);
				}
			}

			return fragment;
		}

		@Override
		public int getCount()
		{
			Resources res = getResources();
			String[] files = res.getStringArray(R.array.Gallery160814_photo_files);
			// Reread on every call; the page count always equals the number of file entries, empty
			// ones included.
			return files.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object object = super.instantiateItem(container, position);

			if (object != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> possibleFragment = fragments.get(position);
				// Clears the previous reference for this position before a new one replaces it.
				if (possibleFragment != null)
					possibleFragment.clear();
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}

			return object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// The map entry stays but now yields null, which the caption loop treats as "not
			// cached".
			WeakReference<Fragment> possibleFragment = fragments.get(position);
			if (possibleFragment != null)
				possibleFragment.clear();
		}
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery160814_activity_title);
		// A recreated activity restores the saved toggle, defaulting to shown when the key is
		// absent; a fresh start uses the default.
		captionsOn = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledByDefault;
		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts 16 dp to pixels, e.g. 32 px at a density of 2.0.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (applyIndexPosition)
		{
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			int index_position = -1;
			if (extras != null)
			{
				index_position = extras.getInt("index_position", -1);
			}
			// -1 means no index was given; otherwise the pager jumps there without animation.
			if (index_position != -1)
			{
				pager.setCurrentItem(index_position, false);
			}
		}

		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this same load into the same layout.
		AdLoader.loadAd(this, contentAdLayout, AdSettings.CONTENT);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Read back under this key in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsOn);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			captionsOn = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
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
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdSettings.CONTENT);
	}
}
