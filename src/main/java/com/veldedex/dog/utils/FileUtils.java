/*
 * Reads the whole text of a local file or of a bundled asset into a String. On an IOException each
 * method prints the trace and returns whatever was read before the failure, so an empty result can
 * mean either an empty source or a read error.
 */
package com.veldedex.dog.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readString(File file){
        StringBuffer strb = new StringBuffer("");//定义字符串缓冲区
        try {
            // FileReader decodes with the platform default charset, one char per read.
            FileReader fr = new FileReader(file);
            int ch = 0;
            while((ch = fr.read())!=-1){
                strb.append((char) ch);
                System.out.print((char)ch+" ");
            }
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("File reader出错");
        }
        return strb.toString();
    }

    public static String getJson(Context context, String fileName){
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName),"utf-8"));
            String jsonStr;
            // readLine strips line breaks, so asset lines are joined with no separator between
            // them.
            while ((jsonStr = br.readLine()) != null) {
                sb.append(jsonStr);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
