/*
 * Builds one pager page from its arguments bundle. The photo comes from the shared ImageCache, or
 * from an ImageLoadTask started on a miss, and the title and caption text come from the arguments.
 * Caption visibility is kept in the arguments, so setCaptionVisible records it even when no view
 * exists, and a later onCreateView shows the page in that state. captionView is held only between
 * onCreateView and onDestroyView.
 */
package com.mivorio.dev221180.app653354;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        // A page the pager restores after recreation was not built by newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(inflater.getContext());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // The view is tagged before the cache is asked, because a started task sets its result
        // only while the tag still names this asset.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.get(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a cache hit keeps any task still running for this view from
            // replacing the drawable shown.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference marks that no view exists, which setCaptionVisible checks.
        captionView = null;
    }

    /** Shows or hides the caption, fading it when animate is set. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // The state is recorded first, so a page whose view is not built yet, or is rebuilt later,
        // shows it.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        // Returns with no view, or when the caption already shows the requested state, so no fade
        // is replayed.
        if (captionView == null || visible == (captionView.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        // Visibility changes at once; the fade only animates how the change is drawn.
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
