/*
 * Builds one photo page from its arguments: the title and caption texts, caption visibility, and
 * the asset path, which it loads through BitmapCache. On a cache miss the photo stays empty until
 * ThumbnailLoadTask sets the decoded image. setCaptionVisible changes the caption both on screen
 * and in the arguments.
 */
package com.mivorio.dev660743.app830017;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, with its title and caption over it. The photo is
 * registered for the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys. The values live in the arguments bundle, so they survive recreation.
     */
    private static final String ASSET = "asset";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_ON = "captionsOn";

    private BitmapCache cache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String asset, String title, String caption,
                                                  boolean captionsOn, BitmapCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET, asset);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_ON, captionsOn);
        fragment.setArguments(args);
        // A plain field, not an argument, so it is lost when the fragment is recreated.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.photoTitle)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photoCaption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.captionPanel);
        // Hidden captions use GONE, so the panel takes no space.
        captionPanel.setVisibility(args.getBoolean(CAPTIONS_ON) ? View.VISIBLE : View.GONE);

        // A fragment the pager restored after recreation was not handed the cache.
        if (cache == null) {
            cache = BitmapCache.getInstance(getActivity());
        }
        String asset = args.getString(ASSET);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before the load so ThumbnailLoadTask can check, when its decode ends,
        // that the view still shows this asset.
        photo.setTag(asset);
        // A cache hit returns the drawable at once. A miss returns null and starts the task, which
        // sets the image later.
        BitmapDrawable drawable = cache.loadDrawable(asset, new ThumbnailLoadTask(photo, asset));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so a page the pager restores shows the last choice.
        getArguments().putBoolean(CAPTIONS_ON, visible);
        // Before onCreateView has run the panel does not exist yet, so the choice is only stored
        // and then applied when the view is created.
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // The visibility is set first, so the fade runs toward the final state.
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
    }
}
