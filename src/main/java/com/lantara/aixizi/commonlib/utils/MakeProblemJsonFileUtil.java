/*
 * Reads a whole file into memory and parses its text as JSON into a MakeProblemData object with
 * Gson. Read and close errors are printed and swallowed, so any bytes read before a failure are
 * still parsed. A path that does not exist or is not a regular file gives null.
 */
package com.lantara.aixizi.commonlib.utils;

import com.google.gson.Gson;
import com.lantara.aixizi.commonlib.bean.MakeProblemData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MakeProblemJsonFileUtil {

    public static MakeProblemData readMakeProblemJsonFile(File file) {
        if (file.exists() && file.isFile()) {
            InputStream inputStream = null;
            StringBuilder stringBuilder = new StringBuilder();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                inputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int n;
                // read returns -1 only at end of stream, and n is the count filled in this pass,
                // which may be fewer than 1024, so only n bytes are copied.
                while ((n = inputStream.read(buffer)) != -1) {
                    // Chunks are collected as bytes and decoded with the platform charset at the
                    // end, so a multi-byte character split across two chunks stays whole.
                    bytes.write(buffer, 0, n);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            stringBuilder.append(bytes.toString());
            String jsonStr = stringBuilder.toString();
            // Gson returns null for empty text, while malformed JSON throws from fromJson, which
            // this method does not catch.
            return new Gson().fromJson(jsonStr, MakeProblemData.class);
        }
        return null;
    }
}
