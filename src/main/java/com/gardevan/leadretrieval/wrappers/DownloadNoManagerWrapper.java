/*
 * Downloads a document's bytes through the API into the public Downloads folder under a name that
 * does not overwrite an existing file, then registers the file with the system DownloadManager and
 * opens it in a viewer. Download chooses the destination, stores it in fields, starts the
 * asynchronous request and shows the progress dialog. saveFile runs from the response callback,
 * reads those fields and writes the file. Because the destination lives in instance fields, each
 * instance should handle one download at a time. getMime maps a filename extension to a MIME type.
 */
package com.gardevan.leadretrieval.wrappers;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.helpers.IntentHelper;
import com.gardevan.leadretrieval.helpers.Utils;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class DownloadNoManagerWrapper {
    /**
     * Used for strings, toasts, the FileProvider authority, the download service and starting the
     * viewer activity.
     */
    private  Context mContext;
    private ProgressDialog progress;
    /**
     * Set by Download and read by saveFile when the response arrives.
     */
    private String finalFileName;
    private File destinationFile;

    public DownloadNoManagerWrapper(Context mContext) {
        this.mContext = mContext;
    }

    public void Download(String ticket, String documentId, String filename, String fileId, String mime, ProgressDialog progress) {
        this.progress = progress;
        this.progress.setMessage(mContext.getString(R.string.downloading_wait));
        // Ends with a separator, so a file name can be appended directly.
        final String androidDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        this.finalFileName =  mContext.getString(R.string.Document)+" "+filename;
        this.destinationFile = new File(androidDirectory + this.finalFileName);
        // With filename report.pdf and label being the Document string, a taken "label report.pdf"
        // leads to "label 0-report.pdf", then "label 1-report.pdf", until a name not on disk is
        // found.
        int counter = 0;
        while (this.destinationFile.exists()) {
            this.finalFileName = mContext.getString(R.string.Document) + " " + counter + "-" + filename;
            this.destinationFile = new File(androidDirectory + this.finalFileName);
            counter++;
        }

    // Asynchronous; the dialog is shown below before either callback can run.
    LeadRetrievalApi.getInstance().downloadDocument(fileId, new ApiListener<ResponseBody>() {
        @Override
        public void onResponse(ResponseBody body) {

            saveFile(body,mime);

        }

        @Override
        public void onFailed(String message, int code) {
            Utils.showToastShort(mContext, R.string.cant_preview_file);
            progress.hide();
        }
    });

        // The failure callback and saveFile's success and error paths hide it again.
        progress.show();
    }

    /**
     * Writes the whole body to destinationFile, registers it as a completed download and opens it
     * through a FileProvider content URI with the given MIME type; any exception shows a toast and
     * hides the dialog. A null body is ignored.
     */
    private void saveFile(ResponseBody body, String mime)
    {
        if (body!=null) {

            try (FileOutputStream out = new FileOutputStream(destinationFile)) {
            // The whole response is read into memory before anything is written.
            byte[] bytes = body.bytes();
                out.write(bytes);
            out.close();

                Toast.makeText(mContext, mContext.getString(R.string.previewing_document), Toast.LENGTH_LONG).show();
                Uri pathToFile;
                // The authority is the package name plus .fileprovider, which has to match the
                // FileProvider declared for the app.
                pathToFile = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", destinationFile);
                //Get Download Manager
                DownloadManager myDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                // Lists the file in the system downloads with finalFileName as title and
                // description, not media-scannable, at its real length, with a completion
                // notification.
                myDownloadManager.addCompletedDownload(finalFileName,finalFileName,false,mime,destinationFile.getAbsolutePath(),destinationFile.length(),true);
                Intent intentViewFile = IntentHelper.getViewFileIntent(pathToFile, mime);
                mContext.startActivity(intentViewFile);
                progress.hide();

            } catch (Exception e) {
                Utils.showToastShort(mContext, R.string.cant_preview_file);
                progress.hide();
            Timber.d("UNABLE TO DOWNLOAD FILE");
            e.printStackTrace();
            }
        }


    }

    /**
     * Takes the text after the last dot, lower-cased, and maps known extensions; e.g. Report.PDF
     * gives pdf and application/pdf. With no dot, lastIndexOf is -1, so the whole name is the
     * extension. Unknown extensions, and a null filename whose exception is swallowed, fall back
     * to application/octet-stream.
     */
    public static String getMime(String filename)
    {
        try  {
            String ext = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
            if (ext.equals("txt")) return "text/plain";
            else if (ext.equals("zip")) return "application/zip";
            else if (ext.equals("rar")) return "application/x-rar-compressed";
            else if (ext.equals("mp3")) return "audio/mpeg";
            else if (ext.equals("qt")) return "video/quicktime";
            else if (ext.equals("mov")) return "video/quicktime";
            else if (ext.equals("pdf")) return "application/pdf";
            else if (ext.equals("doc")) return "application/msword";
            else if (ext.equals("docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            else if (ext.equals("xls")) return "application/vnd.ms-excel";
            else if (ext.equals("xlsx")) return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            else if (ext.equals("ppt")) return "application/powerpoint";
            else if (ext.equals("pptx")) return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            else if (ext.equals("odt")) return "application/vnd.oasis.opendocument.text";
            else if (ext.equals("ods")) return "application/vnd.oasis.opendocument.spreadsheet";
            else if (ext.equals("png")) return "image/png";
            else if (ext.equals("jpe")) return "image/jpeg";
            else if (ext.equals("jpeg")) return "image/jpeg";
            else if (ext.equals("jpg")) return "image/jpeg";
            else if (ext.equals("gif")) return "image/gif";
            else if (ext.equals("bmp")) return "image/bmp";
            else if (ext.equals("ico")) return "image/vnd.microsoft.icon";
            else if (ext.equals("tiff")) return "image/tiff";
            else if (ext.equals("tif")) return "image/tiff";
            else if (ext.equals("svg")) return "image/svg+xml";
            else if (ext.equals("svgz")) return "image/svg+xml";
            else if (ext.equals("ps")) return "application/postscript";


        }
        catch(Exception e) {}
        return "application/octet-stream";
    }


}
