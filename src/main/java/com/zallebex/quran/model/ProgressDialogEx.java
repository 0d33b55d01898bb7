/*
 * A ProgressDialog subclass that forwards its constructor and onCreate to ProgressDialog and adds
 * no behaviour.
 */
package com.zallebex.quran.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

public class ProgressDialogEx extends ProgressDialog
{

    public ProgressDialogEx(Context context)
    {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
