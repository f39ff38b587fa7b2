package com.telmeno.helpers;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is responsible for copying the assets that come in with the installation of the
 * application (APK) to the file system.
 */
public class AssetCopier {
    /**
     * Path to the external storage directory, ending with a slash.
     */
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().toString() + "/";
    private AssetManager assetManager;

    /**
     * Copies an asset file from a sub directory of the apks assets into
     * an existing directory.
     *
     * @param sourceFile      - the Filename of the asset.
     * @param assetSubDir     - the sub directory of the asset.
     * @param destinationPath - directory path to where to copy the file.
     */
    public void copyAssetFile(String sourceFile, String assetSubDir,
                              String destinationPath) {
        if (assetManager == null) {
            return;
        }
        String fullAssetPath = sourceFile;
        // An empty assetSubDir opens sourceFile from the asset root; a null one throws here.
        if (assetSubDir.length() > 0) {
            fullAssetPath = assetSubDir + "/" + sourceFile;
        }
        // A 2000-byte buffer; any size works since each write uses only the count read.
        byte[] buffer = new byte[2000];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fullAssetPath);
        } catch (IOException e) {
            Log.restricted(getClass().getName(),
                    "ERROR in copyAssetFile(): " + e.toString());
            return;
        }

        try {
            // The destination is destinationPath plus the bare file name, not the sub directory,
            // so callers pass the directory that already contains assetSubDir.
            out = new FileOutputStream(destinationPath + "/" + sourceFile);
        } catch (Exception e) {
            Log.restricted(getClass().getName(),
                    "ERROR in copyAssetFile(): " + e.toString());
            try {
                in.close();
            } catch (IOException ex) {
            }
            return;
        }
        try {
            int len = 0;
            // The loop stops when read returns 0 or -1; the streams are closed only on the success
            // path, so an IOException while copying leaves both open.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.restricted(getClass().getName(),
                    "ERROR in copyAssetFile(): " + e.toString());
        }
    }

    /**
     * Copies an asset file from assets into an existing directory.
     *
     * @param sourceFile      - Path to the asset in the assets.
     * @param destinationPath - directory path to where to copy the file.
     * @return true if the file was copied, false on error.
     */
    public boolean copyAssetFile(String sourceFile, String destinationPath) {
        if (assetManager == null) {
            return false;
        }
        byte[] buffer = new byte[2000];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(sourceFile);
        } catch (IOException e) {
            Log.restricted(getClass().getName(),
                    "ERROR in copyAssetFile(): " + e.toString());
            return false;
        }
        try {
            // sourceFile may hold sub directories, which are appended to destinationPath, so those
            // directories must already exist.
            out = new FileOutputStream(destinationPath + "/" + sourceFile);
        } catch (Exception e) {
            Log.restricted(getClass().getName(),
                    "ERROR in copyAssetFile(): " + e.toString());
            try {
                in.close();
            } catch (IOException ex) {
            }
            return false;
        }

        try {
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            Log.alwaysError(getClass().getName(),
                    "ERROR in copyAssetFile(): " + e.toString());
            return false;
        }
    }

    /**
     * This constructor requires the context from the activity that is calling the
     * copy in order to access the correct file assets.
     *
     * @param context - from the activity original reference. Should not be null
     */
    public AssetCopier(ContextWrapper context) {
        // With a null context every instance copy method returns early instead of failing.
        if (context == null) {
            Log.alwaysError(getClass().getName(), "null reference in AssetCopier constructor");
            assetManager = null;
        } else {
            assetManager = context.getAssets();
        }
    }

    /**
     * Copies a File from one location to another on the File system.
     *
     * @param src  - source path to copy file from
     * @param dest - destination path to copy file to
     */
    public static void copyFile(String src, String dest) {
        byte[] buffer = new byte[2000];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
        } catch (IOException e) {
            Log.alwaysError("com.telmeno.helpers.AssetCopier",
                    "ERROR in copyFile: " + e.toString());
            return;
        }
        try {
            out = new FileOutputStream(dest);
        } catch (Exception e) {
            Log.alwaysError("com.telmeno.helpers.AssetCopier",
                    "ERROR in copyFile: " + e.toString());
            try {
                in.close();
            } catch (IOException ex) {
            }
            return;
        }
        try {
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.alwaysError("com.telmeno.helpers.AssetCopier",
                    "ERROR in copyFile: " + e.toString());
        }
    }

    /**
     * Creates a directory if it does not exist
     *
     * @param directoryPath - path to the new directory
     */
    public static void createDirectory(String directoryPath) {
        Log.restricted("com.telmeno.helpers.AssetCopier",
                "creating directory : " + directoryPath);
        try {
            File f = new File(directoryPath);
            // The result of mkdirs is ignored; an existing directory or a failure both pass
            // silently.
            f.mkdirs();
        } catch (Exception e) {
            Log.alwaysError("com.telmeno.helpers.AssetCopier", "ERROR : " + e.toString() + "\n");
        }
    }

    /**
     * Deletes the files directly inside fileToDelete, then fileToDelete itself,
     * then installationLocation.
     */
    public static void deleteAllAssetsFromSDCard(File installationLocation,
                                                 File fileToDelete) {
        try {
            if (fileToDelete != null && fileToDelete.exists()) {
                if (fileToDelete.isDirectory()) {
                    String[] children = fileToDelete.list();
                    // list() returns null on an I/O error, which throws here and is caught below,
                    // skipping all later deletes.
                    for (int i = 0; i < children.length; i++) {
                        // Only direct children are deleted; a child directory that is not empty
                        // fails and is only logged, so the later deletes fail too.
                        File file = new File(fileToDelete.getCanonicalPath()
                                + "/" + children[i]);
                        if (!file.delete())
                            Log.restricted(AssetCopier.class.getName(),
                                    "Error deleting file in "
                                            + fileToDelete.getCanonicalPath());
                    }
                }
                if (!fileToDelete.delete())
                    Log.restricted(
                            AssetCopier.class.getName(),
                            "Error deleting "
                                    + fileToDelete.getCanonicalPath());
            }
            // installationLocation must not be null; it is deleted even when fileToDelete was null
            // or absent.
            if (!installationLocation.delete())
                Log.restricted(AssetCopier.class.getName(),
                        "Error deleting "
                                + installationLocation.getCanonicalPath()
                                + " (directory is probably not empty)");
        } catch (Exception e) {
            Log.restricted(AssetCopier.class.getName(),
                    "Error managing data: " + e.getMessage());
        }
    }

    /**
     * Recursively copies all files from the APK assets to the destination.
     *
     * @param assetPath        - path to the asset files to copy
     * @param destinationPath  - path where to copy the files to.
     * @param forceAssetReCopy - force a re-copy of files if they already exist.
     * @param numTries         - recursion depth; from depth 1 on, child paths are
     *                           prefixed with assetPath
     */
    public void copyAssetAllDirectories(String assetPath,
                                        String destinationPath, boolean forceAssetReCopy, int numTries) {
        if (assetManager == null) {
            return;
        }
        String files[] = null;
        try {
            files = assetManager.list(assetPath);

            // An empty listing is taken as a file, so an empty asset directory is also handed to
            // copyAssetFile, whose open then fails and is only logged.
            if (files.length == 0) {
                File f = new File(destinationPath, assetPath);
                if (!f.exists() || forceAssetReCopy) {
                    Log.alwaysWarn(getClass().getName(),
                            "copyAssetFile : " + assetPath);
                    copyAssetFile(assetPath, destinationPath);
                }
            } else {
                createDirectory(destinationPath + "/" + assetPath);
                // A null assetPath list or a child named like a skipped entry at any depth is
                // filtered here, not only at the top level.
                for (int x = 0; x < files.length; x++) {
                    // don't let the copier copy extra
                    // directories/files/assets/or jars into the new asset
                    // directory.
                    if (files[x].equals("webkit") || files[x].equals("images")
                            || files[x].equals("sounds")
                            || files[x].contains(".jar")) {
                        continue;
                    }
                    Log.alwaysWarn(getClass()
                            .getName(), "copyAssetDirectory : "
                            + assetPath + "/" + files[x]);
                    // Only the top-level call (numTries 0) passes child names unprefixed; from
                    // depth 1 on the child is joined to assetPath, so a nested asset "a/b/c" is
                    // listed and copied under its full path.
                    copyAssetAllDirectories(numTries >= 1 ? assetPath + "/" + files[x]
                            : files[x], destinationPath, forceAssetReCopy, numTries + 1);
                }
            }
        } catch (IOException e) {
            Log.alwaysError(getClass().getName(),
                    "ERROR in copyAssetDirectory : " + e.toString());
        }
    }

    /**
     * Copies all files from the asset directory to the destination
     *
     * @param assetSubDirectory - path to the asset files to copy
     * @param destinationPath   - path where to copy the files to.
     * @param forceAssetReCopy  - force a re-copy of files if they already exist.
     */
    public void copyAssetDirectory(String assetSubDirectory,
                                   String destinationPath, boolean forceAssetReCopy) {
        if (assetManager == null) {
            return;
        }
        // first create directory if not present
        String sdCardDestinationPath = destinationPath + "/" + assetSubDirectory;
        createDirectory(sdCardDestinationPath);
        String files[] = null;
        try {
            files = assetManager.list(assetSubDirectory);
            for (int x = 0; x < files.length; x++) {
                File f = new File(sdCardDestinationPath, files[x]);
                if (!f.exists() || forceAssetReCopy) {
                    // Only the top level is copied; a child directory is passed to copyAssetFile,
                    // where open fails and is logged.
                    copyAssetFile(files[x], assetSubDirectory,
                            sdCardDestinationPath);
                }
            }
        } catch (IOException e) {
            Log.alwaysError(getClass().getName(),
                    "ERROR in copyAssetDirectory : " + e.toString());
        }
    }

    /**
     * Looks for a "force_asset_overwrite.json" file in the main assets folder.
     * @return true if this is found, otherwise it returns false
     */
    public boolean forceAssetsOverwrite() {
        // Only the presence of this asset matters; its content is never read.
        String assetFileToLookFor = "force_asset_overwrite.json";
        InputStream in = null;
        try {
            in = assetManager.open(assetFileToLookFor);
        } catch (IOException e) {
            Log.alwaysError(getClass().getName(),
                    "ERROR in forceAssetsOverwrite(): " + e.toString());
            return false;
        }
        try {
            in.close();
        } catch (IOException e) {
            Log.alwaysError(getClass().getName(),
                    "ERROR in forceAssetsOverwrite(): " + e.toString());
        }
        return true;
    }
}
