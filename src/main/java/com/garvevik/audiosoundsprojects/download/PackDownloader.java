package com.garvevik.audiosoundsprojects.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.garvevik.audiosoundsprojects.ArrayRes;
import com.garvevik.audiosoundsprojects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads with the system DownloadManager into the app's music folder, where SoundPlayerService
 * plays from: a pack as a zip that is unpacked into the pack's folder, or a single track as
 * "pack" + (pack + 1) + "s" + its file name.
 */
public class PackDownloader {

    private static final String TAG = "ZDNPLX_DOWNLOAD";

    /**
     * Download id to the pack whose zip it fetches, until its completion is handled.
     */
    public final Map<Long, Integer> pendingDownloads = new HashMap<>();

    /**
     * Download id to the file name of the single track it fetches, until its completion is handled.
     */
    public final Map<Long, String> pendingTracks = new HashMap<>();

    private final Context context;

    public PackDownloader(Context context) {
        this.context = context;
    }

    private File musicFolder() {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    private static String trackFileName(int pack, String fileName) {
        return "pack" + (pack + 1) + "s" + fileName;
    }

    /**
     * Downloads address + fileName: a zip keeps its name in the music folder, a track gets its
     * pack's track name.
     */
    public void startDownload(int pack, String address, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(address + fileName));
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_MUSIC,
                fileName.endsWith(".zip") ? fileName : trackFileName(pack, fileName));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        Log.d(TAG, "startDownload id = " + id + " " + address + fileName);
        if (fileName.endsWith(".zip")) pendingDownloads.put(id, pack); else pendingTracks.put(id, fileName);
    }

    /**
     * Replaces a downloaded track: deletes it and downloads it again from its pack's address, the
     * one the player streams it from.
     */
    public void downloadAgain(int pack, String fileName) {
        deleteFile(new File(musicFolder(), trackFileName(pack, fileName)));
        Resources resources = context.getResources();
        String address = context.getString(R.string.defaultPackName);
        if (resources.getStringArray(ArrayRes.packTitles).length > 1) {
            address = resources.getStringArray(ArrayRes.packTitlesPrimary)[pack];
        }
        startDownload(pack, address, fileName);
    }

    /**
     * True when the pack's folder, named without ".zip", is in the music folder.
     */
    public boolean isDownloaded(String packName) {
        return new File(musicFolder(), packName).isDirectory();
    }

    public boolean isDownloaded(int pack, String fileName) {
        return new File(musicFolder(), trackFileName(pack, fileName)).isFile();
    }

    /**
     * Unpacks the zip's files into the folder named as the zip without ".zip", inside targetFolder.
     * The folder is made only for a readable zip with files in it, and removed again when the zip
     * breaks off.
     */
    public void extractZip(File zip, File targetFolder) throws IOException {
        File packFolder = new File(targetFolder, zip.getName().replaceFirst("\\.zip$", ""));
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.isDirectory()) continue;
                packFolder.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(packFolder, new File(entry.getName()).getName()))) {
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            deleteFile(packFolder);
            throw e;
        }
    }

    /**
     * The pack is installed once its zip is unpacked: the zip itself is removed.
     */
    public void markInstalled(String zipFileName) {
        File zip = new File(musicFolder(), zipFileName);
        Log.d(TAG, "installed " + zipFileName + ", zip removed = " + zip.delete());
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
