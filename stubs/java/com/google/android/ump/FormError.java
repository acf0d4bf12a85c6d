/* Stand-in for the consent SDK (not reachable here): a form's error. The stand-in raises none. */
package com.google.android.ump;

public class FormError {
}
