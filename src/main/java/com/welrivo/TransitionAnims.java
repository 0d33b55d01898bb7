package com.welrivo;

import com.zallebex.quran.R;

/** The animations of a screen change started from a Form. */
public class TransitionAnims {
    public static int enterAnim = R.anim.push_left_in, exitAnim = R.anim.push_left_out;
}
