/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.elnoria.music.activity.ranking;

public class BoutiqueMusicActivity {
}
