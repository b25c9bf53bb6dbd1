/*
 * Declares an activity that adds no members or behaviour to Activity.
 */
package com.elnoria.music.activity.user;

import android.app.Activity;

public class RegisterActivity extends Activity {

}
