/*
 * Implements the SDK's synchronization broker on top of an HttpHelper. Downloads pass straight to
 * the helper and return only the HTTP status. sendFile uploads either a single file or a zip built
 * beside a directory, with the map entries passed as flat key/value strings. After an accepted
 * upload the uploaded local file is deleted, so for a directory only the zip is removed.
 */
package net.dalvetec;

import app.utils.ZipUtils;

import com.telmeno.helpers.FileHelper;
import com.telmeno.helpers.HttpHelper;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISynchroBroker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

public class FileSyncBroker extends ISynchroBroker {

    private final String tag = this.getClass().getSimpleName();
    HttpHelper httpHelper;

    public FileSyncBroker(HttpHelper httpHelper) {
        this.httpHelper = httpHelper;
    }


    /**
     * Returns true once HttpHelper.checkHttpResponse accepts the response, even when the local
     * file cannot be deleted, because a delete failure only logs. On rejection the file is kept
     * and the response message is logged.
     */
    private boolean uploadToS3(String filePath, String fileName, ArrayList params) {

        // params alternates keys and values, e.g. ["a","1","b","2"]; the cast to String[] holds
        // only because toArray is given a String array.
        String[] stringArray = (String[]) params.toArray(new String[params.size()]);

        Response r = httpHelper.uploadFile(filePath, fileName, stringArray);

        String msg = r.message();
        if (HttpHelper.checkHttpResponse(r)) {

            try {
                if (!FileHelper.delete(filePath)) {

                    Log.alwaysWarn(tag, "Cannot delete file: " + filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else {
            Log.alwaysWarn(tag, "Upload to S3: fails " + filePath + " - " + msg);
        }

        return false;
    }


    @Override
    public int getFile(String url, String filePath) {
        return getFileIfModified(url, filePath, "");
    }

    @Override
    public int getFileIfModified(String url, String filePath, String etag) {

        Response r = httpHelper.downloadFile(url, filePath, etag);
        // A missing response is reported as status 0, and any response is closed so its connection
        // is released before only the code is returned.
        int code = r != null ? r.code() : 0;
        if (r != null) r.close();

        return code;
    }

    @Override
    public long getFileSize(String url) {
        return httpHelper.getFileSize(url);
    }

    @Override
    public boolean sendFile(String filePath, String fileUrl, HashMap hashMap) {
        // create arraylist to add params and type them as String.

        ArrayList arrayList = new ArrayList<String>();
        String params = "";

        // add each param key and value
        Iterator iterator = hashMap.entrySet().iterator();
        // Each entry adds two items, key then value; the String casts throw ClassCastException for
        // a non-String key or value.
        while (iterator.hasNext()) { // there is data in this hashmap
            Map.Entry mapElement = (Map.Entry) iterator.next();
            arrayList.add((String) mapElement.getKey());
            arrayList.add((String) mapElement.getValue());

            params += "Params: " + (String) mapElement.getKey() + " - " + (String) mapElement.getValue() + "\n";
        }

        File temp = new File(filePath);

        if (temp.exists() && temp.isFile()) {

            return uploadToS3(filePath, fileUrl, arrayList);

        } else if (temp.exists() && temp.isDirectory()) {

            String zippedFolder = zipDirectory(filePath);

            if (zippedFolder == null) {
                Log.alwaysError(tag, "Unable to find file to send");
                return false;
            }

            return uploadToS3(zippedFolder, fileUrl, arrayList);

        }

        return false;
    }


    private String zipDirectory(String folderPath) {

        // The archive is written next to the folder, e.g. /data/logs becomes /data/logs.zip; any
        // exception yields null, which sendFile treats as a failed send.
        String zipPath = folderPath + ".zip";

        try {
            ZipUtils.zipDirectory(folderPath, zipPath);
            return zipPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
