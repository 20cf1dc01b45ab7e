/*
 * Declares a class with no fields or methods, so it carries no behavior.
 */
package com.drateno.android.sdk.unity;

public class UnityYodo1ImpubicProtect {
}
