/*
 * Static byte helpers: read a local file whole, fetch bytes from a URL or a local path, drain a
 * stream into an array, and download a URL into a file. saveToImgByByte builds on
 * getImageFromNetByUrl, and both fetchers use readInputStream.
 */
package org.geometerplus.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {
	
	 /**
     * 根据文件名读取文件，返回文件字节流数组，文件不存在时返回null
     * @param fileName
     * @return
	 * @throws IOException
     */
	public static byte[] readFile(String fileName) throws IOException {
		File file = new File(fileName);
		return readFile(file);
	}
	
	/**
     * 读取文件，返回文件字节流数组，文件不存在时返回null
     * @param file
     * @return
	 * @throws IOException
     */
    public static byte[] readFile(File file) throws IOException {
    	// The first read asks for up to 1 MiB; a file that fills it is grown by further 1 MiB
    	// reads.
    	byte[] ret = new byte[1024 * 1024];
    	final int size = ret.length;
    	if (file.exists()) {
    	    FileInputStream is;
    		is = new FileInputStream(file);
    		DataInputStream dis = new DataInputStream(is);
    		
    		int len = dis.read(ret);
    		// 空文件时read返回-1
    		if (len < 0) {
    			len = 0;
    		}
    		// A first read that filled the buffer means more may follow: a 1,572,864-byte file
    		// reads 1,048,576, then 524,288, is copied into a 1,572,864-byte array, and the short
    		// read ends the loop.
    		if (len >= size) {
    			while (len == size) {
		    		byte[] buf = new byte[size];
		    		len = dis.read(buf);
		    		// A file of exactly 1 MiB hits end of stream here and returns the full first
		    		// buffer.
		    		if (len <= 0)
		    			break;
		    		byte[] tmp = new byte[ret.length + len];
		    		System.arraycopy(ret, 0, tmp, 0, ret.length);
		    		System.arraycopy(buf, 0, tmp, ret.length, len);
		    		ret = tmp;
	    		}
    			dis.close();
    			return ret;
    		}
    		dis.close();
    		// Trims to the bytes read, so an empty file yields a zero-length array, while a
    		// missing file yields null below.
    		byte[] buf = new byte[len];
    		System.arraycopy(ret, 0, buf, 0, len);
    		return buf;
    	}
    	
    	return null;
    }
    
    /**
     * Fetches with GET and 5-second connect and read timeouts; any failure, including an HTTP
     * error status, is printed and returns null.
     */
    public static byte[] getImageFromNetByUrl(String strUrl)
    {
        try
        {
            URL url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            InputStream inStream = conn.getInputStream();//通过输入流获取图片数据
            byte[] btImg = readInputStream(inStream);//得到图片的二进制数据
            return btImg;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 从本地获得图片字节流
     * @param strUrl
     * @return
     */
    public static byte[] getImageFromLocalByUrl(String strUrl)
    {
        try
        {
        	// Treats the string as a file path; a missing file ends in the catch and returns null.
        	File in = new File(strUrl);
        	InputStream inStream = new FileInputStream(in);//通过输入流获取图片数据
            byte[] btImg = readInputStream(inStream);//得到图片的二进制数据
            return btImg;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 从输入流获取字节流
     * @param inStream
     * @return
     * @throws Exception
     */
    public static  byte[] readInputStream(InputStream inStream) throws Exception
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024*10];
        int len = 0;
        // Copies 10 KB at a time until end of stream, then closes the caller's stream.
        while( (len=inStream.read(buffer)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }
    
    /**
     * Downloads strUrl into imgPath/imgName and returns strUrl on success or null on any failure;
     * a null download makes the ByteArrayInputStream constructor throw, which the catch turns into
     * null.
     */
    public static String saveToImgByByte(String strUrl,String imgPath,String imgName) 
    {
        InputStream in = null;
        FileOutputStream fos = null;
        try
        {
           //第一步先获取网络图片 转化为字节流
           byte[] imgByte = FileUtil.getImageFromNetByUrl(strUrl);
           in = new ByteArrayInputStream(imgByte);
           File file = new File(imgPath, imgName);
           fos = new FileOutputStream(file);

           byte[] buf = new byte[1024];
           int len = 0;
           while ((len = in.read(buf)) != -1)
           {
               fos.write(buf, 0, len);
           }
           // The finally block flushes and closes the file before this value reaches the caller.
           return strUrl;

        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        finally
        {
           try
           {
               if (fos != null)
               {
                   fos.flush();
                   fos.close();
               }
               if (in != null)
               {
                   in.close();
               }
           }
           catch (IOException e)
           {
               e.printStackTrace();
           }
        }
		return null;
    }
}
