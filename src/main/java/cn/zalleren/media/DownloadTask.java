/*
 * Downloads a URL to a file on a background thread and reports its progress to a DownloadListener.
 * execute takes the URL and the target path, and doInBackground passes them to download. download
 * writes the response body to the path plus ".temp", and saveStream then renames that file to the
 * target and returns the final path. Progress travels from saveStream through publishProgress and
 * onProgressUpdate to reportProgress as {totalSize, downloadedSize}. onPostExecute passes the
 * path, or null on any failure, to onComplete.
 */
package cn.zalleren.media;

import android.content.Context;
import android.os.AsyncTask;

import cn.zalleren.App;
import cn.zalleren.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadTask extends AsyncTask {   
      
    private static final String TAG = "DownloadApkTask";   
    private static final String TEMP_SUFFIX = ".temp";   
    private static final String CONTENT_LENGTH = "Content-Length";
    /**
     * Taken from App.context in the constructor and used to obtain the HttpRequestBox.
     */
    private Context context;   
    private DownloadListener listener;   
    private String url;   
    private String savePath;   
    private long totalSize, downloadedSize;  
    
    public DownloadTask(DownloadListener downloadListener) {   
        context = App.context;   
        listener = downloadListener;   
        totalSize = 0;   
        downloadedSize = 0;   
    } 
    
    /**
     * Logs every response header, then returns Content-Length, or -1 when it is absent; a
     * non-numeric value or one above Integer.MAX_VALUE throws, and download treats that as a
     * failure.
     */
    private int parseFileSize(HttpResponse resp) {   
        Header[] heads = resp.getAllHeaders();   
        for (int i = 0; i < heads.length; i++) {   
            AppLogger.logDebug("","" + heads[i].getName() + ":" + heads[i].getValue());   
        }   
        Header header = resp.getFirstHeader(CONTENT_LENGTH);   
        int length = -1;   
        if (header != null) {   
        	AppLogger.logDebug("","parseFileSize(HttpResponse resp)");   
            length = Integer.valueOf(header.getValue());   
        }   
        return length;   
    }
    
    private String saveStream(File fileToSave, InputStream httpStream) throws IOException {   
        byte[] buffer = new byte[2048];   
        FileOutputStream fileStream = new FileOutputStream(fileToSave);   
        // Time of the last progress notice, used to space notices at least 500 ms apart.
        long countForNotify = System.currentTimeMillis();   

        while (true) {   
            int readCount = httpStream.read(buffer);   
            if (readCount == -1) {   
                break;   
            } else {   
                fileStream.write(buffer, 0, readCount);   
                downloadedSize += readCount;   
            }   
            long countNow = System.currentTimeMillis();   
            // 发送通知的间隔最低为500毫秒   
            if (((countNow - countForNotify) > 500) || downloadedSize == totalSize) {   
                // The byte count reaching totalSize also triggers a notice, so the final count is
                // sent; when totalSize is -1 only the timer triggers notices.
                publishProgress(new Long[]{totalSize, downloadedSize});   
                countForNotify = countNow;   
            }    
        }   
        AppLogger.logDebug("","mDownloadedSize=" + downloadedSize);   
        String filePath = fileToSave.getAbsolutePath();   
        // Cuts the path at the ".temp" suffix, giving the target path the caller asked for.
        filePath = filePath.substring(0, filePath.indexOf(TEMP_SUFFIX));   
        fileToSave.renameTo(new File(filePath));   
        return filePath;   
    } 
    
    /**
     * params[0] is the URL and params[1] the save path. Returns null when no response arrives,
     * when the status is outside 200–299, or on any exception, and in the exception case the temp
     * file is deleted.
     */
    protected String download(String... params) {   
        url = params[0];   
        savePath = params[1];   
        AppLogger.logDebug("", url + "," + savePath);   
          
        String result = null;   
        InputStream httpStream = null;   
        File fileToSave = null;   
          
        try {   
            fileToSave = new File(savePath + TEMP_SUFFIX);   
            // Starts each download from a fresh, empty temp file.
            if (fileToSave.exists()) {   
                fileToSave.delete();   
            }    
            fileToSave.createNewFile();   
            HttpGet get = new HttpGet(url);   
            HttpResponse response = HttpRequestBox.getInstance(context).sendRequest(get);   
            if (response == null) {   
            	AppLogger.logDebug("", "HttpRequestBox.getInstance(mCtx).sendRequest(get) == null");   
                return result;   
            }   
              
            int statusCode = response.getStatusLine().getStatusCode();   
            AppLogger.logDebug("", "statusCode : " + statusCode);   
            if (statusCode < 200 || statusCode >= 300) {   
                return result;   
            }   
            totalSize = parseFileSize(response);   
            AppLogger.logDebug("", "mFileSize : " + totalSize);   
            httpStream = response.getEntity().getContent();   
            result = saveStream(fileToSave, httpStream);   
        } catch (Exception e) {   
        	AppLogger.logDebug("", e.getMessage());   
            if (fileToSave != null) {   
                fileToSave.delete();   
            }    
        } finally {   
            // Closed in finally so the response stream is released on both success and failure.
            if (httpStream != null) {   
                try {   
                    httpStream.close();   
                } catch (IOException e) {   
                }   
            }    
        }   
        return result;   
    }   
    
    /**
     * Calls onFailed directly; download itself signals failure only through a null result passed
     * to onComplete.
     */
    public void notifyFailed() {   
        listener.onFailed();   
    }   
       
    /**
     * result is the saved path, or null on failure; the listener may be null here.
     */
    protected void publishResult(String result) {   
    	AppLogger.logDebug("", "onPostExecute,result : " + result);   
        super.onPostExecute(result);   
        if (listener != null) {   
            listener.onComplete(result);   
        }   
    }   
    
    protected void reportProgress(Long... values) {   
        super.onProgressUpdate(values);   
        AppLogger.logDebug(TAG, "onProgressUpdate,values[0] : " + values[0]   
                + ",values[1] : " + values[1]);   
        if (listener != null) {   
            listener.onProgress(values);   
        }   
    }
    /**
     * Runs on the worker thread; the raw Object parameters are cast to the two strings download
     * expects.
     */
    @Override  
    protected Object doInBackground(Object... params) {  
        return download((String) params[0], (String) params[1]);  
    }  
    @Override  
    protected void onPostExecute(Object result) {  
        publishResult((String)result);  
    }  
    /**
     * onStart is called without a null check, so the listener given to the constructor must not be
     * null.
     */
    @Override  
    protected void onPreExecute() {  
        listener.onStart();  
    }  
    /**
     * publishProgress receives a Long[] directly as its varargs array, so the runtime array is a
     * Long[] and this cast holds.
     */
    @Override  
    protected void onProgressUpdate(Object... values) {  
        reportProgress((Long[])values);  
    } 
}
