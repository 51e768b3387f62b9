/*
 * Reads the whole file at the given path into memory in 8192-byte chunks and returns its contents
 * as a Base64 string. If opening or reading fails, the stack trace is printed and an empty string
 * is returned.
 */
package murp.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.kobjects.base64.Base64;

/**
 * 
 * 读取文件并转为 Base64 字符串
 */
public class MURPPostFile {
	public static String toFile(String pathLocal) {
		String result = "";  // Base64 编码后的文件内容
		try {
		 	FileInputStream f = new FileInputStream(pathLocal);
		 	ByteArrayOutputStream b = new ByteArrayOutputStream();
		 	byte[] buffer = new byte[8192];
		 	int count=0;
		 	// read returns -1 at end of file, which ends the loop.
		 	while((count=f.read(buffer))>=0){b.write(buffer,0,count);}
		 	result = new String(Base64.encode(b.toByteArray()));
		 	b.flush();
		 	b.close();
		 	f.close();
		 }catch (FileNotFoundException e) {  
	         e.printStackTrace();  
	     } catch(IOException e){
	    	 e.printStackTrace();
		 }
		return result;
	}
}
