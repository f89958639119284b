package com.lorlalin.hourstracking.f_utils;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// Coding and Decoding of file to and from Base64 object
public class FileCodecBase64 {
    /* File Encoding to Base64 string */
    public static void encode(String inputFileName, String outputFileName) throws Exception
    {
        byte[] encoded;

            // read file to byte
            byte[] inputData = loadFileAsBytesArray(inputFileName);

            // coding
            encoded = Base64.encode(inputData, Base64.DEFAULT );

        writeByteArraysToFile(outputFileName, encoded);
    }

    /* File Decoding from Base64 string */
    public static void decode(String inputFileName, String outputFileName) throws Exception
    {
            byte[] decoded;
            // read file to byte
            byte[] inputData = loadFileAsBytesArray(inputFileName);

            // decoding
            decoded = Base64.decode(inputData, Base64.DEFAULT);

        writeByteArraysToFile(outputFileName, decoded);
    }




    /* Convert File into Array of Bytes */
    public static byte[] loadFileAsBytesArray(String fileName)   throws Exception {
        File file = new File(fileName);
        int length = (int) file.length();
        BufferedInputStream reader = new BufferedInputStream(new FileInputStream(file));
        byte[] bytes = new byte[length];
        try {
            reader.read(bytes, 0, length);
        } finally {
            reader.close();
        }
        return bytes;
    }

    /* Write of an array of bytes to a file */
    public static void writeByteArraysToFile(String fileName,
                                             byte[] content) throws IOException
    {
        File file = new File(fileName);
        BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file));
        try {
            writer.write(content);
            writer.flush();
        } finally {
            writer.close();
        }
    }
}// class FileCodecBase64
