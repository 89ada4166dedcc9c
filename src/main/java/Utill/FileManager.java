/*
 * Manages where downloaded contents live on shared and removable storage, and reads, decrypts,
 * unzips, renames and deletes files there. A lazily created singleton keeps its paths, context and
 * SD-card flag in static fields, so initFileManager must run before path lookups, preference
 * access or asset reads. Path lookups choose between an internal root under the external storage
 * directory and a removable-card root found by parsing the mount table, in one of two folder
 * layouts. The JSON readers decrypt asset files with AES before parsing, while files already on
 * storage are parsed as they are.
 */
package Utill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bma5.lib.encrypt;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state is static, so every caller of sharedFileManager works on the same paths and context;
 * only the broadcast callback and the layout flag belong to the instance.
 */
public class FileManager
{
	
	private static FileManager fileManagerInstance = null;
	/**
	 * Holds the application context rather than an activity, so the singleton does not keep a
	 * screen alive; readFile and the JSON readers need it set before reading assets.
	 */
	private static Context context;
	private static Activity mActivity;
	/**
	 * Suffix appended to both storage roots, so the internal and card trees mirror each other.
	 */
	private static String applicationFolderPath;
	private static String internalCachePath;
	/**
	 * Null whenever no removable card was detected, and every path method checks this before using
	 * it.
	 */
	private static String externalCachePath;
	private static boolean sdCardOn;
	private BrodcastIntentAction mBrodcastIntentAction;
	/**
	 * Selects the older per-file folder layout; the one-argument initFileManager leaves it as it
	 * was.
	 */
	private boolean isVerOld = false;
	
	public static FileManager sharedFileManager()
	{
		if(fileManagerInstance == null)
		{
			fileManagerInstance = new FileManager();
		}
		return fileManagerInstance;
	}
	public void setActivity(Activity _ac)
	{
		mActivity = _ac;
	}
	
	public Activity getActivity()
	{
		return mActivity;
	}
	
	public BrodcastIntentAction getBrodcastIntentAction()
	{
		return mBrodcastIntentAction;
	}
	public void setBrodcastIntentAction(BrodcastIntentAction mBrodcastIntentAction)
	{
		this.mBrodcastIntentAction = mBrodcastIntentAction;
	}
	
	/**
	 * Builds both roots for the chosen layout, creates their content folders, and then makes sure
	 * the stored SD-card preference is not on for a card that is absent.
	 */
	public void initFileManager(Context _context, boolean isOld)
	{
		context  = _context.getApplicationContext();
		isVerOld = isOld;
		if(isOld)
		{
			// Old layout: contents sit under "<root>/.filedata/<name without extension>/<name>",
			// with no temp cleanup or video scan at start-up.
			applicationFolderPath="/Android/data/"+context.getApplicationInfo().packageName;
			internalCachePath = Environment.getExternalStorageDirectory()+applicationFolderPath;
			File file = new File(internalCachePath+"/"+".filedata");
			if (!file.exists())
			{
				file.mkdirs();
			}
			externalCachePath = getExternalMounts(context);
			if(externalCachePath!=null)
			{
				externalCachePath = externalCachePath+applicationFolderPath;
				Log.e("!!!", "sd card path : "+externalCachePath);
				file = new File(externalCachePath+"/"+".filedata");
				if (!file.exists())
				{
					file.mkdirs();
				}
			}
		}
		else
		{
			// New layout: contents sit flat in "<root>/Contents", and downloads are staged in
			// "<root>/temp".
			applicationFolderPath="/Android/data/"+context.getApplicationInfo().packageName+"/.file";
			internalCachePath = Environment.getExternalStorageDirectory()+applicationFolderPath;
			File file = new File(internalCachePath+"/Contents");
			if (!file.exists())
			{
				file.mkdirs();
			}
			String tempUrl = internalCachePath+"/temp/";
			// The temp folder only holds unfinished downloads, so it is emptied at each start;
			// getDownloadTempPath recreates it on demand.
			deleteFolder(tempUrl);
			// Passes any "_des.mp4" files left in Contents back through encrypt.movie, first on
			// the internal root and then on the card.
			findVideoDecodedFile(internalCachePath+"/Contents/");

			externalCachePath = getExternalMounts(context);
			if(externalCachePath!=null)
			{
				externalCachePath = externalCachePath+applicationFolderPath;
				Log.e("!!!", "sd card path : "+externalCachePath);
				file = new File(externalCachePath+"/Contents");
				if (!file.exists())
				{
					file.mkdirs();
				}
				tempUrl = externalCachePath+"/temp/";
				deleteFolder(tempUrl);
				findVideoDecodedFile(externalCachePath+"/Contents/");
			}
		}
		// The preference defaults to true, so with no card present it would claim the card is in
		// use; it is therefore written back as false.
		sdCardOn = getSdCardOn();
		if(sdCardOn && externalCachePath == null)
		{
			setSdCardOn(false);
			sdCardOn = false;
		}
	}
	
	//디렉토리 설정.
	public void initFileManager(Context _context)
	{
		// Same as the new-layout branch of the two-argument version, but isVerOld keeps its
		// current value.
		context  = _context.getApplicationContext();
		applicationFolderPath="/Android/data/"+context.getApplicationInfo().packageName+"/.file";
		internalCachePath = Environment.getExternalStorageDirectory()+applicationFolderPath;
		
		File file = new File(internalCachePath+"/Contents");
		if (!file.exists())
		{
			file.mkdirs();
		}
		String tempUrl = internalCachePath+"/temp/";
		deleteFolder(tempUrl);
		findVideoDecodedFile(internalCachePath+"/Contents/");

		externalCachePath = getExternalMounts(context);
		if(externalCachePath!=null)
		{
			externalCachePath = externalCachePath+applicationFolderPath;
			Log.e("!!!", "sd card path : "+externalCachePath);
			file = new File(externalCachePath+"/Contents");
			if (!file.exists())
			{
				file.mkdirs();
			}
			tempUrl = externalCachePath+"/temp/";
			deleteFolder(tempUrl);
			findVideoDecodedFile(externalCachePath+"/Contents/");
		}
		sdCardOn = getSdCardOn();
		if(sdCardOn && externalCachePath == null)
		{
			setSdCardOn(false);
			sdCardOn = false;
		}
	}
	
	public String getEMContentsFullPath(String fileName)
	{
		String fullPath;
		if(isVerOld)
		{
			// Old layout needs a dot in the name: for "movie.roh" the folder is "movie", which
			// gives ".../.filedata/movie/movie.roh"; a name without a dot throws
			// StringIndexOutOfBoundsException.
			String dier = fileName.substring(0, fileName.lastIndexOf("."));
			fullPath = internalCachePath+"/.filedata/"+dier+"/"+fileName;
		}
		else
			fullPath = internalCachePath+"/Contents/"+fileName;		
		return fullPath;
	}
	
	public String getSDContentsFullPath(String fileName)
	{
		String externalFullPath;
		if(isVerOld)
		{
			String dir = fileName.substring(0, fileName.lastIndexOf("."));
			externalFullPath = externalCachePath+"/.filedata/"+dir+"/"+fileName;
		}
		else
			externalFullPath = externalCachePath+"/Contents/"+fileName;
		return externalFullPath;
		
	}
	
	/**
	 * Prefers the copy on the card and falls back to the internal path when the card copy is
	 * missing; the returned path is not checked for existence on the internal side.
	 */
	public String getContentsPlayingPath(String fileName)
	{
		String path;
		if(isVerOld)
		{
			String dir = fileName.substring(0, fileName.lastIndexOf("."));
			if(externalCachePath !=null )
			{
				path = externalCachePath+"/.filedata/"+dir+"/"+fileName;
				// In the old layout, an unpacked ".mp4" sibling on the card takes precedence over
				// the ".roh" file.
				path = getRohCheck(path);				
				if(!isFileExist(path))
					path = internalCachePath+"/.filedata/"+dir+"/"+fileName;
			}
			else
				path = internalCachePath+"/.filedata/"+dir+"/"+fileName;
		}
		else
		{
			if(externalCachePath !=null )
			{
				path = externalCachePath+"/Contents/"+fileName;
				if(!isFileExist(path))
					path = internalCachePath+"/Contents/"+fileName;
			}
			else
				path = internalCachePath+"/Contents/"+fileName;
		}
				
		return path;
	}
	
	public boolean isContentsDownloaded(String fileName)
	{
		// The playing path is passed through getRohCheck again, so a converted ".mp4" counts as
		// downloaded even when the ".roh" file is gone.
		String fileFullPath = getContentsPlayingPath(fileName);
		fileFullPath = getRohCheck(fileFullPath);

		return isFileExist(fileFullPath);
	}
	/**
	 * Replaces every ".roh" in the path, so "/a/b.roh" is checked as "/a/b.mp4"; if that file does
	 * not exist, the input path comes back unchanged.
	 */
	public String getRohCheck(String _path)
	{
		String mp4FilePath = _path.replace(".roh", ".mp4");
		String rohFilePath = _path;
		if(!isFileExist(mp4FilePath))
		{
			mp4FilePath = rohFilePath;
		}

		return  mp4FilePath;
	}
	/**
	 * Maps a final content path to its staging path on the same root, which is the card when the
	 * target contains externalCachePath and internal storage otherwise.
	 */
	public String getDownloadTempPath(String targetPath)
	{
		String fullPath;
		if(isVerOld)
		{
			// For ".../.filedata/movie/movie.roh" this gives target "movie.roh" and dir "movie/",
			// so the file is staged at "<root>/temp/movie/movie.roh".
			int lastindex = targetPath.lastIndexOf("/");
			String      target = targetPath.substring(lastindex+1);
			  lastindex = target.lastIndexOf(".");
				String      dir = target.substring(0, lastindex)+"/";
			
			if(externalCachePath !=null && targetPath.contains(externalCachePath))
				targetPath = externalCachePath+"/temp/"+dir;
			else
				targetPath = internalCachePath+"/temp/"+dir;
			
			File makeFile= new File(targetPath);
			if (!makeFile.exists()){
				// mkdir creates only the last folder; mkdirs is the retry for when parents such as
				// temp are missing too.
				if(!makeFile.mkdir()){
					makeFile.mkdirs();
				}
			}
			
			fullPath = targetPath+target;
		}
		else
		{
			String tempPath;
			if(externalCachePath !=null && targetPath.contains(externalCachePath))
				tempPath = externalCachePath+"/temp/";
			else
				tempPath = internalCachePath+"/temp/";
			
			File makeFile= new File(tempPath);
			if (!makeFile.exists()){
				if(!makeFile.mkdir()){
					makeFile.mkdirs();
				}
			}
			
			// New layout stages flat: ".../Contents/a.mp4" becomes "<root>/temp/a.mp4".
			int lastindex = targetPath.lastIndexOf("/");
			String      target = targetPath.substring(lastindex+1);
			fullPath = tempPath+target;
		}
		
		return fullPath;
	}
	
	/**
	 * Treats a path as an APK asset unless it lies under the external storage directory or starts
	 * with "/data/data/"; a relative name such as "json/list.json" counts as an asset.
	 */
	public static boolean IsAssets(String path)
	{
		boolean asset = true;
		
		if(!path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()))
			if(!path.startsWith("/data/data/"))
				asset = true;
			else
				asset= false;
		else
			asset= false;
		
		return asset;
	}
	
	public static boolean isFileExist(String path)
	{
		File file =null;
			// File.exists is true for folders as well as files.
			file = new File(path);
		
		return file.exists();
	}

	
	/**
	 * Returns an open stream or null; the caller must close it, and every failure, a missing file
	 * included, shows up only as null.
	 */
	public static InputStream readFile(String path)
	{
		InputStream inputstream = null;  

		try
		{
			if(path.startsWith("http://") )
			{
				// Resolving the URL against itself just rebuilds the same absolute URL.
				String StrLocation = new URL(new URL(path), path).toString();
				URL url = new URL(StrLocation);
				URLConnection cn = url.openConnection();
				cn.connect();
				inputstream = cn.getInputStream();
			}
			else if(IsAssets(path))  
			{
				try
				{
					  inputstream = new WeakReference<InputStream>(context.getAssets().open(path)).get();
				}
				catch (FileNotFoundException noExist)
				{					
					  // When the asset is missing, the same name is looked up as a class-loader
					  // resource on the classpath.
					  inputstream = new WeakReference<InputStream>(context.getClass().getClassLoader().getResourceAsStream(path)).get();
				}
			}
			else
			{
				FileInputStream fileinput    = new WeakReference<FileInputStream>(new FileInputStream(path)).get();
				inputstream                  = new WeakReference<InputStream>(new BufferedInputStream(fileinput)).get();
			}
		}
		catch (Exception e)
		{
			inputstream=null;
		}
	
		return inputstream;
	}
	
	/**
	 * Assets are decrypted with AES_Key before parsing, but classpath resources and storage files
	 * are parsed as they are; any failure is printed and returns null.
	 */
	public static JSONArray JsonReadFile(String path,String AES_Key)
	{
		JSONArray jsonarr  = null;
		InputStream in = null;
		
		try
		{
			if(IsAssets(path))
			{
				try
				{
					// inputsreamcrypt reads the whole asset and returns it as an in-memory stream,
					// so available() below gives its full length.
					in=  inputsreamcrypt(new WeakReference<InputStream>(context.getAssets().open(path)).get(),AES_Key);
				}
				catch (FileNotFoundException noExist)
				{
					in = new WeakReference<InputStream>(context.getClass().getClassLoader().getResourceAsStream(path)).get();
				}
			}
			else
			{
				FileInputStream fileinput    = new WeakReference<FileInputStream>(new FileInputStream(path)).get();
				in =  new WeakReference<InputStream>(new BufferedInputStream(fileinput)).get();
			}
			
			// available() can be 0, for an empty file or a stream that can't tell; a zero-length
			// buffer would make read() return 0 forever.
			int size        = in.available();
			byte[] buffer   = new byte[size > 0 ? size : 1024];
			StringBuilder str = new StringBuilder();
			
			while (true) {
				int read = in.read(buffer);
				if (read == -1) break;
				// Each chunk is decoded separately with the platform default charset.
				str.append(new String(buffer, 0, read));
			
			}	
			in.close();
			
			jsonarr = new JSONArray(str.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return jsonarr;
	}
	
	/**
	 * Same flow as JsonReadFile, but the text must hold a single JSON object rather than an array.
	 */
	public static JSONObject JobReadFile(String path,String AES_Key)
	{
		JSONObject jsobj  = null;
		InputStream in = null;
		
		try
		{
			if(IsAssets(path))
			{
				try
				{
					in=  inputsreamcrypt(new WeakReference<InputStream>(context.getAssets().open(path)).get(),AES_Key);
				}
				catch (FileNotFoundException noExist)
				{
					in = new WeakReference<InputStream>(context.getClass().getClassLoader().getResourceAsStream(path)).get();
				}
			}
			else
			{
				FileInputStream fileinput    = new WeakReference<FileInputStream>(new FileInputStream(path)).get();
				in =  new WeakReference<InputStream>(new BufferedInputStream(fileinput)).get();
			}
			
			// available() can be 0, for an empty file or a stream that can't tell; a zero-length
			// buffer would make read() return 0 forever.
			int size        = in.available();
			byte[] buffer   = new byte[size > 0 ? size : 1024];
			StringBuilder str = new StringBuilder();
			
			while (true)
			{
				int read = in.read(buffer);
				if (read == -1) break;
				str.append(new String(buffer, 0, read));
			}	
			in.close();
			
			jsobj = new JSONObject(str.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return jsobj;
	}
	
	/**
	 * Files are removed directly; folders go through deleteFolder, since File.delete fails on a
	 * folder that still has entries.
	 */
	public static void deleteFile(String path)
	{
		File file;

		file = new File(path);
		if(!file.isDirectory())
		{
			file.delete();
		}
		else
		{
			deleteFolder(path);
		}
	}
	
	public static void deleteFolder(String path) {
		File file;

		file = new File(path);
		if (file.exists())
		{
			File[] childFileList = file.listFiles();
	
			// Children go first, depth-first, so each folder is empty by the time it is deleted.
			for (File childFile : childFileList)
			{
				if (childFile.isDirectory())
				{
					deleteFolder(childFile.getAbsolutePath());
				}
				else
					childFile.delete();
			}
			file.delete(); 		// 대상폴더 삭제
		}
	}

	
	/**
	 * Moves a file and creates the destination's parent folders first; a failed renameTo is only
	 * logged.
	 */
	public static void rename(String oriPath, String modPath) 
	{
		File oriFile = new WeakReference<File>(new File(oriPath)).get();
		File modFile = new WeakReference<File>(new File(modPath)).get();
		// For "/a/b/c.mp4" the slash index plus one keeps the trailing slash, giving dirPath
		// "/a/b/".
		int lastindex  = modPath.lastIndexOf("/")+1;
		String dirPath = modPath.substring(0, lastindex);
		
		try
		{
				File makeFile= new File(dirPath);
	    	  if (!makeFile.exists())
	    	  {
	    		  makeFile.mkdirs(); 
	    	  }
				boolean success = oriFile.renameTo(modFile);
				if(!success)
					Log.e("!!!",oriPath + " failed to rename");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	  /**
	   * Free space on the primary external storage in whole megabytes, rounded down.
	   */
	  public static long getAvailableSpaceinMB(){
	  StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

	    // The long casts keep the multiplication from overflowing int: 1,000,000 blocks of 4096
	    // bytes is 4,096,000,000 bytes, which gives 3906 MB.
	    long sdAvailSize = (long)stat.getAvailableBlocks()*(long)stat.getBlockSize();
	    
	    return sdAvailSize/(1024*1024);
	    }
	
	  
	  /**
	   * Extracts into the folder holding targetPath, skips entries that already exist, and deletes
	   * the zip afterwards whether or not extraction succeeded; only a completed run returns true.
	   */
	  public static boolean UnZipFile(String sourcePath , String targetPath) {
		  try{
			  FileInputStream in_stream = new FileInputStream(sourcePath);
			  ZipInputStream zin_stream = new ZipInputStream(new BufferedInputStream(in_stream));

			  
			  // For "/x/temp/pack.zip" the extraction folder is "/x/temp"; targetPath needs a "/"
			  // or substring throws.
			  int lastindex =                targetPath.lastIndexOf("/");
			  String string     = targetPath.substring(0, lastindex);
			  String basePath   = new File(string).getCanonicalPath();
			  if (!basePath.endsWith(File.separator))
				  basePath = basePath + File.separator;
			 
				  
				  ZipEntry zipEntry;

		            while ((zipEntry = zin_stream.getNextEntry()) != null) {
		            	String strEntry = zipEntry.getName();
		              
		                File file = new File(string + File.separator + strEntry);
		                String entryPath = file.getCanonicalPath();
		                // Canonical paths resolve "..", so an entry name such as "../../f" lands
		                // outside basePath and is skipped.
		                if (!entryPath.startsWith(basePath) && !(entryPath + File.separator).equals(basePath))
		                    continue;

		                // Existing files and folders are left as they are rather than overwritten.
		                if( !file.exists()) {
	
		                    if(zipEntry.isDirectory()){
		                        if( !file.exists() )
		                            file.mkdirs();
	
		                    } else {
		                        byte[] buffer = new byte[4096] ;
	
		                        FileOutputStream file_output_stream = new FileOutputStream(file);
	
		                        BufferedOutputStream bufferoutputstream = new BufferedOutputStream(file_output_stream, 4096);
	
		                        int len_read;
	
		                        // On a ZipInputStream, read returns -1 at the end of the current
		                        // entry, so this loop copies exactly one entry.
		                        while((len_read = zin_stream.read(buffer, 0, 4096)) != -1) 
		                       	        bufferoutputstream.write(buffer, 0, len_read);
		                        bufferoutputstream.flush();
		        	            bufferoutputstream.close();
	                	
	                    }
	                }
		            }
					zin_stream.close();
					File delFile = new File(sourcePath);
	                if( delFile.exists()) {
	            	
	            	delFile.delete();
	            	
	                }
					return true;
		  } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		  
		  File delFile = new File(sourcePath);
          if( delFile.exists()) {
      	
      	delFile.delete();
      	
          }
		  
		  
		return false;
		  
	  }
	  
	  /**
	   * Scans one folder, not its subfolders, for names containing "_des.mp4" and calls
	   * encrypt.movie with the folder path, the file name, that name with "_des.mp4" replaced by
	   * ".mp4", and 0.
	   */
	  private void findVideoDecodedFile(String target)
	  {
			File dir = new File(target);
			if (dir.exists()) {
				File[] childFileList = dir.listFiles();
				
				for (File childFile : childFileList) {
					if(childFile.getName().contains("_des.mp4"))
					{
						String s = childFile.getName().replace("_des.mp4",".mp4");
						// Removing the name from the full path leaves the folder path with its
						// trailing separator.
						encrypt.movie(childFile.getPath().replace(childFile.getName(),""), childFile.getName(), s, 0);
					}
				}
			}
	  }
	  
		/**
		 * Called when a card is mounted or removed; it refreshes externalCachePath but leaves the
		 * stored preference and sdCardOn alone.
		 */
		public void sdCardMounted(boolean on) {
			Log.e("!!!", "memory card mountd : "+on);
			// As in initFileManager, no detected card leaves the path null.
			if(on)
			{
				externalCachePath = getExternalMounts(context);
				if(externalCachePath != null)
					externalCachePath = externalCachePath+applicationFolderPath;
			}
			else
				externalCachePath = null;
		}
		
		public String getExternalCachePath() {
			return externalCachePath;
		}

		public boolean getSdCardOn() {
			SharedPreferences preferences;
			preferences = context.getSharedPreferences("SDCARD_SAVE", Context.MODE_PRIVATE);
			// Stored under the preference file and key "SDCARD_SAVE"; it reads true when nothing
			// has been saved yet.
			Boolean on = preferences.getBoolean("SDCARD_SAVE", true);
			return on;
		}
		/**
		 * Switching off always succeeds; switching on succeeds only while a card path is known,
		 * and otherwise nothing is stored and false is returned.
		 */
		public boolean setSdCardOn(boolean on) {

			boolean result = false;
			
			if(!on || externalCachePath !=null)
			{
				if(on)
					Log.e("!!!", "set memory card on: "+externalCachePath);
				SharedPreferences preferences;
				preferences = context.getSharedPreferences("SDCARD_SAVE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("SDCARD_SAVE", on);
				// commit writes synchronously, so the value is on disk before sdCardOn changes.
				editor.commit();
				editor.clear();
				sdCardOn = on;
				result = true;
			}
			return result;
		}

		/**
		 * Runs the system "mount" command and looks for a writable vold-managed FAT, NTFS, exFAT
		 * or ext volume other than the primary storage; Checkremount then refines that guess or
		 * falls back to the app's secondary files folder.
		 */
		private static String getExternalMounts(Context context)
		{
			String DefaultPath = Environment.getExternalStorageDirectory().getPath();
			String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
			String s = "";
			try {
				final Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
				// Waits for the command to exit before reading, so the whole output is collected
				// in s; if the command fails, s stays empty and only the fallback can give a path.
				process.waitFor();
				final InputStream is = process.getInputStream();
				final byte[] buffer = new byte[1024];
				int read;
				while ((read = is.read(buffer)) != -1) {
				s = s + new String(buffer, 0, read);
			           }
			           is.close();
			   } catch (Exception e) {
			       e.printStackTrace();
			   }

			   // parse output
			   final String[] lines = s.split("\n");
			   String fullinfo =""; 
			   String mountpath = null;
			   
			   int index =0;
			   for (String line : lines) {

				   // Lines mentioning "asec" are skipped, and the match is case-insensitive
				   // because of "(?i)".
				   if (!line.toLowerCase(Locale.US).contains("asec") &&  line.matches(reg)) {
					   String[] parts = line.split(" ");
					   for (String part : parts) {
						   // Takes path tokens that are neither the vold device nor the primary
						   // storage path; if several lines match, the last one read wins.
						   if (part.startsWith("/"))
							   if (!part.toLowerCase(Locale.US).contains("vold") && !part.equals(DefaultPath))
							   {
								   fullinfo  = line;
								   mountpath = part;
								   // Blanks the matched line so the remount scan does not match it
								   // again.
								   lines[index]="";
							   }
						   
					   }
				   }
				   index++;
			   }

			   return Checkremount(lines,fullinfo,mountpath,context);
			}

		// Follows remounts of the detected path, falling back to the secondary external files dir.
		private static String Checkremount(String [] lines, String fullinfo, String mountpath,Context context) {
			String path =null;
			// The second entry of getExternalFilesDirs is the removable volume when there is one;
			// "/storage/X/Android/data/pkg/files" is cut back to "/storage/X".
			if(mountpath==null)
			{
				File[] sdcards = ContextCompat.getExternalFilesDirs(context,null);
				if(sdcards.length>1 && sdcards[1]!=null)
				{
					String mPath = sdcards[1].getPath();
					int index = mPath.indexOf("/Android");
					mPath = mPath.substring(0, index);
					mountpath = mPath;
					path = mountpath;
				}
			}
			else
			{
				String beforMountPath = mountpath;
				boolean pathModify = true;
				// Follows chains such as a mount point remounted elsewhere: each other writable
				// line containing the current path is consumed and blanked, and the first "/"
				// token that differs from the current path becomes the new path, with the lines
				// scanned again. Blanking keeps the loop finite.
				while(pathModify)
				{
					pathModify = false;

					for (int i=0; i< lines.length; i++)
					{
						 String s = lines[i];
						 if(s.equals(fullinfo))
							 continue;
						 
						 if(s.contains(mountpath) && !s.toLowerCase(Locale.US).contains("asec") && s.matches(".*rw.*"))
						 {
							 fullinfo = s;
							 lines[i]="";
							 String[] parts = s.split(" ");
							 boolean chk = false;
							 for (int p=0; p<parts.length; p++)
							 {
								 if(parts[p].startsWith("/"))
								 {
									 parts[p].equals(mountpath);
									 chk = true; 
									 break;
								 }
							}
							if(chk)
							 for (int p=0; p<parts.length; p++)
							 {
								 if(parts[p].startsWith("/"))
									 if(!parts[p].equals(mountpath))
									 {
										 mountpath = parts[p]; 
										 break;
									 }
							}
							
							if(chk)
								pathModify = true;
						 }
					}
				}
				// If no remount moved the path, the files-folder volume is preferred over the raw
				// mount path when it exists.
				if(beforMountPath.equals(mountpath))
				{
					File[] sdcards = ContextCompat.getExternalFilesDirs(context,null);
					if(sdcards.length>1 && sdcards[1]!=null)
					{
						String mPath = sdcards[1].getPath();
						int index = mPath.indexOf("/Android");
						mPath = mPath.substring(0, index);
						mountpath = mPath;
					}
				}
				
				// A "media_rw" path is not the user-facing one, so the folder two levels above
				// primary storage (for "/storage/emulated/0" that is "/storage") is searched for
				// common card folder names; the last match wins.
				if(mountpath.contains("media_rw"))
				{
					try {
						for(File path2 : Environment.getExternalStorageDirectory().getParentFile().getParentFile().listFiles())
						{
							if(path2.getAbsolutePath().toLowerCase().contains("sdcard1") || path2.getAbsolutePath().toLowerCase().contains("extsdcard") || path2.getAbsolutePath().toLowerCase().contains("external_sd"))
							{
								mountpath=path2.getAbsolutePath();
							}
						}
					} catch (Exception e) {
						// At this point path is still null, so an error here reports no card.
						return path;
					}
					
					
				}
				
				
				path = mountpath;
			}
			return path;
			
	   }
	
		public static InputStream inputsreamcrypt(InputStream source, String secretKey ) 
	    {
			// aes/cbc decoding of the byte stream
				ByteArrayOutputStream output = null;
				// The chunk size scales with total RAM; see getRambyRate.
				int BUFFER_SIZE =  getRambyRate() * 1024; // byte
				try
				{
					// Key bytes come from the string in the default charset, so the key string
					// must encode to 16, 24 or 32 bytes for AES.
					SecretKey secret = new WeakReference<SecretKey>(new SecretKeySpec(secretKey.getBytes(), "AES")).get();
					
				    // The IV is this fixed 16-byte array, the CBC block size, and it must match
				    // the one used to encrypt the assets.
				    IvParameterSpec ivspec = new WeakReference<IvParameterSpec>(new IvParameterSpec(new byte[] {0x49, 0x76, 0x61, 0x6E, 0x20, 0x4D, 0x65, 0x64, 0x76, 0x65, 0x64, 0x65, 0x76, 0x64, 0x65, 0x76})//16bytes
					).get();
				    
				    // The "BC" provider supplies PKCS7 padding, which doFinal checks and strips.
				    Cipher cipher= new WeakReference<Cipher>(Cipher.getInstance("AES/CBC/PKCS7PADDING", "BC")).get();
					cipher.init(Cipher.DECRYPT_MODE, secret, ivspec);
		            byte[] buffer = new WeakReference<byte[]>(new byte[BUFFER_SIZE]).get();
		            try {
		            	output =  new WeakReference<ByteArrayOutputStream>(new ByteArrayOutputStream()).get();
		            	int read;
		            	// update may return an empty array for partial blocks; the cipher keeps
		            	// those bytes until later input or doFinal.
		            	while ((read =  source.read(buffer))  != -1) {
			            	output.write(cipher.update(buffer, 0, read));
						}
		            	source.close();
		            	output.write(cipher.doFinal());
		            }finally {
		                if (output != null){
		                        try {
		                          output.close();
		                        }catch (IOException closeError) { 
		                            }
		                }
		            }
		            
				} catch (Exception error) {
					 System.out.println("NAME"+error);
				}
		        
			// The whole plaintext is held in memory and handed back as a fresh stream; the source
			// has already been closed.
			return new WeakReference<ByteArrayInputStream>(new ByteArrayInputStream(output.toByteArray())).get();
		}   
		/**
		 * Recomputed on every call: the first /proc/meminfo line, for example "MemTotal: 3800000
		 * kB", gives 3800000 kB, 3710 MB and then round(3710 / 80.3) = 46, so chunks are 46 KB; if
		 * reading fails, 1000 MB gives 12.
		 */
		public static int getRambyRate()
		{
			int mRambyRate = 0;
				if(mRambyRate == 0)
				{
					int tm = 1000;
					try
					{
							RandomAccessFile reader = new WeakReference<RandomAccessFile>(new RandomAccessFile("/proc/meminfo","r")).get();
							// Cutting at " kB" and taking the last space-separated token leaves
							// just the number, however much padding sits before it.
							String trm    = reader.readLine().split(" kB")[0];
							reader.close();
							String[] temp = trm.split(" ");
							tm = Integer.parseInt(temp[temp.length-1]);
							// Integer division already floors here, so Math.round has nothing left
							// to round.
							tm = Math.round(tm/1024);
							Log.i("!","< readTotalRam() >" + tm );
					}
					catch(Exception ex)    
					{
						 ex.printStackTrace();
					}
				 mRambyRate = Math.round(tm/80.3f);
				}
				return mRambyRate;
		}
		
		public static Context getContext() {
			return context;
		}
		/**
		 * Replaces the shared context directly, unlike initFileManager, which stores the
		 * application context.
		 */
		public static void setContext(Context context) {
			FileManager.context = context;
		}
		/**
		 * A callback with the same signature as a broadcast receiver's onReceive; the manager only
		 * stores it and returns it.
		 */
		public interface BrodcastIntentAction
		{
			public void onReceive(Context context, Intent intent);
		}
}
