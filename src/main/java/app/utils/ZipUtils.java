package app.utils;

import com.telmeno.helpers.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtils {

    private static void addToZip(String zipPath, String srcFilePath,
                                 ZipOutputStream zipOutputStream) throws IOException {
        File srcFile = new File(srcFilePath);
        if (srcFile.isDirectory()) {
            addDirectoryToZip(zipPath, srcFilePath, zipOutputStream);
        } else {
            // Files with a zip extension are skipped so no archive is nested in the output.
            if (!FileHelper.getFileExtension(srcFile.getName()).equalsIgnoreCase("zip")) {

                byte[] buffer = new byte[1024];
                FileInputStream fis = new FileInputStream(srcFilePath);
                // Entry names come from zipPath, so the directory structure is kept relative to
                // the root given.
                zipOutputStream.putNextEntry(new ZipEntry(zipPath));

                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, length);
                }
            }
        }
    }

    private static void addDirectoryToZip(String zipPath, String srcFilePath,
                                          ZipOutputStream zipOutputStream) throws IOException {

        File srcDirectory = new File(srcFilePath);

        // list returns null on an unreadable directory, which makes this loop throw.
        for (String filename : srcDirectory.list()) {

            if (zipPath.equals("")) {
                // Top-level entries get no leading slash when the root is zipped.
                addToZip(filename, srcFilePath + "/" + filename, zipOutputStream);
            } else {
                addToZip(zipPath + "/" + filename, srcFilePath + "/" + filename,
                        zipOutputStream);
            }
        }
    }

    public static void zipFiles(ArrayList<String> filePaths, String zipFileName)
            throws IOException {
        FileOutputStream fos = new FileOutputStream(zipFileName);
        ZipOutputStream zipOutputStream = new ZipOutputStream(fos);

        for (String filePath : filePaths) {
            // The name keeps the leading slash, e.g. "/data/a.txt" gives "/a.txt"; a path with no
            // slash is used whole.
            String fileName = filePath.substring(filePath.lastIndexOf('/'));
            addToZip(fileName, filePath, zipOutputStream);
        }

        zipOutputStream.flush();
        // Closing finishes the archive; without it the output is not a valid zip.
        zipOutputStream.close();
    }

    public static void zipDirectory(String directoryPath, String zipFilePath)
            throws IOException {
        FileOutputStream fos = new FileOutputStream(zipFilePath);
        ZipOutputStream zos = new ZipOutputStream(fos);

        addDirectoryToZip("", directoryPath, zos);

        zos.flush();
        zos.close();
    }
}
