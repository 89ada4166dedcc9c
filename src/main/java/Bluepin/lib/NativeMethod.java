/*
 * Declares the Java side of a JNI bridge: every member is a static native method with no Java
 * body, and the class's static initializer loads the native library before any of them can be
 * called. The Java signatures only fix the types that cross the boundary, such as ints for codes,
 * Strings for ids and keys, floats for coordinates and coins, and a byte array for puzzle data.
 * Several methods come in families that share an argument shape, such as keychain name plus key,
 * window index, or keycode plus action.
 */
package Bluepin.lib;

public class NativeMethod {
	static {
		// Runs once, when the class is initialized. If the library cannot be found, the
		// UnsatisfiedLinkError propagates from that first use, and later uses of the class fail
		// with NoClassDefFoundError.
		System.loadLibrary("bluepin");
	}
	
	/**
	 * SPEN -> JAVA/C
	 * @param buttonState
	 * 		NDKVarDefine.SPEN_STATE_PEN_SETTING
	 * 		NDKVarDefine.SPEN_STATE_ERASER_SETTING
	 * 		NDKVarDefine.SPEN_STATE_UNDO
	 * 		NDKVarDefine.SPEN_STATE_REDO 
	 * @param buttonEvent button down or up
	 */
	static public native void SetSpenButtonState(int buttonState,int buttonEvent);
	
	/**
	 * SPEN touch event
	 * @param state
	 */
	static public native int	setbluepinpoint(int state);
	
	/**
	 * Native methods are resolved by name and signature when first called, so renaming or retyping
	 * any declaration here breaks the link to the library.
	 */
	static public native boolean getpaintviewSaveMode();
	
	static public native void setcachepath(String _cachePath);
	
	static public native void setprevpencolor();
	
	static public native void setphotobg();
	
	static public native void setAppinfo(String sfternameRes, String keychainNameRes, String preAccountName); 
	
	/**
	 * Takes the same keychain-name and key pair as the first two arguments of
	 * DBSetEncryptValueByKeychain and removeDBData.
	 */
	static public native String DBGetDecryptValueByKeychain(String str_keychainname, String str_key);
	
	static public native void DBSetEncryptValueByKeychain(String str_keychainname, String str_key, String str_secretvalue);
	
	static public native void removeDBData(String str_keychainname, String str_key);
	
	/**
	 * setsfhkeychain and getsfhkeychain share the same (keychain name, key) argument shape as the
	 * DB methods above.
	 */
	static public native void setsfhkeychain(String str_keychainname, String str_key, String str_secretvalue);
	
	static public native String getsfhkeychain(String str_keychainname, String str_key);
	
	static public native void loadcurrentLayer();
	
	static public native void invokeindex(int windowIndex);
	
	/**
	 * Same window index as invokeindex, plus one String argument.
	 */
	static public native void invokeindexSTRING(int windowIndex, String strValue);
	
	/**
	 * invokeKeypad, sendDpadEvent and sendDpadEventToContainer all take the same (keycode, action)
	 * int pair.
	 */
	static public native void invokeKeypad(int keycode, int action);
	
	static public native void postNotification(String notificationName);
	
	static public native void postNotification2(String notificationName,String str_AddExObject);
	
	static public native void removeAllResource();
	
	static public native void purgeWndManager();
	
	static public native void setCurWnd(int windowIndex);
	
	/**
	 * Coordinates cross as floats, and the icon's source is selected by the int iconSource.
	 */
	static public native void addButton(String buttonName , String clickName, float x,	float y, String iconName,int iconSource);
	
	static public native void changeButtonIamge(String buttonName, String iconName,int iconSource);
	
	static public native void finishViewer();
	
	static public native void onPrepare();
	
	static public native void onerrorPrepare();
	
	static public native  void sendDpadEvent(int keycode, int action);
	
	static public native void sendDpadEventToContainer(int keycode, int action);
	
	static public native void interfaceframeSelectIndex(int n);
	
	static public native void returnntptime(String strdate);
	
	static public native boolean getseekbarPosition(float x, float y);
	
	static public native boolean backpressedprevpage();
	
	static public native void hssoundmanagerRelease();
	
	static public native void javaresume();
	
	/**
	 * The price crosses as a double, while the purchase time is passed as a String.
	 */
	static public native void returnPurchase(String strcontentid ,int productid, String strpurchaseid,String strtime,String strcurrency,double dprice);
	
	static public native void checkcoin(String strcontentid);
	
	static public native int getCoin();
	
	/**
	 * The amount here is a float, while getCoin returns an int and the add methods take ints.
	 */
	static public native void reducecoin(String productid,float fCoin);
	
	static public native void setItemPrice(String strBookID, int nPrice);
	
	static public native void setalreadybuy(String strcontentid,int nState);
	
	static public native void playCoinMP3();
	
	static public native void removeManagedContentsList(String strContentsID);
	
	static public native void viewerEnd();
	
	static public native void closeCustomView();
	
	/**
	 * Takes two ints; NDKVarDefine defines -1 values named NORETURNMSGTAG and
	 * DONT_CALLBACK_TO_NDK.
	 */
	static public native void returnMessage(int nReturnMsg,int nCallback);
	
	static public native void contentsAutoAddFinish();
	
	static public native void contentsAutoAdd(String strConentsID);
	
	static public native void contentsAutoRemove(int nIndex);
	
	static public native void addOtherCoin(int nCoin, String strOtherCoinID);
	
	static public native void javapause();
	
	static public native void setDpadVisible(boolean bVisible);
	
	static public native String getCurrentPagePath(); 
	
	static public native int getCurrentPageType();
	
	static public native int getCurrentPageNumber() ;
	
	static public native void audioPlayerDidFinishPlaying(int page);
	
	static public native void audioPlayerDidFinishPlayingWithTag(int page, int nTag);
	
	static public native void verifyAdWitch(int nAd,String str_advlink);
	
	/**
	 * The byte array crosses as a single reference with no separate length argument, so the native
	 * side must take its size from the array itself.
	 */
	static public native void puzzlePiece(float xPos,float yPos,float startPosX,float startPosY,byte[] temparray);
	
	static public native void prevpage();
	
	static public native int getUseCustomSpen();
	
	static public native void requestCoupon(String couponCode);
	
	static public native boolean addReviewCoin(int addCoin);
	
	static public native void addCouponCoin(int addCoin);
	
	static public native void videoOnPrepare();
	
	static public native boolean getPushable();
	
	static public native void AdvertistingMovePage();
	
	static public native void AdvertistingPrevPage();
	
	static public native String getMovieKey(String MovieName);
	
	
	static public native String getAdverHods();

	static public native String getaesiv();
	
	static public native String getKidsTVHost();

	static public native String getUserHistory();
	
	/**
	 * The page number and the total are passed as Strings, but LastPage is passed as an int.
	 */
	static public native void writeToUserHistory(String strBook, String strPageNumber, int LastPage, String TotalPage);
	
	/**
	 * The validity bounds are passed as Strings, not as numeric times.
	 */
	static public native void returnPurchasestarpass(String contentsID, int used, String validFrom, String validTo);

	static public native void starpassExpired();
	

	static public native String getStarPassOrderID();

	static public native String getInstallDate();
	
	static public native int getDownloadState();
	
	static public native boolean getStarPassState();
	
	static public native String getBSCLANGUAGE();
	
	static public native String getAESKey(String Value);
	
	static public native String getUuid();
	
	static public native void unmountexcard();
	
}
