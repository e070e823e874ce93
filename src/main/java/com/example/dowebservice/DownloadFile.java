/*
 * Streams a URL to a local file while publishing progress through static MainActivity counters, a
 * progress dialog and handler messages. Returns true when the copy finishes without the thread
 * being interrupted, and false after an exception.
 */
package com.example.dowebservice;

import android.app.ProgressDialog;
import android.os.Handler;

import com.example.invoice.MainActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {

    public static boolean downloadFile(String url,
                                                String fileSavePath, Handler handler,ProgressDialog mSaveDialog) {
        try {

            // The shared counter is reset first so that progress for this download starts from
            // zero.
            MainActivity.downloadSize = 0;
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            InputStream input = conn.getInputStream();
            MainActivity.fileSize = conn.getContentLength();
            mSaveDialog.setMax(MainActivity.fileSize);
            // getContentLength gives -1 when the length is unknown, so a reply without a length
            // goes to this error path before any file is created.
            if (MainActivity.fileSize < 1) {
                // 错误
                handler.sendEmptyMessage(
                        MainActivity.ERROR);
                return true;

            } else if (input == null) {
                // 错误
                handler.sendEmptyMessage(
                        MainActivity.ERROR);
                return true;
            }

            FileOutputStream output = new FileOutputStream(fileSavePath);
            byte[] bytes = new byte[1024];
            int len = 0;

            // An interrupted download stops reading and reports failure.
            while (!Thread.currentThread().isInterrupted() && (len = input.read(bytes)) != -1) {

                output.write(bytes, 0, len);
                // Each chunk of up to 1024 bytes updates the counter and the dialog and sends
                // DOWNLOADWORK, so the handler gets one message per chunk read.
                output.flush();
                MainActivity.downloadSize += len;
                mSaveDialog.setProgress(MainActivity.downloadSize);
                handler.sendEmptyMessage(
                        MainActivity.DOWNLOADWORK);
            }


            handler.sendEmptyMessage(
                    MainActivity.DOWNLOADEND);

            input.close();
            output.close();
            return !Thread.currentThread().isInterrupted();
        } catch (Exception e1) {
            handler.sendEmptyMessage(
                    MainActivity.ERROR);
            e1.printStackTrace();
        }

        return false;

    }

}
