/*
 * Holds static Android helpers that rely on the Activity and application Context captured by init,
 * so init must run before most other calls. init also caches the display size in pixels, which the
 * scaling helpers map from a 1280 by 752 layout. It also reads the debuggable flag that gates
 * logPrint. The other helpers show a reusable toast and alert dialogs, check connectivity, keep
 * the screen or CPU awake, launch apps or links, invoke reflected methods and hash the signing
 * certificate. encodeString and decodeString AES-encrypt and decrypt strings that are zero-padded
 * to 32-byte blocks.
 */
package Utill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utility {

    /**
     * Callbacks for the buttons of AlertDiaLog; SinglBtnAlertDiaLog only ever calls PositiveClick.
     */
    public interface AlertEventListener {
        void PositiveClick();

        void NegativeClick();
    }

    /**
     * Application context set by init; used for resources, the toast, connectivity and package
     * queries.
     */
    static Context context;
    /**
     * Activity passed to init; needed for windows, dialogs, the wake lock and starting activities.
     */
    static Activity activity;
    /**
     * Created by the first keepCpuOn(true) and kept in this field so a later call can release the
     * same lock.
     */
    static PowerManager.WakeLock wakeLock = null;
    /**
     * Pixel size of the default display, set by init and by setDisplay; both stay 0 until one of
     * them runs, so every scaled value is 0 before that.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * One Toast is shared by all showToast calls, so a new message replaces the text of the one on
     * screen instead of queuing another.
     */
    static Toast toast = null;
    /**
     * Starts true and stays true if the package lookup in init fails; otherwise init sets it from
     * FLAG_DEBUGGABLE.
     */
    public static boolean debuggable = true;

    /**
     * Must be called before the other helpers, since nearly all of them read the static fields set
     * here without checking them.
     */
    public static void init(Activity _activity) {
        context = _activity.getApplicationContext();
        activity = _activity;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // Masks the debuggable bit out of the application flags; a nonzero result means the
            // installed build is debuggable.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) ? true : false;
            Log.e("devtag", "******** debuggable : " + debuggable);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Re-reads the display metrics into the cached width and height; init reads them only once, so
     * call this when the display size changes.
     */
    public static void setDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static boolean isCountry_Kor() {
        Locale systemLocale = activity.getResources().getConfiguration().locale;
        return systemLocale.getLanguage().equals("");
    }

    /**
     * Treats key as the name of a string resource in this package and returns that resource's
     * text; if there is no such resource, or init has not run, the key itself comes back.
     */
    public static String getLocalizedString(String key) {
        if (context != null) {
            // getIdentifier returns 0 when no string resource has this name.
            int resourceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (resourceId != 0) {
                key = context.getResources().getString(resourceId);
            }
        }
        return key;
    }

    /**
     * msg may be a resource name or literal text, since it goes through getLocalizedString first;
     * any exception is printed, not thrown.
     */
    public static void showToast(String msg) {
        try {
            String localString = getLocalizedString(msg);

            // Only the first call creates the Toast; later calls reuse it and only change its
            // text.
            if (toast == null) {
                toast = Toast.makeText(context, localString, Toast.LENGTH_SHORT);
            } else {
                toast.setText(localString);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when there is an active network and it reports being connected; having no active
     * network gives false.
     */
    public static boolean isNetworkAvailable() {
        boolean isConnected;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

        if (netInfo == null) {
            isConnected = false;
        } else {
            isConnected = netInfo.isConnected();
        }
        return isConnected;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Scales an x value designed for a 1280-pixel-wide layout to the real width with integer math:
     * on a 1920-wide screen, 100 becomes 1920*100/1280 = 150.
     */
    public static int getXByScreenSize(int x) {
        return ((screenWidth * x) / 1280);
    }

    /**
     * Same scaling against a 752-pixel-high layout but in floats, truncated by the cast: on a
     * 1080-high screen, 100 gives 143.6, returned as 143.
     */
    public static int getYByScreenSize(int y) {
        return (int) (((float) screenHeight * (float) y) / 752.0f);
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the window of the stored Activity.
     */
    public static void keepScreenOn(boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Uses a partial wake lock, which keeps the CPU running while the screen may turn off; it is
     * acquired with no timeout, so it stays held until this is called with false.
     */
    public static void keepCpuOn(boolean on) {

        if (on) {
            // The first call with true creates and acquires the lock; later calls acquire it again
            // only if it is not held.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadLock");
                wakeLock.acquire();
            } else {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
        } else {
            // Releases only a held lock, so calling with false when nothing was acquired does
            // nothing.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Log.e("!!!", "wake lock is released");
            }
        }
    }

    /**
     * Invokes function on target with params; does nothing if either one is null.
     */
    public static void callMethod(Object target, Method function, Object... params) {
        if (target != null & function != null) {
            try {
                function.invoke(target, params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // Unchecked exceptions from the invoked method are rethrown unwrapped, so callers
                // see them as if they had called it directly; any other cause is only printed.
                if (e.getTargetException() instanceof RuntimeException) {
                    throw (RuntimeException) e.getTargetException();
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only when debuggable, takes frame 3 of the current thread's stack and logs its file name
     * without .java, its method name and line number before the message.
     */
    public static void logPrint(String message) {
        if (debuggable == true) {
            final StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            Log.e("applog", ste.getFileName().replace(".java", "") + "::" + ste.getMethodName() + "[line " + ste.getLineNumber() + "] " + message);
        }
    }

    /**
     * Same formula as getXByScreenSize: a size designed for a 1280-wide screen is scaled to the
     * real width.
     */
    public static int getButtonSize(int size) {
        return ((screenWidth * size) / 1280);
    }

    /**
     * Counts a package as installed only if it has a launch intent, so an installed package with
     * no launchable activity also gives false.
     */
    public static boolean checkInstallApp(Context context, String packageName) {
        boolean install;
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                install = true;
            } else {
                install = false;
            }
        } catch (Exception e) {
            install = false;
            e.printStackTrace();
        }
        return install;
    }

    /**
     * Starts a copy of the package's launch intent from the stored Activity; nothing happens if
     * init has not run.
     */
    public static void StartApp(String packName) {
        Intent intent;
        if (activity != null) {
            intent = activity.getApplicationContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(packName);
            activity.startActivity(new Intent(intent));

        }
    }

    /**
     * Opens the URL with the VIEW action, so the system picks the app that handles it.
     */
    public static void Link(String URL) {
        if (activity != null) {
            activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse(URL)));
        }
    }

    /**
     * Encrypts with AES in CBC mode and no cipher padding, using the key string's bytes as the
     * key, which AES needs to be 16, 24 or 32 bytes long. The result is Base64 without line
     * breaks; on any exception the trace is printed and the initial value is returned.
     */
    public static String encodeString(String source, String AESkey) {
        String encodevalue = "";
        try {
            WeakReference<SecretKeySpec> wrSgnmCrd = new WeakReference<>(new SecretKeySpec(AESkey.getBytes(), "AES"));
            WeakReference<IvParameterSpec> wrIv = new WeakReference<>(new IvParameterSpec("".getBytes()));

            SecretKey secret = wrSgnmCrd.get();
            IvParameterSpec ivspec = wrIv.get();

            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/NoPadding", "");
            cipher.init(Cipher.ENCRYPT_MODE, secret, ivspec);

            // NoPadding accepts only whole blocks, and padding rounds the text up to a multiple of
            // 32 bytes, which is a multiple of the 16-byte AES block.
            byte[] encrypt = padding(source);
            byte[] encrypted = cipher.doFinal(encrypt);
            encodevalue = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodevalue;
    }

    /**
     * Reverses encodeString: Base64 decode, AES/CBC decrypt, then turns the bytes into text with
     * the platform default charset.
     */
    public static String decodeString(String source, String AESkey) {
        String decodevalue = "";
        try {
            byte[] encrypted = Base64.decode(source, Base64.NO_WRAP);
            WeakReference<SecretKeySpec> wrSgnmCrd = new WeakReference<>(new SecretKeySpec(AESkey.getBytes(), "AES"));
            WeakReference<IvParameterSpec> wrIv = new WeakReference<>(new IvParameterSpec("".getBytes()));

            SecretKey secret = wrSgnmCrd.get();
            IvParameterSpec ivspec = wrIv.get();

            Cipher cipher;

            cipher = Cipher.getInstance("AES/CBC/NoPadding", "");

            cipher.init(Cipher.DECRYPT_MODE, secret, ivspec);
            byte[] temp = cipher.doFinal(encrypted);
            decodevalue = new String(temp, 0, temp.length);


        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the input is returned as given, so text that cannot be decrypted
            // passes through unchanged.
            decodevalue = source;
        }
        // trim strips characters up to U+0020 from both ends, which removes the zero bytes added
        // by padding, along with any whitespace at the edges of the original text.
        return decodevalue.trim();
    }

    /**
     * Extends the text's bytes with zeros up to the next multiple of 32; input that is already
     * aligned, including empty input, is returned as is. Example: 40 bytes give a padding_size of
     * 32 - 8 = 24 and a 64-byte array.
     */
    public static byte[] padding(String text) {
        int size = 32;

        byte[] encrypt = text.getBytes();

        if ((encrypt.length % size) != 0) {
            int padding_size = size - (encrypt.length % size);        // 패딩해야할 자리수 구함.
            // A new Java byte array is zero-filled, so every padding byte is 0.
            byte[] temp = new byte[encrypt.length + padding_size];

            System.arraycopy(encrypt, 0, temp, 0, encrypt.length);
            encrypt = temp;
        }

        return encrypt;
    }

    /**
     * Builds a two-button dialog from resource ids for the message and the button labels; each
     * button calls the matching listener method when a listener was given, and the dialog closes
     * on a button press.
     */
    public static void AlertDiaLog(int resource, int pName, int nName, final AlertEventListener _eventListners) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setMessage(resource).setPositiveButton(pName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (_eventListners != null) {
                    _eventListners.PositiveClick();
                }
            }
        }).setNegativeButton(nName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (_eventListners != null) {
                    _eventListners.NegativeClick();
                }
            }
        });

        // The back key dismisses the dialog without calling either listener; returning false
        // leaves the key event unconsumed.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();

                        break;
                }

                return false;
            }
        });
        // With cancel turned off, touching outside does not close the dialog; only the buttons and
        // the key listener above do.
        alert.setCancelable(false);
        alert.create();
        alert.show();


    }

    /**
     * Same as AlertDiaLog, but with a single button that calls PositiveClick.
     */
    public static void SinglBtnAlertDiaLog(int resource, int pName, final AlertEventListener _eventListners) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setMessage(resource).setPositiveButton(pName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (_eventListners != null) {
                    _eventListners.PositiveClick();
                }
            }
        });

        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();

                        break;
                }

                return false;
            }
        });
        alert.setCancelable(false);
        alert.create();
        alert.show();


    }

    /**
     * Returns the Base64 SHA-1 digest of the first signing certificate, or null if the package
     * lookup or the hashing fails.
     */
    public static String AppHashKey() {
        PackageInfo packageInfo;
        Signature certSignature;
        MessageDigest msgDigest;
        String cert = null;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;

        try {

            packageInfo = pm.getPackageInfo(packageName, flags);
            certSignature = packageInfo.signatures[0];
            msgDigest = MessageDigest.getInstance("SHA1");
            msgDigest.update(certSignature.toByteArray());
            // Flag 0 is Base64.DEFAULT, which wraps long lines and ends the output with a newline.
            cert = Base64.encodeToString(msgDigest.digest(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cert;
    }
}
