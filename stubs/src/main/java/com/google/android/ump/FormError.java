// Stand-in for the User Messaging Platform's FormError: a consent error that carries no detail.
package com.google.android.ump;

public class FormError {

    FormError() {
    }
}
