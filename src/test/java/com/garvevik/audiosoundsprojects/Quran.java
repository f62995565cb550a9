/*
 * Wraps the resources so that four string ids answer quran while every other lookup comes from
 * this build. The nested player and service subclasses hand out this wrapper, so tests can run the
 * quran branch of both.
 */
package com.garvevik.audiosoundsprojects;

import android.content.res.Resources;

/**
 * A quran build's app type over this build's resources, for the player and the service under test.
 */
final class Quran extends Resources {

    private Quran(Resources base) {
        super(base.getClassLoader());
        // Reuses the base's resource implementation, so every lookup not overridden below resolves
        // exactly as it does on the base.
        setImpl(base.getImpl());
    }

    @Override
    public String getString(int id) {
        // Only these four ids are replaced.
        if (id == R.string.appType || id == R.string.bible_or_quran || id == R.string.base_pack_name || id == R.string.prefix) {
            return "quran";
        }
        return super.getString(id);
    }

    public static class Player extends PlayerActivity {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Created on the first call and cached, so each later call returns the same wrapper.
            if (resources == null) resources = new Quran(super.getResources());
            return resources;
        }
    }

    public static class Service extends SoundPlayerService {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) resources = new Quran(super.getResources());
            return resources;
        }
    }
}
