package com.garvevik.audiosoundsprojects;

import android.view.View;

/**
 * The contents screen, the launcher: the pack list alone, under the contents title.
 */
public class ContentActivity extends PackListActivity {

    @Override
    protected void initLayout() {
        // The contents screen plays nothing, so the player's seek bar and times are hidden.
        setTitle(R.string.contents);
        findViewById(R.id.layoutTime).setVisibility(View.GONE);
    }
}
