/*
 * Loads the stored study-progress data. It lists a folder under external storage, decrypts each
 * matching file through AES.inputsreamcrypt, parses the result as JSON, and merges every top-level
 * key into one JSONObject. Only files whose names contain the current user name are read, and that
 * name is always "guest".
 */
package Bluepin.lib;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

public class StudyManager {
	public static String getStudyRootPath( Context m_Context) {
		// Example: with external storage at /storage/emulated/0, the result is
		// /storage/emulated/0/data/data/<package>/files/studyprogress/, ending in a slash.
		String str_RootPath = Environment.getExternalStorageDirectory().toString()+"/data/data/"+m_Context.getPackageName()+"/files/studyprogress/";
		
		return str_RootPath;
	}
	
	
	
	public static JSONObject LoadCurrentUsersAllData(Context m_Context) {
		
		// Both the flag and the user name are constants, so the null-returning branch is never
		// reached.
		boolean iscanloadguestdata = true;
		
		String CurrentUser = "guest";
		if(iscanloadguestdata == false) {
			if(CurrentUser.length() == 0) {
				return null;
			}
		} else {
			if(CurrentUser.length() == 0) {
				CurrentUser = "guest";
			}
		}
		JSONObject AllData = new JSONObject();
		
		String path = StudyManager.getStudyRootPath(m_Context);
		File filelist = new File(path);
		// listFiles returns null when the path is not a readable directory; childFile.length then
		// throws, and the catch below returns null.
		File[] childFile = filelist.listFiles();
		JSONObject obj=null;
		try{
			
			for(int i=0;i<childFile.length; i++)
			{
				// only files belonging to the current user are loaded
				String lastFile = childFile[i].getName().contains(CurrentUser )?childFile[i].getName():"";
				if(lastFile.length()>0)
				{
					File file = new File(childFile[i].getPath());
					
					String decryptedMsg = "";
					
					FileInputStream fileInputStream = new FileInputStream(file);
					InputStream is = AES.inputsreamcrypt(fileInputStream);
					fileInputStream.close();	
					
					// Bytes are collected first, so a character split across two chunks decodes whole.
					ByteArrayOutputStream sb = new ByteArrayOutputStream();
					
					 byte[] b = new byte[4096]; 
				     int j;
				     
				  	while((j=is.read(b))!=-1) {
						sb.write(b, 0, j);
			    	} 
					
					// Decodes with the platform default charset, which is UTF-8 on Android.
					decryptedMsg = sb.toString();
					
					is.close();
					
					obj = new JSONObject(decryptedMsg);
					
					Iterator<String> bundlekeys = obj.keys();
					while (bundlekeys.hasNext()) {
							String bundlekey = bundlekeys.next();
							// Every backslash is removed from each value. When two files hold the
							// same key, the one listed later overwrites the earlier, and listFiles
							// guarantees no order.
							String bundledata = obj.getString(bundlekey).replace("\\", "");
							AllData.put(bundlekey,bundledata);
					}
				}
			}
		}catch(Exception e) {
			// Any failure in any file discards everything merged so far, so the caller gets either
			// all matching data or null.
			AllData = null;
		}
		
		return AllData;
		
	}
}
