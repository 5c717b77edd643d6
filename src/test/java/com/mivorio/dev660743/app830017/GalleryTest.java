/*
 * Robolectric tests of the photo gallery: the thumbnail grid (Gallery160814), the pager
 * (Gallery160814_Content) that a thumbnail opens at its index, the caption toggle, sharing through
 * the provider's content URIs, and the wallpaper export with its storage permission. Images are
 * decoded off the main thread, so awaitImage polls with short sleeps and looper idles until a
 * drawable lands. pager() builds the detail screen with its index extra, and currentPage reaches
 * the fragment the adapter holds for the page on screen. Started activities and toasts are read
 * from the shadows in the order they were queued.
 */
package com.mivorio.dev660743.app830017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * This is the base of every photo URI: the provider's authority, then the gallery folders.
     * Tests append a file name, as in PHOTO_URI + "photo_2.jpg".
     */
    private static final String PHOTO_URI =
            "content://com.mivorio.dev660743.app830017.provider.FileAssetProvider/Gallery160814/gallery_830017_660743_160814/";

    /** Idles the main looper until the image view shows a drawable that was decoded off it. */
    private static void awaitImage(ImageView image) throws InterruptedException {
        // The loop gives up after 200 rounds of 10 ms, about two seconds. If the drawable is still
        // null then, the assert below fails.
        for (int wait = 0; wait < 200 && image.getDrawable() == null; wait++) {
            Thread.sleep(10);
            // Idling delivers a result that the decoding thread posted back to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }

    private static ActivityController<Gallery160814_Content> pager(int index) {
        // "index_position" is the same extra that the grid puts on its start intent. Index 1 is
        // the second photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery160814_Content.class)
                .putExtra("index_position", index);
        ActivityController<Gallery160814_Content> controller =
                Robolectric.buildActivity(Gallery160814_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View currentPage(Gallery160814_Content content) {
        // A fragment pager adapter returns the fragment it has already added for a position, so
        // this is the view that is on screen rather than a new one. The cast assumes every page is
        // a PhotoViewerFragment.
        return ((PhotoViewerFragment) content.pagerAdapter.instantiateItem(content.pager, content.pager.getCurrentItem())).getView();
    }

    @Test
    public void gridShowsAThumbnailPerPhotoAndATapOpensThePagerThere() throws Exception {
        Gallery160814 gallery = Robolectric.buildActivity(Gallery160814.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        assertEquals(3, gallery.appId);
        // Three thumbnails are expected, and each is waited on so that the grid is fully bound
        // before the tap.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            awaitImage((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail));
        }

        grid.getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery160814_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail, because the tapped second thumbnail must
        // pass 1.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void pagerShowsEachPhotoWithItsTitleAndCaption() throws Exception {
        Gallery160814_Content content = pager(1).get();
        // The index extra alone picks the page the pager opens on.
        assertEquals(1, content.pager.getCurrentItem());
        View page = currentPage(content);
        assertEquals("Block", ((TextView) page.findViewById(R.id.photoTitle)).getText().toString());
        assertEquals("Forearm up and out to meet the strike.", ((TextView) page.findViewById(R.id.photoCaption)).getText().toString());
        awaitImage((ImageView) page.findViewById(R.id.photo));
        // The photo must carry a context-menu listener, so that a long press offers the menu whose
        // items the tests below drive through onContextItemSelected.
        assertNotNull(shadowOf((View) page.findViewById(R.id.photo)).getOnCreateContextMenuListener());

        content.pager.setCurrentItem(2);
        // Idling lets the pager create and bind the fragment for page 2 before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Strike", ((TextView) currentPage(content).findViewById(R.id.photoTitle)).getText().toString());
    }

    @Test
    public void captionsToggleAndTheChoiceSurvivesRecreation() {
        ActivityController<Gallery160814_Content> controller = pager(0);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // One tap on the captions item hides the caption panel of the page on screen.
        assertEquals(View.GONE, currentPage(controller.get()).findViewById(R.id.captionPanel).getVisibility());

        // recreate destroys the activity and builds a new one from its saved state. A panel that
        // is still GONE shows the choice was carried over rather than reset.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, currentPage(controller.get()).findViewById(R.id.captionPanel).getVisibility());
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // A second tap turns the panel back on.
        assertEquals(View.VISIBLE, currentPage(controller.get()).findViewById(R.id.captionPanel).getVisibility());
    }

    @Test
    public void shareOffersThePhotoThatTheProviderServes() throws Exception {
        Gallery160814_Content content = pager(1).get();
        shadowOf(content).clickMenuItem(R.id.share);
        Uri photo = sharedStream(content);
        // Photo files are numbered from 1, so pager index 1 shares photo_2.jpg.
        assertEquals(Uri.parse(PHOTO_URI + "photo_2.jpg"), photo);
        // The share and wallpaper items built in these tests differ only in group id (3 for share,
        // 1 for wallpaper) and title; both have item id 0. Sharing from the pager's context menu
        // must give the same URI as the toolbar's share item.
        content.onContextItemSelected(new RoboMenu().add(3, 0, 0, "Share"));
        assertEquals(photo, sharedStream(content));

        Gallery160814 gallery = Robolectric.buildActivity(Gallery160814.class).setup().get();
        gallery.onContextItemSelected(new RoboMenu().add(3, 0, 0, "Share"));
        // On a freshly built grid, where no thumbnail was long-pressed, the context share gives
        // the first photo, photo_1.jpg.
        assertEquals(Uri.parse(PHOTO_URI + "photo_1.jpg"), sharedStream(gallery));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The provider serves the asset through an asset file descriptor, and a positive length
        // shows that real bytes come back.
        long size = resolver.openAssetFileDescriptor(photo, "r").getLength();
        assertTrue(size > 0);
        // Receiving apps read the name and size from this one-row query. The size must equal the
        // descriptor length, so both views of the file agree.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        try {
            resolver.openAssetFileDescriptor(Uri.parse(PHOTO_URI + "missing.jpg"), "r");
            // fail() is reached only if opening a missing name does not throw. The message must be
            // "Unable to open " followed by the full URI.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + PHOTO_URI + "missing.jpg", e.getMessage());
        }
    }

    private static Uri sharedStream(Activity activity) {
        // Each call removes one started activity from the shadow's queue, so every share needs its
        // own call.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void wallpaperAsksForStorageThenExportsThePhotoAndOffersSetAs() {
        Gallery160814_Content content = pager(2).get();
        // Where the system wants a rationale, a dialog gives it before the request.
        shadowOf(content.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With a rationale wanted, the menu click must show a dialog first. A null last request
        // proves that no permission was asked for yet.
        shadowOf(content).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(content).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the dialog's positive button set off, which makes the request.
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 is the code that onRequestPermissionsResult is called with below.
        assertEquals(2, shadowOf(content).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(content).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted in the shadow application as well as reported in the callback,
        // so both a fresh permission check and the result array pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        content.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exports go to a "Learn Krav Maga" folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Learn Krav Maga");
        // The first export is named wallpaper.jpg.
        assertTrue(new File(folder, "wallpaper.jpg").exists());
        // After exporting, the screen offers the photo to other apps through an ATTACH_DATA
        // chooser.
        assertSetAsChooser(content);

        Gallery160814 gallery = Robolectric.buildActivity(Gallery160814.class).setup().get();
        // With the permission already granted, the grid's wallpaper item exports at once without a
        // dialog.
        gallery.onContextItemSelected(new RoboMenu().add(1, 0, 0, "Set as wallpaper"));
        // wallpaper.jpg is already taken, so the second export gets a 1 after the base name:
        // wallpaper1.jpg.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertSetAsChooser(gallery);

        // With no app to take the photo, the screen sets the wallpaper itself and reports only
        // the first change that follows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws, and that
        // is how this call reaches the path that sets the wallpaper itself.
        gallery.onContextItemSelected(new RoboMenu().add(1, 0, 0, "Set as wallpaper"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second change broadcast must not bring a second toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // shownToastCount covers every toast in this test, so none of the earlier steps may have
        // shown one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static void assertSetAsChooser(Activity activity) {
        // Like sharedStream, this removes the next started activity and expects a chooser wrapping
        // an ATTACH_DATA intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }
}
