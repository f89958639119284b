package com.lorlalin.hourstracking.f_utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * A class for file related operations
 *
 *
 */
public class FileTool {

    public static final String LOGTAG = "FILETOOL";

    /**
     * A static method which can be use to write string content to file
     *
     * @param content
     *            - String , which you want to write
     * @param file
     *            - file in which you want to write
     * @param gzip
     *            - whether to write it compressed to the file name with ".gz" appended
     * @return true , if content is successfully written to file
     * @throws IOException
     */
    public static boolean stringWrite(String content, File file, boolean gzip) throws IOException {

        if (!gzip) {

            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(content);
            } finally {
                bw.close();
            }

        } else {
            FileOutputStream os = new FileOutputStream(file + ".gz");
            GZIPOutputStream gout = new GZIPOutputStream(os);
            byte input[] = content.getBytes();

            try {
                gout.write(input);
                gout.finish();
            } finally {
                gout.close();
            }
        }
        return true;
    }
}
