/*
 * Static wrappers over SharedPreferences. The int and string helpers store each key in its own
 * preferences file named after that key, using mode 0 (private), and write synchronously with
 * commit. The IAB helpers keep purchase state together in one "IAB" file, reached through
 * Utility.getActivity().
 */
package Utill;

import Bluepin.lib.NativeMethod;

import android.app.Activity;
import android.content.SharedPreferences;

public class SharePreferences {
	public static final String PRICE_CURRENCY_KEY = "PRICE_CURRENCY_CODE";
	public static final String PRICE_CURRENCY_CODE = "price_currency_code";
	
	public static int getSaveDataInt(String key, Activity ac) { // 저장된 값 가져오기
		SharedPreferences Load = ac.getSharedPreferences(key,0);
		// Gives 0 when nothing was saved under this key.
		return Load.getInt(key, 0);
	}
	
	public static void setSaveDataInt(String key, int value, Activity ac) {
		SharedPreferences save = ac.getSharedPreferences(key,0); // 키값
		
		SharedPreferences.Editor save_value = save.edit();

		save_value.putInt(key,value);
		
		save_value.commit();
	}
	
	public static String LoadValue(String key, Activity ac) { // 저장된 값 가져오기
		SharedPreferences Load = ac.getSharedPreferences(key,0);
		// Gives null when nothing was saved, as LoadValueIAB also does.
		return Load.getString(key, null);
    }
	
	public static String LoadValueIAB(String key, Activity ac) { // 저장된 값 가져오기
		SharedPreferences Load = Utility.getActivity().getSharedPreferences("IAB",0);
		return Load.getString(key, null);
    }

    public static void StringCommit(String key,String value, Activity ac) {
		SharedPreferences save = ac.getSharedPreferences(key,0); // 키값
		
		SharedPreferences.Editor save_value = save.edit();

		save_value.putString(key, value);
		
		save_value.commit();
    }

    /**
     * An owned item is stored under its id, with the id encoded by Utility.encodeString using the
     * key from NativeMethod.getAESKey as the value. A non-owned item is removed, so LoadValueIAB
     * then returns null for it.
     */
    public static void setIabItemState(String item_id, boolean ownedBool){
		if(ownedBool){
			String value = Utility.encodeString(item_id, NativeMethod.getAESKey(Utility.AppHashKey()));
			SharedPreferences save = Utility.getActivity().getSharedPreferences("IAB",0);

			SharedPreferences.Editor save_value = save.edit();

			save_value.putString(item_id, value);

			save_value.commit();
			save_value.clear();
		} else {
			SharedPreferences save = Utility.getActivity().getSharedPreferences("IAB",0);

			SharedPreferences.Editor save_value = save.edit();

			save_value.remove(item_id);

			save_value.commit();
			save_value.clear();
		}

	}
}
