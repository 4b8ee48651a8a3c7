/*
 * Holds request and result codes and opens ChooseCountryActivity for a result with a fade
 * animation.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.app.Activity;
import android.content.Intent;

import com.telrivo.haihuilai.haihuilai.Activity.ChooseCountryActivity;
import com.telrivo.haihuilai.haihuilai.R;

public class GoActivityHelper {
    public static final int TO_TAKE_PHOTO = 1100;
    public static final int TO_LOOK_PHOTO = 9;
    public static final int RESPONSE_CODE_COUNTRY = 0;
    public static final int RESULT_OK = 1111;

    /**
     * The chosen result comes back in the caller's onActivityResult with requestCode
     * RESPONSE_CODE_COUNTRY (0).
     */
    public static void goToCountryActivity(Activity context){
        Intent intent = new Intent(context, ChooseCountryActivity.class);
        context.startActivityForResult(intent, RESPONSE_CODE_COUNTRY);
        // Called right after the start so the animation applies to that transition.
        context.overridePendingTransition(R.anim.home_fade, R.anim.home_hold);
    }
}
