package com.evnolin.portkey.ui;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The actions an AuthIntent may carry. */
@Retention(RetentionPolicy.SOURCE)
@StringDef({AuthIntent.Builder.ACTION_SIGN_IN})
public @interface Action {
}
