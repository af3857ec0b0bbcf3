/*
 * Downloads the media files named in a push payload's bridge dictionary and reports one combined
 * outcome to an IDownloadListener. The constructor picks up to two URLs, tags each as face or rich
 * content, and records how many saves must succeed. run fetches the second URL on a new thread and
 * the first on the caller's thread, and each download streams into a file under a directory the
 * listener supplies. Both threads report through onFileDownloaded and onFileDownloadFailed, which
 * share the counter and the cancellation flag under this object's lock. The first failure
 * therefore cancels the batch, and success is announced only once the count is reached.
 */
package com.fenleto.appear2mee;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadMessageFiles implements Runnable{

    private String TAG = "DownloadMessageFile";

    /**
     * Location types choose the save directory in download: kFACE files go to the listener's
     * saveDirectoryFace, every other type to saveDirectory.
     */
    protected int kFACE = 0;
    protected int kRICH = 1;

    protected String urlLocation;
    protected String urlLocation2;

    protected int urlLocationType;
    protected int urlLocationType2;

    /**
     * The two directory methods are queried once per file, and the file name, including its
     * leading slash, is appended directly to their result.
     */
    interface IDownloadListener
    {
        void onFileDownloadFailed(String reason);
        void onFileShouldTryAgain(String reason);
        void onFilesDownloaded();
        String saveDirectoryFace();
        String saveDirectory();
    }

    interface INetworkListener
    {
        void onSuccess(String message);
        void onFailure(String message);
    }

    /**
     * Number of successful saves needed before onFilesDownloaded fires; the constructor sets it
     * alongside the URLs, and it stays 0 when the payload names no media.
     */
    protected int filesToDownload = 0;
    protected int alreadyDownloaded = 0;
    /**
     * Set by the first failure; it is read and written under this object's lock because two
     * download threads share it.
     */
    protected boolean isCancelled = false;
    protected IDownloadListener downloadListener;


    protected DownloadMessageFiles()
    {
    }

    protected DownloadMessageFiles(IDownloadListener newDownloadListener, JSONObject jsoPayload)
    {
        this.downloadListener = newDownloadListener;

        try
        {
            JSONObject bridgeDic = jsoPayload.getJSONObject(Bridge2Mee.kBridge2MeeDict);

            // Video takes precedence: vid is the rich file, and an FM payload adds its url as a
            // face file, which makes two downloads.
            if (Bridge2Mee.isVideo(bridgeDic))
            {
                urlLocation = bridgeDic.getString("vid");
                urlLocationType = kRICH;
                this.filesToDownload = 1;

                if (Bridge2Mee.isFM(bridgeDic)){
                    urlLocation2 = bridgeDic.getString("url");
                    urlLocationType2 = kFACE;
                    this.filesToDownload = 2;
                }
            }
            else if (Bridge2Mee.isImage(bridgeDic) && Bridge2Mee.isAudio(bridgeDic) && !Bridge2Mee.isFM(bridgeDic))
            {
                // Image plus audio is downloaded as a two-file rich pair only without FM; with FM
                // the image branch below applies, so such a payload downloads img and url but not
                // aud.
                urlLocation = bridgeDic.getString("img");
                urlLocationType = kRICH;

                urlLocation2 = bridgeDic.getString("aud");
                urlLocationType2 = kRICH;

                this.filesToDownload = 2;
            }
            else if (Bridge2Mee.isImage(bridgeDic))
            {
                urlLocation = bridgeDic.getString("img");
                urlLocationType = kRICH;

                this.filesToDownload = 1;

                if (Bridge2Mee.isFM(bridgeDic)){
                    urlLocation2 = bridgeDic.getString("url");
                    urlLocationType2 = kFACE;
                    this.filesToDownload = 2;
                }
            }
            else if (Bridge2Mee.isAudio(bridgeDic))
            {
                urlLocation = bridgeDic.getString("aud");
                urlLocationType = kRICH;

                this.filesToDownload = 1;
            }
        }
        catch(JSONException e)
        {
            // A missing key leaves in place whatever fields were assigned before it; for example,
            // a video FM payload without url keeps vid and a count of 1.
            Log.i(TAG, "FM exception!");
        }

        if (urlLocation == null){
            Log.i("Download Rich", "nothing to download!" + System.currentTimeMillis());
        }
    }

    private void printAll(HttpURLConnection uc) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(uc.getResponseCode()).append(" ").append(uc.getResponseMessage()).append("\n");
            Map<String, List<String>> map = uc.getHeaderFields();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {

                if (entry.getKey() == null)
                    continue;

                stringBuilder.append(entry.getKey())
                        .append(": ");

                List<String> headerValues = entry.getValue();
                Iterator<String> it = headerValues.iterator();
                if (it.hasNext()) {
                    stringBuilder.append(it.next());

                    while (it.hasNext()) {
                        stringBuilder.append(", ")
                                .append(it.next());
                    }
                }
                stringBuilder.append("\n");
            }
            Log.d(TAG, stringBuilder.toString());

        }catch (IOException e){

        }

    }

    public void run()
    {
        // The second file starts on its own thread before the first is fetched on the caller's
        // thread, so both transfers overlap and run returns only after the first one finishes.
        if (urlLocation2 != null)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(urlLocation2, urlLocationType2);
                }
            }).start();
        }

        if (urlLocation != null){
            download(urlLocation, urlLocationType);
        }
    }

    protected void onFileDownloadFailed(Exception exception)
    {
        // The check and set happen under the lock, so when both downloads fail only the first
        // failure reaches the listener; the listener itself is called outside the lock.
        synchronized(this)
        {
            if (isCancelled) return;
            isCancelled = true;
        }
        downloadListener.onFileDownloadFailed(exception.getLocalizedMessage());
    }
    protected void onFileDownloaded()
    {
        synchronized(this)
        {
            if (isCancelled) return;

            // Example with two files: the first save moves the count to 1 and returns; the second
            // moves it to 2, which equals filesToDownload, so the listener is notified once.
            alreadyDownloaded++;
            if (alreadyDownloaded != filesToDownload){
                return;
            }
        }
        downloadListener.onFilesDownloaded();
    }

    protected void onFileShouldTryAgain(Exception exception)
    {
        // Server errors 500, 502 and 504 arrive here, but they take the same cancelling failure
        // path, so the listener receives onFileDownloadFailed.
        onFileDownloadFailed(exception);
    }


    protected void download(String urlStr, int locationType)
    {
        HttpURLConnection con = null;
        try
        {
            URL url = new URL(urlStr);
            // Wraps the connection so Firebase Performance Monitoring records the request; the
            // cast relies on the URL being http or https.
            con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.setDoInput(true);
            con.connect();

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK){//200
                InputStream input = con.getInputStream();
                // The name keeps its leading slash, so a URL ending in /clip.mp4 yields /clip.mp4,
                // which is appended straight after the chosen directory.
                String fileName = urlStr.substring(urlStr.lastIndexOf("/"));
                String filePath;
                if (locationType == kFACE){
                    filePath = downloadListener.saveDirectoryFace() + fileName;
                }
                else {
                    filePath = downloadListener.saveDirectory() + fileName;
                }
                saveFile(filePath, input);
                Log.i(TAG,filePath);

                // If saveFile failed, it has already set isCancelled, so this call returns without
                // counting.
                onFileDownloaded();

            }
            else
            {
                int receivedResponse = con.getResponseCode();
                // A 404, for example, becomes the message received:404.
                String msg = String.format(Locale.US, "received:%d", receivedResponse);
                Exception exception = new Exception(msg);
                switch (receivedResponse){
                    case 502:
                    case 504:
                    case 500:
                        onFileShouldTryAgain(exception);
                        break;
                    default:
                        onFileDownloadFailed(exception);
                        break;
                }
            }

        }
        catch (Exception exception)
        {
            onFileDownloadFailed(exception);
        }
        finally
        {
            // Runs on every outcome, so the connection is released after success, an error status
            // or an exception.
            if (con != null) con.disconnect();
        }
    }



    protected void saveFile(String filePathAndName, InputStream input)
    {
        OutputStream output = null;
        try {
            File file = new File(filePathAndName);
            // Missing parent directories are created first, so the listener's directories need not
            // exist yet.
            if (!file.exists()) {
                File parent = file.getParentFile();

                if (!parent.exists())
                    parent.mkdirs();
                file.createNewFile();
            }
            output = new FileOutputStream(file);

            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, read);
            }

            output.flush();
            input.close();
            output.close();

        } catch (Exception exception){
            // A failure here cancels the whole batch; download still calls onFileDownloaded
            // afterwards, but that call sees the flag and stops.
            onFileDownloadFailed(exception);
        } finally {
            // Closing again in finally releases both streams when copying throws; exceptions from
            // close are swallowed, so they cannot mask the failure already reported.
            try { if (input != null) input.close(); } catch (IOException e) { }
            try { if (output != null) output.close(); } catch (IOException e) { }
        }

    }
}
