/*
 * Holds the shared constants of the library: int codes, string keys and file names used across it,
 * along with two mutable static fields, CUR_DISPLAY_STATUS and STATEOFIAP, which act as
 * process-wide state that any class can read or write. Most groups are small runs of consecutive
 * ints, so members of one group never collide with each other. The SPEN_STATE values are the codes
 * that NativeMethod.SetSpenButtonState documents for its buttonState argument.
 */
package Bluepin.lib;

public class NDKVarDefine {
	
	/**
	 * Values 0 to 3, one per S Pen action, matching the buttonState list in
	 * NativeMethod.SetSpenButtonState.
	 */
	public final static int SPEN_STATE_PEN_SETTING = 0;
	public final static int SPEN_STATE_ERASER_SETTING = 1;
	public final static int SPEN_STATE_UNDO = 2;
	public final static int SPEN_STATE_REDO = 3;
	
	public final static String Save_Paint_Image_Name = "render_img.bma";
	public final static String Save_Spen_Img_Name = "spen_img.bma";
	public final static String Encode_Photo_Img_Name = "photode.png";
	public final static String Save_Photo_Img_Name = "photo.png";
	
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	
	public final static String DLGCALLBACK_CANCEL = "dlgcallback_cancel";
	
	
	public final static String PAGEVIEW = "PageView";
	public final static String VIEWCONTENT = "ViewContent";
	public final static String CAMERA_OBJX = "CAMERA_OBJX";
	public final static String CAMERA_OBJY = "CAMERA_OBJY";
	public final static String CAMERA_OBJPAtH = "CAMERA_OBJPATH";
	
	public final static String CAMERA_HANDLERMODE = "CAMERA_HANDLERMODE";
	
	public final static String STARTAPPBYPUSH = "STARTAPPBYPUSH";
	
	/**
	 * Four distinct ids, 0 through 3, so a result tagged with one of them can be matched back by
	 * equality.
	 */
	public final static int ACCESS_WRITE_STROGE_ID = 0;
	public final static int ACCESS_CAMERA_ID = 1;
	public final static int ACCESS_MIC_ID = 2;
	public final static int ACCESS_WRITE_STROGE_ID_FOR_LIB = 3;
	
	/**
	 * Display codes run consecutively from 1000 to 1006, above every other small code in this
	 * class except BSC_EXIT_TOAST.
	 */
	public final static int BSC_DISPLAY = 1000;
	public final static int	INTERACTION_DISPLAY = 1001;
	public final static int MOVIE_DISPLAY = 1002;
	public final static int BSC_SPLASH = 1003;
	public final static int BSC_PURCHASE = 1004;
	public final static int BSC_ADVERTISING = 1005;
	public final static int BSC_CUSTOMWEBVIEW = 1006;
	/**
	 * Static and not final, so every caller in the process shares one value; it starts at
	 * BSC_DISPLAY, 1000.
	 */
	public static int CUR_DISPLAY_STATUS = BSC_DISPLAY;
	/**
	 * Has no initializer, so it reads as 0 until something assigns it.
	 */
	public static int STATEOFIAP;
	
	public final static int	BMA_VIEWER_STARTED = 1008;
	public final static int BMA_VIEWER_CLOSING = 1009;
	public final static int BMA_VIEWER_BACKKEY_PRESSED = 1010;
	
	public final static int BSC_EXIT_TOAST = 9999;
	
	/**
	 * 1024*1024*1024 is 1073741824, which fits in an int (maximum 2147483647), but doubling it in
	 * int arithmetic would overflow.
	 */
	public final static int ONE_GIGABYTE	= 1024*1024*1024;
	/**
	 * Flags 0x1 and 0x10 share no bits, so they can be OR-ed together (0x11) and each one tested
	 * separately with &.
	 */
	public final static int KW_EXIT_WHEN_TOUCH = 0x1;
	public final static int KW_EXIT_WHEN_PAUSE = 0x10;
	/**
	 * Button types run from 0 to 7, while BUTTON_TYPE_EXIT sits at 999, apart from that range.
	 */
	public final static int BUTTON_TYPE_YES = 0;
	public final static int BUTTON_TYPE_YESNO = 1;
	public final static int BUTTON_TYPE_YES_DONTREMOVE = 2;
	public final static int BUTTON_TYPE_CUSTOM = 3;
	public final static int BUTTON_TYPE_TOAST = 4;
	public final static int BUTTON_TYPE_SPLITCUSTOM = 5;
	public final static int BUTTON_TYPE_APPUPDATE = 6;
	public final static int BUTTON_TYPE_CONTENTSUPDATE = 7;
	public final static int BUTTON_TYPE_EXIT = 999;
	
	/**
	 * Both values are -1, so a test against either constant also matches the other.
	 */
	public final static int NORETURNMSGTAG = -1;
	public final static int DONT_CALLBACK_TO_NDK = -1;
	
	public final static int GETITEMVALUE = 0;
	public final static int GETALREADYITEM = 1;
	
	public final static int DIALOGBUTTONSIZE = 19;
	public final static int DIALOGMESSAGESIZE = 20;
	public final static int TOASTMESSAGESIZE = 19;
	
	public final static String PREVCONTENTSMOVE = "prevcontentsmove";
	
	/* Begin Android Dependency Information */
	/* ***********************************************
	 * When porting, check that the following value is still valid under the new environment.
	 * Without an orientation constant defined for the version used, the app will not build when this constant is used.
	 * ***********************************************/
	public final static int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	/* End Android Dependency Information */	
	
	
	
	public final static String SoundType_Default = "DEFAULT";
	public final static String SoundType_Narration = "narration";
	/**
	 * "**" and "++" are made of regex metacharacters, so they must be quoted before being used as
	 * a String.split pattern.
	 */
	public final static String SoundType_Split = "**";
	
	public final static String SoundTag_Default = "DEFAULT";
	public final static String SoundTag_Split = "++";
	public final static String SoundTag_NarrationStop = "narration stop";
	public final static String SoundTag_AllStop = "all stop";
	
	/**
	 * Stop modes are 0 to 3, with 0 meaning no stop.
	 */
	public final static int SoundStopMode_None = 0;
	public final static int SoundStopMode_Tag = 1;
	public final static int  SoundStopMode_NextPage= 2;
	public final static int SoundStopMode_EndViewer = 3;
}
